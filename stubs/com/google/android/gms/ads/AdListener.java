// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served here): called members only.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
