/*
 * Builds its content in code: a preview strip and three SeekBars for red, green and blue, each 0
 * to 255, stacked vertically inside 16 dp of padding. Moving any bar repaints the preview from all
 * three. Both buttons pass the current slider colour to the listener, so the caller tells OK from
 * Cancel only by the result flag.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import jp.co.prinenex.msgnotifypro.R;

/**
 * Picks a custom LED colour with red, green and blue sliders over a preview. OK reports the colour
 * with result 1, Cancel reports it with result 0.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, int result);
    }

    /**
     * Called from both buttons only. Closing with the back key reports nothing.
     */
    private final OnColorSelectedListener listener;
    private final View preview;
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, OnColorSelectedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        // Forces full alpha, so a colour stored without alpha, such as 0x00FF8800, previews as
        // 0xFFFF8800. The sliders carry only RGB anyway.
        int color = initialColor | 0xFF000000;
        // 16 dp in pixels, for example 32 px at density 2.0. The preview and each bar are three
        // times this high.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        // The sliders start at the initial colour's channels, so OK without changes returns that
        // colour, opaque.
        int[] start = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all three bars rather than just the one moved, so the preview always
                    // shows the full colour.
                    preview.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }
        setTitle(context.getString(R.string.color_picker_title));
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ColorPickerDialog.this.listener.onColorSelected(getColor(), 1);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel still reports the slider colour; only the result 0 marks it as cancelled.
                ColorPickerDialog.this.listener.onColorSelected(getColor(), 0);
            }
        });
    }

    /**
     * Color.rgb always gives an opaque colour. For example, bars at 255, 128 and 0 give
     * 0xFFFF8000.
     */
    private int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }
}
