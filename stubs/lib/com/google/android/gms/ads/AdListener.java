// Stand-in for the ad SDK's AdListener (not served by any registry here).
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened and onAdLeftApplication callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
