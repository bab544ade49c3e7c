// Stand-in for the Google ad consent SDK (not served here): the user's consent for ads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
