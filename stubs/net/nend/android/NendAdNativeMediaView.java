// Stand-in for the nend ad SDK (not served here): the view a native video ad plays in. Nothing is
// drawn.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdNativeMediaView extends View {
    public boolean isFullScreen;

    public NendAdNativeMediaView(Context context) {
        super(context);
    }
}
