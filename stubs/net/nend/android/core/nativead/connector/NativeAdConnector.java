// Stand-in for the nend ad SDK (not served here): the connector of a plain native ad (the
// fallback of a video ad). No ad is served here, so it holds nothing.
package net.nend.android.core.nativead.connector;

import net.nend.android.internal.connectors.NendNativeAdConnector;

public class NativeAdConnector implements NendNativeAdConnector {
    public NativeAdConnector(Object ad) {
    }
}
