/*
 * Lets the user pick a start and end point within a sound with two SeekBars, one step per
 * millisecond, and returns them to the target fragment. onCreateDialog reads the sound's length
 * with MediaMetadataRetriever and clamps the stored end into it. It then sets both bars and labels
 * and wires one listener to both bars that keeps the start at or before the end. The bars and
 * texts are fields so showTimes and the OK handler can read them after creation.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.prinenex.msgnotifypro.R;

/**
 * Picks the played part of a sound: start and end in milliseconds under "time_st" and "time_ed",
 * and the part's length in seconds under "playLength". Start and end 0 stand for the whole sound.
 */
public class SoundCutDialog extends DialogFragment {

    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;

    /**
     * uri must parse to a Uri the retriever can open. timeSt and timeEd are in milliseconds.
     */
    public static SoundCutDialog newInstance(Fragment target, int mode, String uri, int timeSt, int timeEd) {
        SoundCutDialog frag = new SoundCutDialog();
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("uri", uri);
        args.putInt("time_st", timeSt);
        args.putInt("time_ed", timeEd);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String uri = args.getString("uri");
        int timeSt = args.getInt("time_st");
        int timeEd = args.getInt("time_ed");

        // The sound's length bounds both bars; an unreadable length falls back to the stored end.
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getActivity(), Uri.parse(uri));
            // extractMetadata returns null when the length is unknown, and parseInt then throws;
            // that path leaves duration at 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        } finally {
            try {
                // Released in finally so the retriever is freed even when reading fails. A failing
                // release is ignored.
                retriever.release();
            } catch (Exception e) {
            }
        }
        // With no readable length, the range is the larger of the stored end and one minute. For
        // example, a stored end of 90000 gives 90000, and a stored end of 0 gives 60000.
        if (duration <= 0) duration = Math.max(timeEd, 60000);
        // An end of 0 (the whole sound) or one beyond the length shows as the full length. For
        // example, 0 with a 45000 ms sound becomes 45000.
        if (timeEd <= 0 || timeEd > duration) timeEd = duration;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sound_cut, null);
        startText = view.findViewById(R.id.cutStartText);
        endText = view.findViewById(R.id.cutEndText);
        startBar = view.findViewById(R.id.cutStartBar);
        endBar = view.findViewById(R.id.cutEndBar);
        // SeekBar clamps setProgress to this max, so a stored start beyond the length lands at the
        // end of the bar.
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setProgress(timeSt);
        endBar.setProgress(timeEd);
        // The labels are filled once here because the setProgress calls above run before any
        // listener is attached.
        showTimes();

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The start never passes the end: moving one bar past the other drags it along.
                if (bar == startBar && progress > endBar.getProgress()) endBar.setProgress(progress);
                // The setProgress on the other bar re-enters this listener for that bar. Its
                // condition is false there, since both bars now hold the same value, so the
                // re-entry stops after one level.
                if (bar == endBar && progress < startBar.getProgress()) startBar.setProgress(progress);
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.soundCutTitle))
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The end may equal the start, so a zero-length part can be returned.
                        int st = startBar.getProgress();
                        int ed = endBar.getProgress();
                        Intent intent = new Intent();
                        intent.putExtra("time_st", st);
                        intent.putExtra("time_ed", ed);
                        // Integer division truncates to whole seconds. For example, 2500 to 9000
                        // ms gives 6.
                        intent.putExtra("playLength", (ed - st) / 1000);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showTimes() {
        startText.setText(getString(R.string.soundCutStart) + " " + formatTime(startBar.getProgress()));
        endText.setText(getString(R.string.soundCutEnd) + " " + formatTime(endBar.getProgress()));
    }

    // hh:mm:ss, as the settings screen shows the range.
    private String formatTime(int time) {
        int sec = time / 1000;
        // Hours are not wrapped. For example, 3725000 ms gives 01:02:05.
        return String.format("%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }
}
