/*
 * Builds the app's main screen: a list that shows five top songs or the latest search results,
 * plus a toolbar search box with live suggestions. onCreate schedules a persistent hourly job and
 * starts two background tasks. InitialLoad fetches a remote JSON config (flags, thresholds, the
 * top-five list and a list of API keys), falls back to built-in values on any failure, shows the
 * top songs, then saves the config to preferences and enables search. GetJuic fetches a script
 * text into jsc, with a built-in fallback, and GetResults runs one search and swaps in a new list.
 * Fields are written on background threads and read on the UI thread, and every view change is
 * posted through handler; tapping a row opens SongActivity with the song's id, title and the
 * current jsc.
 */
package com.fast.mp3.music.download;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Single list view whose adapter is replaced wholesale, never updated in place, when switching
     * between the top songs and search results.
     */
    RecyclerView rv;

    private AdView mAdView;


    /**
     * Intent extra keys under which a tapped row's video id, title and the loaded script text are
     * passed to SongActivity.
     */
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String TITLE = "TITLE";

    public static final String JSC = "JSC";

    /**
     * Two separate preference files: "Alarm" holds only the first-run timestamp and flag, while
     * PREFS_EXPRESS holds the snapshot of the remote config written by setSharedPrefsJson.
     */
    private static final String PREF_NAME = "Alarm";
    private static final String PREF_NAME_EXTRA = "PREFS_EXPRESS";

    private static final String KEY_FIRST_TIME = "alarm_first_time";
    private static final String KEY_LAST_DATE = "alarm_last_date";
    private static final String KEY_SH_AD= "sh_ad";
    private static final String KEY_SH_D= "sh_d";
    private static final String KEY_RATE_THRESHOLD= "rate_threshold";
    private static final String KEY_SHARE_THRESHOLD= "share_threshold";
    private static final String KEY_REWARDV_MANDATORY_THRESHOLD = "rewardv_mandatory_threshold";
    private static final String KEY_REWARDV_BOOST_THRESHOLD = "rewardv_boost_threshold";
    private static final String KEY_INT_AD_INITIAL_THRESHOLD = "int_ad_initial_threshold";
    private static final String KEY_INT_AD_CONT_INCREMENTER = "int_ad_cont_incrementer";
    private static final String KEY_OTHER_APPS_THRESHOLD = "other_apps_threshold";
    private static final String KEY_LINK_OTHER_APPS1 = "link_other_apps1";
    private static final String KEY_LINK_OTHER_APPS2 = "link_other_apps2";
    private static final String KEY_LOGO_OTHER_APPS1 = "logo_other_apps1";
    private static final String KEY_LOGO_OTHER_APPS2 = "logo_other_apps2";
    private static final String KEY_TEXT_OTHER_APPS1 = "text_other_apps1";
    private static final String KEY_TEXT_OTHER_APPS2 = "text_other_apps2";
    private static final String KEY_INT_ADOUT_THRESHOLD="int_adout_threshold";

    /**
     * Assigned only by setAlarm when it creates a new repeating alarm.
     */
    private PendingIntent pendingIntent;

    /**
     * Filled once, with exactly five entries, at the end of InitialLoad.doInBackground;
     * loadTopSongs re-displays this same list whenever the user returns from search results.
     */
    private List<Song> topSongs = new ArrayList<>();

    /**
     * jsc is filled by GetJuic and read when a row is tapped, not when the adapter is built, so a
     * tap after GetJuic finishes always passes the loaded script; juicKey comes from the config's
     * "j" value, or "" on fallback.
     */
    String jsc, jsjcs="", juicKey;

    /**
     * Created on the main thread in onCreate, so runnables posted to it run on the UI thread; the
     * background tasks rely on it for every view change.
     */
    private Handler handler;

    private MaterialSearchView materialSearchView;
    private List<Song> searchResults;

    /**
     * Remote config values set by InitialLoad; shD gates both search and the top-songs list, and
     * the numeric values are only persisted here, not read.
     */
    boolean shAd, shD;
    int rateThreshold, shareThreshold;
    int intAdInitialThreshold, intAdContIncrementer;
    int rewardVMandatoryThreshold, rewardVBoostThreshold;
    int otherAppsThreshold;
    String linkOtherApps1, linkOtherApps2, logoOtherApps1, logoOtherApps2, textOtherApps1, textOtherApps2;
    String topTitle1, topTitle2, topTitle3, topTitle4, topTitle5;
    String topVId1, topVId2, topVId3, topVId4, topVId5;
    String topVImg1, topVImg2, topVImg3, topVImg4, topVImg5;

    /**
     * API keys read from the config's "ks.ksarr" array; GetResults picks one at random per search.
     * The fallback path never adds to it, so after a failed config load it stays empty.
     */
    List<String> keys = new ArrayList<>();

    /**
     * Fixed prefix of the suggestions request; the URL-encoded query text is appended directly to
     * it.
     */
    String suggestionsQ;
    /**
     * Latest suggestions shown by the search view; starts empty and is replaced wholesale by each
     * getSuggestions response.
     */
    String[] suggestionItems = new String[]{};

    int randomPosition;

    /**
     * True while the list shows the top songs, false after any search (even a failed one);
     * onBackPressed uses it to decide between returning to the top songs and leaving.
     */
    boolean firstPage = true;

    /**
     * Registered in onCreate for DownloadManager completion broadcasts and unregistered in
     * onDestroy; it shows a snackbar whose text is a Base64-encoded string resource decoded on
     * each broadcast.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            Snackbar.make(findViewById(R.id.container), new String(Base64.decode(getResources().getString(R.string.dcompleted), Base64.DEFAULT)), Snackbar.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The whole setup runs inside one try, so any failure shows the general error dialog
        // instead of crashing; steps after the failing one are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            // setJob only adds the job when none with id 1 is pending, so calling it on every
            // launch does not create duplicates.
            setJob();

            // handler must exist before InitialLoad runs, because its background path calls
            // loadTopSongs, which posts to handler.
            handler = new Handler();
            // With AsyncTask.execute these tasks share one serial background executor, so GetJuic
            // (and any later GetResults) only starts after InitialLoad's background work has
            // finished.
            new InitialLoad().execute();

            new GetJuic().execute();

            // A launch intent carrying EXIT=true closes the screen right away; onResume repeats
            // the check.
            if (getIntent().getBooleanExtra("EXIT", false)) {
                finish();
            }

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            mAdView = findViewById(R.id.adView);

            // Start loading the ad in the background.
            mAdView.loadAd(new AdRequest.Builder().build());

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            // set broadcast receiver to trap download done from Download Manager
            this.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // recycler view and adapter..
            rv = findViewById(R.id.rv);
            // Vertical list; the adapter is attached later by loadTopSongs or GetResults.
            rv.setLayoutManager(new LinearLayoutManager(this));

            // Get suggestions
            suggestionsQ = new String(Base64.decode("aHR0cDovL3N1Z2dlc3RxdWVyaWVzLmdvb2dsZS5jb20vY29tcGxldGUvc2VhcmNoP2NsaWVudD1maXJlZm94JmRzPXl0JnE9", Base64.DEFAULT));

            //noinspection ConstantConditions
            materialSearchView = findViewById(R.id.search_view);

            // Voice search is off, so only typed queries reach the listeners set in
            // setSearchFunct.
            materialSearchView.setVoiceSearch(false);
            materialSearchView.setCursorDrawable(R.drawable.custom_cursor);

            materialSearchView.setEllipsize(true);

            // At this point shD normally still holds its default false, because InitialLoad has
            // not finished yet, so the listeners are usually attached by InitialLoad.onPostExecute
            // instead.
            if(shD) setSearchFunct();

            // warn the user when there is no internet connection
            if (!isOnline()) {
                // Only warns; the background tasks still run and fall back to built-in values when
                // the network is down.
                showNoInternetDialogue();
            }

        }catch(Exception e){
            e.printStackTrace();
            showGeneralErrorDialogue();
        }
    }

    /**
     * Attaches the search listeners: submitting runs a GetResults search and closes the box, and
     * each text change asks for fresh suggestions. The suggestions request is asynchronous, so the
     * box first shows the previous set and the response replaces it.
     */
    public void setSearchFunct(){
        materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the search view's own submit handling in place.
                new GetResults(query).execute();
                materialSearchView.closeSearch();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String query;

                // Blank or whitespace-only text sends no request and leaves the current
                // suggestions untouched.
                if(newText.trim().length() > 0) {
                    try {
                        // The trimmed text is URL-encoded before being appended, e.g. "love song"
                        // becomes "love+song".
                        query = URLEncoder.encode(newText.trim(), "UTF-8");
                        getSuggestions(suggestionsQ + query);
                    } catch (UnsupportedEncodingException e) {
                        showGeneralErrorDialogue();
                    }

                    // Shows the previous response's suggestions immediately; getSuggestions
                    // replaces them when its reply arrives.
                    materialSearchView.setSuggestions(suggestionItems);
                }
                return false;
            }
        });
        materialSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad view is paused and resumed with the activity and destroyed in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same EXIT check as onCreate, run again each time the screen returns to the
        // foreground.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(onComplete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // set menu item
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search view to the toolbar item, so tapping that item opens the search box.
        materialSearchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onBackPressed(){
        // Back is handled in this order: close an open search box, then go from search results
        // back to the top songs, and only on the top-songs page send the whole task to the
        // background instead of finishing.
        if (materialSearchView.isSearchOpen()) {
            materialSearchView.closeSearch();
        }else if(!firstPage){
            // loadTopSongs does nothing while shD is false, so the list then stays as it is.
            loadTopSongs();
        }else{
            moveTaskToBack(true); // same as pressing home button
        }
    }

    /**
     * Starts an hourly inexact alarm for AlarmReceiver, first firing now, unless one already
     * exists. FLAG_NO_CREATE returns null when no matching PendingIntent (same receiver, request
     * code 0) exists, which is how a running alarm is detected without creating a new one.
     */
    public void setAlarm(){
        Intent checkIntent = new Intent(this, AlarmReceiver.class);
        boolean alarmRunning = (PendingIntent.getBroadcast(getApplicationContext(), 0, checkIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmRunning) {
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
    }

    /**
     * Schedules JobS as periodic job id 1 every hour, persisted across reboots, but only when
     * isJobServiceOn finds no pending job with that id. Any exception reaches onCreate's catch.
     */
    public void setJob() throws Exception {
        if (!isJobServiceOn(getApplicationContext())){
            JobScheduler jobScheduler =
                    (JobScheduler) getApplicationContext()
                            .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(this, JobS.class);
            JobInfo jobInfo = new JobInfo.Builder(1, componentName)
                    .setPeriodic(AlarmManager.INTERVAL_HOUR)
                    .setPersisted(true)
                    .build();

            jobScheduler.schedule(jobInfo);
        }
    }

    /**
     * Scans all pending jobs of this app for id 1, the same id setJob uses; the two must stay in
     * step or duplicate jobs get scheduled.
     */
    public static boolean isJobServiceOn(Context context ) throws Exception {

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean hasBeenScheduled = false ;

        for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
            if ( jobInfo.getId() ==1 ) {
                hasBeenScheduled = true ;
                break ;
            }
        }

        return hasBeenScheduled ;
    }

    /**
     * Records the first-run time only once: the stored date is 0 only when it was never written,
     * so the first launch stores now plus first_time=true, and later launches leave both values as
     * they are.
     */
    public void setSharedPrefs() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (prefs.getLong(KEY_LAST_DATE, 0) == 0) {
            editor.putLong(KEY_LAST_DATE, (new Date()).getTime());
            editor.putBoolean(KEY_FIRST_TIME, true);
        }
        editor.apply();
    }

    /**
     * Stores the loaded remote configuration values in the preferences.
     */

    public void setSharedPrefsJson() {
        // Written from onPostExecute, after InitialLoad has filled every field, so it always
        // stores either the full remote config or the full fallback set, never a mix.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME_EXTRA, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(KEY_SH_AD, shAd);
        editor.putBoolean(KEY_SH_D, shD);
        editor.putInt(KEY_RATE_THRESHOLD, rateThreshold);
        editor.putInt(KEY_SHARE_THRESHOLD, shareThreshold);
        editor.putInt(KEY_REWARDV_MANDATORY_THRESHOLD, rewardVMandatoryThreshold);
        editor.putInt(KEY_REWARDV_BOOST_THRESHOLD, rewardVBoostThreshold);
        editor.putInt(KEY_INT_AD_INITIAL_THRESHOLD, intAdInitialThreshold);
        editor.putInt(KEY_INT_AD_CONT_INCREMENTER, intAdContIncrementer);
        editor.putInt(KEY_OTHER_APPS_THRESHOLD, otherAppsThreshold);
        editor.putString(KEY_LINK_OTHER_APPS1, linkOtherApps1);
        editor.putString(KEY_LINK_OTHER_APPS2, linkOtherApps2);
        editor.putString(KEY_LOGO_OTHER_APPS1, logoOtherApps1);
        editor.putString(KEY_LOGO_OTHER_APPS2, logoOtherApps2);
        editor.putString(KEY_TEXT_OTHER_APPS1, textOtherApps1);
        editor.putString(KEY_TEXT_OTHER_APPS2, textOtherApps2);
        editor.apply();
    }

    /**
     * Fetches suggestions as a JSON array whose second element is a list of strings, e.g.
     * ["lo",["love","lofi"]] gives {"love","lofi"}. The listener runs on the main thread, so it
     * updates the field and the view directly.
     */
    public void getSuggestions(String url) {
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        int length = 0;

                        try {
                            // If the second element is missing or not an array, length stays 0 and
                            // the suggestion list becomes empty.
                            length = response.getJSONArray(1).length();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String[] arrItems = new String[length];

                        for (int index = 0; index < length; index++) {
                            try {
                                // An entry that cannot be read leaves a null in its slot instead
                                // of stopping the loop.
                                arrItems[index]= response.getJSONArray(1).getString(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        suggestionItems = arrItems;
                        materialSearchView.setSuggestions(suggestionItems);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("GetSuggestions", "Error: " + error.getMessage());
                // Any request error, including a server error, shows the no-internet dialog.
                showNoInternetDialogue();
            }
        });

        // Queued on the shared VolleyRequests queue under the tag "GetSuggestions".
        VolleyRequests.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayReq, "GetSuggestions");
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows the stored top songs, only when shD is true. The adapter is built in a runnable posted
     * to handler, which is why InitialLoad can call this from its background thread.
     */
    public void loadTopSongs(){

        if(shD) {
            firstPage = true;

            if (!isOnline()) {
                showNoInternetDialogue();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tap starts SongActivity with the song's id and title plus the
                        // script text held in jsc at tap time.
                        rv.setAdapter(new RVSongListAdapter(MainActivity.this, topSongs, getResources().getString(R.string.trending_header), new RVSongListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Song song) {
                                Intent intent = new Intent(MainActivity.this, SongActivity.class);
                                intent.putExtra(MainActivity.VIDEO_ID, song.getId());
                                intent.putExtra(MainActivity.TITLE, song.getTitle());
                                intent.putExtra(MainActivity.JSC, jsc);

                                startActivity(intent);
                            }
                        }));
                    }
                });
            }
        }
    }

    /**
     * Builds a plain one-button dialog; if building or showing it throws, it falls back to the
     * general error dialog.
     */
    public void  showNoInternetDialogue(){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage(getResources().getString(R.string.check_internet));
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }catch (Exception e1){
            showGeneralErrorDialogue();
        }
    }

    /**
     * Any exception here, for instance while the activity is finishing, is swallowed so the error
     * path itself never crashes.
     */
    public void  showGeneralErrorDialogue(){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage(getResources().getString(R.string.general_error));
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }catch(Exception e){
            // app will continue to run
        }
    }

    /**
     * Loads the remote config in the background, fills the fields and topSongs, then on the UI
     * thread saves the config and enables search when shD allows it.
     */
    class InitialLoad extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loads the remote configuration in background thread
         */
        @Override
        protected String doInBackground(String... args) {

            HttpURLConnection urlConnection = null;
            // The response is read one character at a time and appended to this string.
            String initialData = "";

            // Any failure in this block (no network, an HTTP error status that makes
            // getInputStream throw, bad JSON or a missing key) jumps to the catch, which
            // overwrites every field with built-in defaults, including values already parsed.
            try {
                // check for json file
                URL url = new URL("https://config.example/raw/initial");

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);

                int data = isr.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isr.read();

                    initialData = initialData + current;
                }

                // prepare json object and parse content...
                JSONObject notifJSON = new JSONObject(initialData);

                // getBoolean, getInt and getString throw on a missing key, so the config must
                // contain every name read below.
                shAd = notifJSON.getBoolean("shAd");
                shD = notifJSON.getBoolean("shD");
                rateThreshold = notifJSON.getInt("rateThreshold");
                shareThreshold = notifJSON.getInt("shareThreshold");
                // The JSON name "intAdThreshold" is stored in intAdInitialThreshold.
                intAdInitialThreshold = notifJSON.getInt("intAdThreshold");
                intAdContIncrementer = notifJSON.getInt("intAdContIncrementer");
                rewardVMandatoryThreshold = notifJSON.getInt("rewardVMandatoryThreshold");
                rewardVBoostThreshold = notifJSON.getInt("rewardVBoostThreshold");
                otherAppsThreshold = notifJSON.getInt("otherAppsThreshold");
                linkOtherApps1 = notifJSON.getString("linkOtherApps1");
                linkOtherApps2 = notifJSON.getString("linkOtherApps2");
                logoOtherApps1 = notifJSON.getString("logoOtherApps1");
                logoOtherApps2 = notifJSON.getString("logoOtherApps2");
                textOtherApps1 = notifJSON.getString("textOtherApps1");
                textOtherApps2 = notifJSON.getString("textOtherApps2");
                topTitle1 = notifJSON.getString("topTitle1");
                topTitle2 = notifJSON.getString("topTitle2");
                topTitle3 = notifJSON.getString("topTitle3");
                topTitle4 = notifJSON.getString("topTitle4");
                topTitle5 = notifJSON.getString("topTitle5");
                topVId1 = notifJSON.getString("topVId1");
                topVId2 = notifJSON.getString("topVId2");
                topVId3 = notifJSON.getString("topVId3");
                topVId4 = notifJSON.getString("topVId4");
                topVId5 = notifJSON.getString("topVId5");

                // Thumbnail URLs are built as a decoded prefix, then the video id, then
                // "/default.jpg".
                topVImg1 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId1 + "/default.jpg";
                topVImg2 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId2 + "/default.jpg";
                topVImg3 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId3 + "/default.jpg";
                topVImg4 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId4 + "/default.jpg";
                topVImg5 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId5 + "/default.jpg";

                juicKey = notifJSON.getString("j");

                // Keys are expected as {"ks":{"ksarr":[...]}}; each element is stored through
                // toString, so non-string entries are kept as their text form.
                JSONObject ksJson = notifJSON.getJSONObject("ks");
                JSONArray ksJsonArray = ksJson.getJSONArray("ksarr");

                for (int i = 0; i < ksJsonArray.length(); i++) {
                    keys.add(ksJsonArray.get(i).toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Built-in defaults used whenever the remote config cannot be loaded or parsed.
                shAd= true;
                shD = true;
                rateThreshold = 3;
                shareThreshold = 6;
                intAdInitialThreshold = 2;
                intAdContIncrementer = 2;
                rewardVMandatoryThreshold = 11;
                rewardVBoostThreshold = 7;
                otherAppsThreshold = 9;
                linkOtherApps1 = "";
                linkOtherApps2 = "";
                logoOtherApps1 = "";
                logoOtherApps2 = "";
                textOtherApps1 = "";
                textOtherApps2 = "";
                topTitle1 = "Rihanna - Love On The Brain";
                topTitle2 = "Drake - God's Plan";
                topTitle3 = "Drake - Nice for what";
                topTitle4 = "Kendrick Lamar - ELEMENT.";
                topTitle5 = "Calvin Harris, Dua Lipa - One Kiss (Official Video)";
                topVId1 = "0RyInjfgNc4";
                topVId2 = "xpVfcZ0ZcFM";
                topVId3 = "U9BwWKXjVaI";
                topVId4 = "glaG64Ao7sM";
                topVId5 = "DkeiKbqa02g";

                topVImg1 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId1 + "/default.jpg";
                topVImg2 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId2 + "/default.jpg";
                topVImg3 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId3 + "/default.jpg";
                topVImg4 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId4 + "/default.jpg";
                topVImg5 = new String(Base64.decode("aHR0cHM6Ly9pLnl0aW1nLmNvbS92aS8=", Base64.DEFAULT)) + topVId5 + "/default.jpg";

                // keys is not touched here, so after a failure it keeps whatever the try block had
                // added before failing, usually nothing.
                juicKey = "";
            } finally {
                // Disconnect failures are ignored so they cannot hide the parsed or default
                // values.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        // no operation
                    }
                }
            }

            // Runs after both paths, so topSongs always gets exactly five entries built from
            // whichever values won, labelled #1 to #5 in order.
            topSongs.add(new Song(topVId1, topTitle1, "Trending song #1", topVImg1));
            topSongs.add(new Song(topVId2, topTitle2, "Trending song #2", topVImg2));
            topSongs.add(new Song(topVId3, topTitle3, "Trending song #3", topVImg3));
            topSongs.add(new Song(topVId4, topTitle4, "Trending song #4", topVImg4));
            topSongs.add(new Song(topVId5, topTitle5, "Trending song #5", topVImg5));

            // Called from the background thread; loadTopSongs posts the actual adapter change to
            // the UI thread.
            loadTopSongs();

            return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground, so both preference writes see the final
            // values; search is enabled here because shD is only known now.
            setSharedPrefs();
            setSharedPrefsJson();

            if(shD) setSearchFunct();
        }
    }

    /**
     * Runs one search for the submitted text and replaces the list with its results, showing a
     * blocking progress dialog meanwhile.
     */
    class GetResults extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        String keywords;

        public GetResults(String query) {
            this.keywords = query;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.loading_gnrl_txt));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Runs the search in background thread
         */
        @Override
        protected String doInBackground(String... args) {

            HttpURLConnection urlConnection = null;
            String results = "";

            try {
                String searchBaseUrl = new String(Base64.decode("aHR0cHM6Ly93d3cuZ29vZ2xlYXBpcy5jb20veW91dHViZS92My9zZWFyY2g/bWF4UmVzdWx0cz0yMCZwYXJ0PXNuaXBwZXQmdHlwZT12aWRlbw==", Base64.DEFAULT));

                // One key is chosen at random per search. With an empty keys list, nextInt(0)
                // throws, no request is made, and the empty body then fails to parse below, which
                // shows the general error dialog.
                randomPosition = new Random().nextInt(keys.size());

                // The trimmed keywords are URL-encoded so spaces and symbols survive in the query
                // string.
                String urlString = searchBaseUrl + "&q=" + URLEncoder.encode(keywords.trim(), "UTF-8") + "&key=" + keys.get(randomPosition);

                URL url = new URL(urlString);

                urlConnection = (HttpURLConnection) url.openConnection();
                // Caching is turned off so every search is fetched fresh.
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);

                // The body is read one character at a time; on a network failure results stays "".
                int data = isr.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isr.read();
                    results = results + current;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Parsing runs outside the request's try, so it also runs after a network failure; the
            // empty body then fails to parse and lands in the catch below.
            try {
                JSONObject resultsJson = new JSONObject(results);

                JSONArray resultsItems = resultsJson.getJSONArray("items");

                searchResults = new ArrayList<>();

                // Each item must have id.videoId and snippet.title, description and
                // thumbnails.default.url; one item missing any of them discards the whole result
                // set through the catch.
                for (int i = 0; i < resultsItems.length(); i++) {

                    Song song = new Song();

                    JSONObject s = resultsItems.getJSONObject(i);

                    song.setId(s.getJSONObject("id").getString("videoId"));
                    song.setTitle(s.getJSONObject("snippet").getString("title"));
                    song.setDescription(s.getJSONObject("snippet").getString("description"));
                    song.setImage(s.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));

                    searchResults.add(song);
                }

            } catch (Exception e) {
                // The list is reset to empty so the adapter below still gets a non-null list, and
                // the error dialog is posted because this code runs off the UI thread.
                searchResults = new ArrayList<>();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGeneralErrorDialogue();
                    }
                });
            }

            // Set even when the search failed, so back still returns to the top songs.
            firstPage = false;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The header is the search_header resource followed by the keywords in single
                    // quotes, e.g. header 'love'.
                    rv.setAdapter(new RVSongListAdapter(MainActivity.this, searchResults, getResources().getString(R.string.search_header) + " '" + keywords + "'", new RVSongListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Song song) {
                            Intent intent = new Intent(MainActivity.this, SongActivity.class);
                            intent.putExtra(MainActivity.VIDEO_ID, song.getId());
                            intent.putExtra(MainActivity.TITLE, song.getTitle());
                            intent.putExtra(MainActivity.JSC, jsc);

                            startActivity(intent);
                        }
                    }));
                }
            });

        return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the progress dialog
            pDialog.dismiss();
        }
    }

    /**
     * Loads the script text that row taps pass on in jsc, falling back to a built-in script when
     * the fetch fails or returns nothing.
     */
    class GetJuic extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loads the page script in background thread, falling back to the built-in one
         */
        @Override
        protected String doInBackground(String... args) {

            // Reset first so that a failed fetch never leaves an older script in place.
            jsc = "";

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL("https://config.example/raw/script");

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                reader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();

                String line;

                // readLine strips line endings, so each line gets its "\n" back and the script
                // keeps its line structure.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }

                jsc = stringBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Built-in script used when the fetch throws: it fills the page's first form with
                // the video id, submits it, polls every 300 ms for a result, then polls again for
                // a file link different from atob('%juic%') and hands it to window.android.onData.
                // The %videoId% and %juic% placeholders stay as literal text here.
                jsc = "var executed = false;\n" +
"\n" +
"window.onload = function(){\n" +
"\texecuted = true;\n" +
"\tdocument.getElementsByTagName('form')[0].children[0].value = '%videoId%';\n" +
"\n" +
"\n" +
"\tdocument.getElementsByTagName('form')[0].children[1].click();\n" +
"\n" +
"\tvar interval1 = setInterval(function(){\n" +
"\n" +
"\t\tif(document.getElementsByClassName('result').length > 0){\n" +
"\n" +
"\t\t\tsecondfunc();\n" +
"\t\t\tclearInterval(interval1);;\n" +
"\t\t}\t\t\n" +
"\t}, 300);\n" +
"}\n" +
"\n" +
"if(! executed)\n" +
"\twindow.onload();\n" +
"\n" +
"function secondfunc(){\n" +
"\tvar a;\n" +
"\tdocument.getElementsByClassName('result')[0].getElementsByClassName('options')[0].children[0].click();\n" +
"\tvar interval2 = setInterval(function(){\n" +
"\t\tif(document.getElementsByClassName('file').length > 0 && document.getElementsByClassName('file')[0].getElementsByClassName('options')[0].children[0].href != atob('%juic%')){\n" +
"\t\t\twindow.android.onData(document.getElementsByClassName('file')[0].getElementsByClassName('options')[0].children[0].href);\n" +
"\t\t\t\n" +
"\t\t\tclearInterval(interval2);\n" +
"\t\t}\n" +
"\t},300);\n" +
"}\n";
            } finally {
                // The reader is closed before disconnecting; errors in either step are ignored.
                try {
                    if (reader != null) {
                        reader.close();
                    }

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // no operation...
                }
            }

            // Covers a fetch that succeeds but returns an empty body, which the catch above does
            // not see; the same built-in script is used.
            if(jsc == null || jsc.isEmpty()){
                jsc = "var executed = false;\n" +
                        "\n" +
                        "window.onload = function(){\n" +
                        "\texecuted = true;\n" +
                        "\tdocument.getElementsByTagName('form')[0].children[0].value = '%videoId%';\n" +
                        "\n" +
                        "\n" +
                        "\tdocument.getElementsByTagName('form')[0].children[1].click();\n" +
                        "\n" +
                        "\tvar interval1 = setInterval(function(){\n" +
                        "\n" +
                        "\t\tif(document.getElementsByClassName('result').length > 0){\n" +
                        "\n" +
                        "\t\t\tsecondfunc();\n" +
                        "\t\t\tclearInterval(interval1);;\n" +
                        "\t\t}\t\t\n" +
                        "\t}, 300);\n" +
                        "}\n" +
                        "\n" +
                        "if(! executed)\n" +
                        "\twindow.onload();\n" +
                        "\n" +
                        "function secondfunc(){\n" +
                        "\tvar a;\n" +
                        "\tdocument.getElementsByClassName('result')[0].getElementsByClassName('options')[0].children[0].click();\n" +
                        "\tvar interval2 = setInterval(function(){\n" +
                        "\t\tif(document.getElementsByClassName('file').length > 0 && document.getElementsByClassName('file')[0].getElementsByClassName('options')[0].children[0].href != atob('%juic%')){\n" +
                        "\t\t\twindow.android.onData(document.getElementsByClassName('file')[0].getElementsByClassName('options')[0].children[0].href);\n" +
                        "\t\t\t\n" +
                        "\t\t\tclearInterval(interval2);\n" +
                        "\t\t}\n" +
                        "\t},300);\n" +
                        "}\n";
            }

            return null;
        }

        /**
         * Nothing to do on the UI thread, because jsc is only read when a row is tapped.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }
}
