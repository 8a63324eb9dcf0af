/*
 * Test helpers shared by the runs. startMain starts the server and the activity, then polls with
 * until. rows lays out a RecyclerView and reads its rows, and offline removes the active network.
 * until is the one wait used throughout: it turns the main looper between checks so that posted
 * callbacks and finished background results get delivered.
 */
package com.fast.mp3.music.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * The host's part in runs and tests: the main looper turns while background work (AsyncTask, Volley) finishes.
 */
public class Host {

    /** Starts the app as its user does, with the server stand-in, until the config, the list and the script are in. */
    public static MainActivity startMain() throws Exception {
        LocalServer.start();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> activity.rv.getAdapter() != null && activity.jsc != null && !activity.jsc.isEmpty()
                && activity.getSharedPreferences("PREFS_EXPRESS", 0).contains("sh_d"));
        return activity;
    }

    /** The device loses its network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds with an AssertionError. The condition is checked after each
        // looper idle, so even until(() -> true) drains pending main-thread work once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep lets background threads make progress between idles.
            Thread.sleep(20);
        }
    }

    /** The texts of the list's rows, as laid out: the header, then each song's title. */
    public static List<String> rows(RecyclerView rv) {
        // An exact 480 by 4000 pixel measure and layout makes the RecyclerView create its child
        // rows without a window; only rows that fit in that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            // Song rows report their title view; the header row has no title view and is read as a
            // TextView itself.
            rows.add(((TextView) (title != null ? title : row)).getText().toString());
        }
        return rows;
    }
}
