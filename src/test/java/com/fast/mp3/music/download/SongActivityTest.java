/*
 * Tests SongActivity reached the way a user reaches it. The @Before method starts the main screen,
 * taps the first trending song and keeps the started intent, and each test builds a fresh
 * SongActivity from that intent with song(). The stored download count rta_down_count in
 * PREFS_EXPRESS decides which gate a download click meets, so songAtCount presets it before
 * building; each click raises it by one. pageHandsLink plays the download page's role, and the
 * dialog helpers find views by walking the view tree.
 */
package com.fast.mp3.music.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {
    /**
     * The intent the main screen started; every test activity is built from it.
     */
    private Intent songIntent;
    private SharedPreferences prefs;
    /**
     * The download button's label right after setup, the value that a reset must bring back.
     */
    private CharSequence downloadText;

    /** The way in: the start, then a tap on the first trending song. */
    @Before
    public void openFirstSong() throws Exception {
        MainActivity main = Host.startMain();
        Host.rows(main.rv);
        main.rv.getChildAt(1).performClick();
        songIntent = shadowOf(main).getNextStartedActivity();
        prefs = main.getSharedPreferences("PREFS_EXPRESS", 0);
    }

    private SongActivity song() {
        SongActivity activity = Robolectric.buildActivity(SongActivity.class, songIntent).setup().get();
        ShadowWebView frame = shadowOf(activity.webView);
        // Finishing the player page and answering its script with an empty result carries the
        // screen through its page-load steps.
        frame.getWebViewClient().onPageFinished(activity.webView, frame.getLastLoadedUrl());
        frame.getLastEvaluatedJavascriptCallback().onReceiveValue("");
        downloadText = activity.button.getText();
        return activity;
    }

    private SongActivity songAtCount(int count) {
        // The count is stored before the activity is built, so the next download click starts from
        // it.
        prefs.edit().putInt("rta_down_count", count).commit();
        return song();
    }

    private int count() {
        return prefs.getInt("rta_down_count", 0);
    }

    /** The page's part: it finishes loading, then its script hands over the link, off the main thread. */
    private void pageHandsLink(SongActivity activity, String link) throws InterruptedException {
        // The download page reports finished first, as a loaded page would, and only then does the
        // link arrive.
        shadowOf(activity.webView2).getWebViewClient().onPageFinished(activity.webView2, "");
        // Joining the thread guarantees onData has returned; the idle that follows then runs
        // whatever it posted to the main thread.
        Thread page = new Thread(() -> activity.onData(link));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int which) {
        // Presses a dialog button, then idles so anything the button posted runs before the next
        // assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertButtonReset(SongActivity activity) {
        assertTrue(activity.button.isEnabled());
        assertEquals(downloadText, activity.button.getText());
    }

    @Test
    public void songScreenShowsTitleFrameAndButtons() {
        SongActivity activity = song();
        assertEquals("Drake - Night / Day", activity.textView.getText().toString());
        assertTrue(activity.webView.isShown() && activity.rateButton.isShown() && activity.shareButton.isShown()
                && activity.otherAppsButton.isShown() && activity.button.isShown());
        // The player script embeds the video by the id carried in the intent.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("embed/vid00000007"));

        prefs.edit().putBoolean("sh_d", false).commit();
        // With sh_d false in the config, a newly built screen hides the download button entirely.
        assertEquals(View.GONE, song().button.getVisibility());
    }

    @Test
    public void downloadReachesDownloadManager() throws Exception {
        SongActivity activity = song();
        activity.button.performClick();
        // The first click counts one download and starts loading the download page.
        assertEquals(1, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());

        pageHandsLink(activity, "https://media.example/vid00000007.mp3");
        String script = shadowOf(activity.webView2).getLastEvaluatedJavascript();
        // The script sent to the download page has the video id filled into its selector, with no
        // %juic% token left.
        assertTrue(script.contains("a[data-video=\"vid00000007\"]") && !script.contains("%juic%"));
        // Without the storage permission, the activity asks for it before downloading.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, replaying the result lets the download reach
        // DownloadManager.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // The title "Night / Day" arrives as "Night   Day": the slash becomes a space, giving
        // three spaces in all.
        assertTrue(shadowOf(request).getTitle().toString().startsWith("Drake - Night   Day"));
        assertEquals("https://media.example/vid00000007.mp3", shadowOf(request).getUri().toString());
    }

    @Test
    public void linkOfAnotherTypeShowsErrorAndResetsButton() throws Exception {
        SongActivity activity = song();
        activity.button.performClick();
        // An .html link brings an error alert instead of a permission request, and the button
        // returns to its idle state.
        pageHandsLink(activity, "https://media.example/vid00000007.html");

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertButtonReset(activity);
    }

    @Test
    public void interstitialGateDownloadsWithOrWithoutAd() {
        // At a stored count of 2 the interstitial gate applies; the download still goes ahead and
        // the count becomes 3.
        SongActivity activity = songAtCount(2);
        activity.button.performClick();
        assertEquals(3, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());

        // Offline, no ad can load, and the download must still go ahead.
        Host.offline(); // ads can't load
        activity = songAtCount(2);
        activity.button.performClick();
        assertEquals(3, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());
    }

    @Test
    public void rewardedVideoGates() {
        SongActivity activity = songAtCount(7);
        activity.button.performClick();
        // At 7 a dialog appears; its neutral button still lets the download go ahead and resets
        // the button.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(8, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());
        assertButtonReset(activity);

        activity = songAtCount(9);
        activity.button.performClick();
        // At 9 the negative button also proceeds to the download page.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(10, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());

        Host.offline();
        activity = songAtCount(7);
        activity.button.performClick();
        // Offline, the neutral button at 7 still proceeds to the download page.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(8, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());

        activity = songAtCount(9);
        activity.button.performClick();
        // At 9 offline, the positive button raises the count to 10; whether a page loads is not
        // checked.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, count());
    }

    @Test
    public void downloadCompleteShowsSnackbarAndNotification() {
        SongActivity activity = song();
        activity.button.performClick();
        // The completion broadcast brings a snackbar and one notification, and the button returns
        // to idle.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).isShown());
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertButtonReset(activity);
    }

    private View rateDialogView(SongActivity activity) {
        // Idling lets the dialog fragment's transaction commit, so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("plain-dialog");
        // The decor view is the root that holds every view the dialog shows.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Collects a view and all its descendants depth first, each parent before its children.
     */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /**
     * Returns the first TextView whose text matches exactly; a miss fails with the text as the
     * message.
     */
    private static View withText(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    private static RatingBar ratingBar(View root) {
        for (View view : views(root)) {
            if (view instanceof RatingBar) {
                return (RatingBar) view;
            }
        }
        throw new AssertionError("no rating bar");
    }

    @Test
    public void rateButtonThenCrossLeavesOptOutUnset() {
        SongActivity activity = song();
        activity.rateButton.performClick();
        withText(rateDialogView(activity), "X").performClick();
        // The lookup defaults to true, so passing requires the key to be stored as false after the
        // X button.
        assertFalse(prefs.getBoolean("rta_opt_out_rate", true));
        assertButtonReset(activity);
    }

    @Test
    public void rateThresholdRatingsSetOptOut() {
        // A stored count of 3 makes the click open the rate dialog.
        SongActivity activity = songAtCount(3);
        activity.button.performClick();
        View dialog = rateDialogView(activity);
        ratingBar(dialog).setRating(5);
        withText(dialog, "Rate").performClick();
        assertTrue(prefs.getBoolean("rta_opt_out_rate", false));
        // A rating of 5 opens this package's store page.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertButtonReset(activity);

        prefs.edit().putBoolean("rta_opt_out_rate", false).commit();
        activity = songAtCount(3);
        activity.button.performClick();
        dialog = rateDialogView(activity);
        // A rating of 2 also stores the opt-out, but opens nothing.
        ratingBar(dialog).setRating(2);
        withText(dialog, "Rate").performClick();
        assertTrue(prefs.getBoolean("rta_opt_out_rate", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void addShareTarget(Context context) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "com.example.messages";
        target.activityInfo.name = "Share";
        // Registers one activity for plain-text ACTION_SEND, so the share intent has somewhere to
        // resolve.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }

    private void assertStoreLinkChooser(SongActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text ends with this package's store id.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void shareButtonAndShareThreshold() {
        SongActivity activity = song();
        addShareTarget(activity);
        activity.shareButton.performClick();
        assertStoreLinkChooser(activity);

        activity = songAtCount(5);
        activity.button.performClick();
        // At count 5 the share alert appears; the negative button writes the opt-out as false,
        // which the true default in the lookup proves.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("rta_opt_out_share", true));
        assertButtonReset(activity);

        // A second click on the same screen brings the share alert again; the positive button
        // stores the opt-out and opens the share chooser.
        activity.button.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("rta_opt_out_share", false));
        assertStoreLinkChooser(activity);
        assertButtonReset(activity);
    }

    @Test
    public void otherAppsButtonAndThreshold() {
        SongActivity activity = song();
        activity.otherAppsButton.performClick();
        OthrAppsDialog dialog = (OthrAppsDialog) ShadowDialog.getLatestDialog();
        // The two texts come from the served config, as stored by the main screen.
        assertEquals("Radio - stations of the world", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());
        assertEquals("Lyrics - words of every song", ((TextView) dialog.findViewById(R.id.text2)).getText().toString());
        dialog.findViewById(R.id.app2).performClick();
        // Tapping the second entry opens its market link.
        assertEquals("market://details?id=com.example.lyrics", shadowOf(activity).getNextStartedActivity().getDataString());

        activity = songAtCount(4);
        activity.button.performClick();
        // At count 4 the promoted-apps dialog opens, and the download still proceeds, raising the
        // count to 5.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OthrAppsDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, count());
        assertNotNull(shadowOf(activity.webView2).getLastLoadedUrl());
    }
}
