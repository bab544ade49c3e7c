// Stand-in for the Google Mobile Ads SDK (AdMob, not served here): the error of a failed load.
package com.google.android.gms.ads;

public final class LoadAdError {
    LoadAdError() {
    }
}
