// Stand-in for the nend ad SDK (not served here): a banner view, inflatable from XML, with no ad
// network behind it. loadAd always reports a failed load on the main thread. Nothing is drawn.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NendAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NendAdListener listener;

    public NendAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(NendAdView.this);
            }
        });
    }
}
