package ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's custom views (VirtualLed, VirtualLed2, RangeSeekBar).
 */
public class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Converts dp to whole pixels for this view's display. */
    protected int dpToPx(int dp) {
        // Rounds rather than truncates. At density 2.625, 3 dp is 7.875, which gives 8 px instead
        // of 7.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Parses "#RRGGBB" or "#AARRGGBB". */
    protected int parseColor(String colorText) {
        // Color.parseColor throws IllegalArgumentException on any other form, so callers pass only
        // well-formed text.
        return Color.parseColor(colorText);
    }
}
