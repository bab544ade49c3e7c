// Stand-in for the nend ad SDK (not served here): the connector type of a plain native ad.
package net.nend.android.internal.connectors;

public interface NendNativeAdConnector {
}
