/*
 * Keeps one Volley RequestQueue for the whole process, created on the first getInstance call.
 * addToRequestQueue sets each request's tag before queueing it.
 */
package com.fast.mp3.music.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleyRequests {
    private static VolleyRequests instance;
    private final RequestQueue requestQueue;

    private VolleyRequests(Context context) {
        // The queue keeps the application context, so it does not hold on to the activity that
        // first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequests getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequests(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
