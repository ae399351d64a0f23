// Stand-in for the Google Play services class AdListener: an ad service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the interstitial ad is closed. */
    public void onAdClosed() {
    }
}
