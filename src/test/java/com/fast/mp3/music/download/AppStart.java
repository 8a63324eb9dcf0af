/*
 * Starts MainActivity through Host.startMain, which returns only once loading has finished. It
 * then prints the toolbar title, followed by each laid-out list row indented by two spaces, header
 * first.
 */
package com.fast.mp3.music.download;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app in its host, Robolectric, with the local server stand-in, and prints the screen.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.startMain();
        RecyclerView rv = activity.findViewById(R.id.rv);
        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String row : Host.rows(rv)) {
            System.out.println("  " + row);
        }
    }
}
