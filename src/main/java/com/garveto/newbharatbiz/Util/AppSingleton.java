/*
 * Lazily builds one Volley request queue on first use and hands every later caller the same
 * instance. Requests therefore share one set of network threads and one cache.
 */
package com.garveto.newbharatbiz.Util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class AppSingleton {
    private static AppSingleton instance;
    private final RequestQueue requestQueue;

    private AppSingleton(Context context) {
        // The application context is kept instead of the caller's, so the long-lived queue does
        // not hold on to a screen.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads asking at once cannot build two queues. The context matters
     * only on the first call.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AppSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
