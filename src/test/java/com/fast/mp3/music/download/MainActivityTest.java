/*
 * Drives MainActivity under Robolectric against the local server. It covers the start with its
 * trending list and stored config, the defaults used when the server can't be reached, the offline
 * warning, opening a song, search suggestions and results, the order of back presses, the
 * download-complete snackbar and the EXIT extra. The static helpers open the search view through
 * the toolbar menu, submit a query as the keyboard's search key would, and read the suggestion
 * items. Most waits go through Host.until because results arrive from background work.
 */
package com.fast.mp3.music.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTrendingListAndStoresConfig() throws Exception {
        MainActivity activity = Host.startMain();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The header is followed by the trending titles in a fixed order, so the whole list is
        // compared as is.
        assertEquals(Arrays.asList(activity.getString(R.string.trending_header), "Drake - Night / Day",
                "The Night Riders - Highway", "Ada Lane - Paper Boats", "Drum Circle - Rainmaker", "Mira Sol - Golden Hour"),
                Host.rows(activity.rv));
        SharedPreferences config = activity.getSharedPreferences("PREFS_EXPRESS", 0);
        // The thresholds and the promoted-app text come from the served config and are stored
        // under PREFS_EXPRESS, where the song screen reads them.
        assertEquals(5, config.getInt("share_threshold", 0));
        assertEquals(4, config.getInt("other_apps_threshold", 0));
        assertEquals("Lyrics - words of every song", config.getString("text_other_apps2", null));
        SharedPreferences alarm = activity.getSharedPreferences("Alarm", 0);
        // The start also stores a first date in the Alarm preferences, so the reminder check has a
        // point to measure a day from.
        assertTrue(alarm.getBoolean("alarm_first_time", false));
        assertTrue(alarm.getLong("alarm_last_date", 0) > 0);
    }

    @Test
    public void withoutConfigHostTheDefaultsLoad() throws Exception {
        LocalServer.start();
        String port = System.getProperty("localserver.port");
        // Pointing localserver.port at 1 keeps the config from being fetched. LocalServer is
        // started before the old value is read, and the finally block restores that value for the
        // tests that follow.
        System.setProperty("localserver.port", "1");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waiting for the %videoId% token confirms that jsc holds the built-in script; the
            // list then shows the default first song and a share threshold of 6.
            Host.until(() -> activity.getSharedPreferences("PREFS_EXPRESS", 0).contains("sh_d") && activity.jsc.contains("%videoId%"));
            assertEquals("Rihanna - Love On The Brain", Host.rows(activity.rv).get(1));
            assertEquals(6, activity.getSharedPreferences("PREFS_EXPRESS", 0).getInt("share_threshold", 0));
        } finally {
            System.setProperty("localserver.port", port);
        }
    }

    @Test
    public void offlineStartWarns() {
        Host.offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.check_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void tapOnSongOpensSongScreen() throws Exception {
        MainActivity activity = Host.startMain();
        // rows lays the list out so its children exist; child 1 is the first song, because child 0
        // is the header.
        Host.rows(activity.rv);
        activity.rv.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vid00000007", intent.getStringExtra(MainActivity.VIDEO_ID));
        assertEquals("Drake - Night / Day", intent.getStringExtra(MainActivity.TITLE));
        // The script is passed with its %videoId% token still in place, for the song screen to
        // fill in.
        assertTrue(intent.getStringExtra(MainActivity.JSC).contains("a[data-video=\"%videoId%\"]"));
    }

    @Test
    public void typingShowsSuggestionsOfTheTypedText() throws Exception {
        MainActivity activity = Host.startMain();
        EditText box = openSearch(activity);
        // The suggestion list is the second child next to the search box, inside the search view.
        ListView list = (ListView) ((ViewGroup) box.getParent()).getChildAt(1);

        box.setText("dr");
        // Suggestions arrive asynchronously, so each change is awaited: "dr" matches "Drum
        // Circle", while "dra" drops it and leaves four titles starting with "Dra".
        Host.until(() -> suggestions(list).contains("Drum Circle - Rainmaker"));
        box.setText("dra");
        Host.until(() -> !suggestions(list).contains("Drum Circle - Rainmaker"));
        assertEquals(Arrays.asList("Dragon Kite - Summer Wind", "Drake - Dreams in Blue", "Drake - Night / Day",
                "Dramatic Strings - Overture"), sorted(suggestions(list)));

        box.setText("   ");
        // After blank input, time passes and the main looper is drained once; the four earlier
        // suggestions must still be there.
        Thread.sleep(300);
        Host.until(() -> true);
        assertEquals(4, suggestions(list).size());
    }

    @Test
    public void submittedQueriesListTheirResults() throws Exception {
        MainActivity activity = Host.startMain();

        search(activity, "drake");
        // A ProgressDialog appears as soon as the query is submitted, before any results come
        // back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Host.until(() -> Host.rows(activity.rv).get(0).equals(activity.getString(R.string.search_header) + " 'drake'"));
        // The two results are sorted first, so the check does not depend on their order.
        assertEquals(Arrays.asList("Drake - Dreams in Blue", "Drake - Night / Day"), sorted(Host.rows(activity.rv).subList(1, 3)));
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((MaterialSearchView) activity.findViewById(R.id.search_view)).isSearchOpen());

        search(activity, "golden HOUR");
        // Matching ignores case, and the header quotes the query exactly as it was typed.
        Host.until(() -> Host.rows(activity.rv).equals(Arrays.asList(
                activity.getString(R.string.search_header) + " 'golden HOUR'", "Mira Sol - Golden Hour")));

        String port = System.getProperty("localserver.port");
        System.setProperty("localserver.port", "1");
        try {
            // With the server unreachable, the list keeps only the header and a general_error
            // alert shows.
            search(activity, "drake");
            Host.until(() -> Host.rows(activity.rv).equals(Arrays.asList(activity.getString(R.string.search_header) + " 'drake'")));
            assertEquals(activity.getString(R.string.general_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            System.setProperty("localserver.port", port);
        }

        // A query with no matches also leaves only the header row.
        search(activity, "no such song");
        Host.until(() -> Host.rows(activity.rv).equals(Arrays.asList(activity.getString(R.string.search_header) + " 'no such song'")));
    }

    @Test
    public void backClosesSearchThenResultsThenMovesToBack() throws Exception {
        MainActivity activity = Host.startMain();
        MaterialSearchView searchView = activity.findViewById(R.id.search_view);

        search(activity, "drake");
        Host.until(() -> Host.rows(activity.rv).size() == 3);
        openSearch(activity);
        // The first back press closes the open search but keeps the three result rows.
        activity.onBackPressed();
        assertFalse(searchView.isSearchOpen());
        assertEquals(3, Host.rows(activity.rv).size());

        // The second back press returns to the trending list without leaving; only the third moves
        // the task to the back.
        activity.onBackPressed();
        Host.until(() -> Host.rows(activity.rv).get(0).equals(activity.getString(R.string.trending_header)));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // With every AsyncTask discarded, the activity stays in its loading state, and back must
        // still move the task to the back.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the config never arrives
        MainActivity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
        loading.onBackPressed();
        assertTrue(shadowOf(loading).isTaskMovedToBack());
    }

    @Test
    public void downloadCompleteShowsSnackbar() throws Exception {
        MainActivity activity = Host.startMain();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Host.until with a true condition just drains the main looper once, so the receiver's
        // snackbar gets shown.
        Host.until(() -> true);

        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(text.isShown());
        // On this screen the snackbar's text must differ from the dcompleted string.
        assertNotEquals(activity.getString(R.string.dcompleted), text.getText().toString());
    }

    @Test
    public void exitExtraFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("EXIT", true)).setup().get();
        // An EXIT extra of true makes the activity finish during setup.
        assertTrue(activity.isFinishing());
    }

    static EditText openSearch(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Triggers the search action as a toolbar menu tap would. The box is the first child of
        // the search view's first child, so this helper depends on that library's layout.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView searchView = activity.findViewById(R.id.search_view);
        assertTrue(searchView.isSearchOpen());
        return (EditText) ((ViewGroup) searchView.getChildAt(0)).getChildAt(0);
    }

    static void search(MainActivity activity, String query) {
        EditText box = openSearch(activity);
        box.setText(query);
        // IME_ACTION_SEARCH stands for the keyboard's search key, which submits the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> suggestions(ListView list) {
        List<String> items = new ArrayList<>();
        // A missing adapter yields an empty list rather than an error.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    static List<String> sorted(List<String> items) {
        List<String> copy = new ArrayList<>(items);
        // A null comparator sorts in natural String order, and sorting a copy leaves the caller's
        // list untouched.
        copy.sort(null);
        return copy;
    }
}
