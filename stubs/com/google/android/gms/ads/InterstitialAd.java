// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not served here): called members
// only. loadAd reports the ad loaded on the main thread, after the caller has set its listener;
// show() shows a plain placeholder dialog in place of the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        TextView text = new TextView(context);
        text.setText("Advertisement (" + adUnitId + ")");
        text.setPadding(48, 96, 48, 96);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.show();
    }
}
