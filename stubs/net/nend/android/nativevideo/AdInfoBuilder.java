// Stand-in for the nend ad SDK (not served here): the parts a native video ad is built from.
package net.nend.android.nativevideo;

public class AdInfoBuilder {
    NativeVideoAdBase.VideoData videoData;
    NativeVideoAdBase.ClickAction clickAction;
    Object adDetails;
    Object fallbackAd;

    public AdInfoBuilder() {
    }

    public AdInfoBuilder videoData(NativeVideoAdBase.VideoData videoData) {
        this.videoData = videoData;
        return this;
    }

    public AdInfoBuilder clickAction(NativeVideoAdBase.ClickAction clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    public AdInfoBuilder adDetails(Object adDetails) {
        this.adDetails = adDetails;
        return this;
    }

    public AdInfoBuilder fallbackAd(Object fallbackAd) {
        this.fallbackAd = fallbackAd;
        return this;
    }
}
