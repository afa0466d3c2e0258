package com.garveto.newbharatbiz.CustomAd;

import android.content.Context;

/**
 * Holds the screen it was made for; it shows nothing yet.
 */
public class InterestBasedAdd {
    Context context;

    public InterestBasedAdd(Context context) {
        this.context = context;
    }
}
