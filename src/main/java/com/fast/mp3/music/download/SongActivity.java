package com.fast.mp3.music.download;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SongActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{


    // Shared preferences file name
    private static final String PREF_NAME_EXTRA = "PREFS_EXPRESS";


    private static final String KEY_SH_AD = "sh_ad";
    private static final String KEY_SH_D= "sh_d";
    private static final String KEY_DOWN_COUNT = "rta_down_count";
    private static final String KEY_RATE_THRESHOLD = "rate_threshold";
    private static final String KEY_SHARE_THRESHOLD = "share_threshold";
    private static final String KEY_REWARDV_MANDATORY_THRESHOLD = "rewardv_mandatory_threshold";
    private static final String KEY_REWARDV_BOOST_THRESHOLD = "rewardv_boost_threshold";
    private static final String KEY_INT_AD_INITIAL_THRESHOLD = "int_ad_initial_threshold";
    private static final String KEY_INT_AD_CONT_INCREMENTER = "int_ad_cont_incrementer";
    private static final String KEY_OPT_OUT_RATE = "rta_opt_out_rate";
    private static final String KEY_OPT_OUT_SHARE = "rta_opt_out_share";
    private static final String KEY_OTHER_APPS_THRESHOLD = "other_apps_threshold";
    private static final String KEY_LINK_OTHER_APPS1 = "link_other_apps1";
    private static final String KEY_LINK_OTHER_APPS2 = "link_other_apps2";
    private static final String KEY_LOGO_OTHER_APPS1 = "logo_other_apps1";
    private static final String KEY_LOGO_OTHER_APPS2 = "logo_other_apps2";
    private static final String KEY_TEXT_OTHER_APPS1 = "text_other_apps1";
    private static final String KEY_TEXT_OTHER_APPS2 = "text_other_apps2";


    public static final String JSC="JSC";
    public static final String TITLE = "TITLE";
    public static final String VIDEO_ID = "VIDEO_ID";
    private static final String GOOGLE_PLAY_CONSTANT = "http://play.google.com/store/apps/details?id=";
    DownloadManager downloadManager;
    private String videoId;
    private String title;
    WebView webView;
    WebView webView2;
    TextView textView;
    Button button;
    Button shareButton;
    Button rateButton;
    Button otherAppsButton;
    String baseUrl;
    String dUrl;
    String mediaType;
    boolean isUrl=true;
    boolean shAd;
    boolean shD;
    int rateThreshold;
    int shareThreshold;
    int otherAppsThreshold;
    String linkOtherApps1;
    String linkOtherApps2;
    String logoOtherApps1;
    String logoOtherApps2;
    String textOtherApps1;
    String textOtherApps2;
    int rewardVMandatoryThreshold;
    int rewardVBoostThreshold;
    int intAdInitialThreshold;
    int intAdContIncrementer;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd iAd;
    String jsc="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_song);

            Bundle extras = getIntent().getExtras();
            if(extras !=null)
            {
                videoId = extras.getString(VIDEO_ID);
                title=extras.getString(TITLE);
                jsc=extras.getString(JSC);
            }


            final String encodedBaseUrl ="aHR0cHM6Ly93d3cubXAzanVpY2VzLmNjLw==";

            // Fill the placeholders of the injected script
            if(jsc.contains("%videoId%"))
                jsc=jsc.replace("%videoId%",videoId);
            if(jsc.contains("%juic%"))
                jsc=jsc.replace("%juic%",encodedBaseUrl);

            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            webView = findViewById(R.id.webview);
            webView2 = findViewById(R.id.webview2);

            textView = findViewById(R.id.title);
            textView.setText(title);
            textView.setVisibility(View.INVISIBLE);

            initSharedPrefsData();

            button = findViewById(R.id.button);
            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));

            baseUrl = new String(Base64.decode(encodedBaseUrl, Base64.DEFAULT));

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.setWebChromeClient(new WebChromeClient() {});
            webView.setVisibility(View.INVISIBLE);
            webView.getSettings().setAppCacheEnabled(false);

            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setAllowFileAccess(true);
            webView2.getSettings().setAllowContentAccess(true);
            webView2.setWebChromeClient(new WebChromeClient() {});
            webView2.setVisibility(View.INVISIBLE);
            webView2.getSettings().setAppCacheEnabled(false);

            webView.clearCache(true);
            webView2.clearCache(true);



            rateButton=findViewById(R.id.buttonRate);
            rateButton.setText(getResources().getString(R.string.rate_txt_btn));
            shareButton=findViewById(R.id.buttonShare);
            shareButton.setText(getResources().getString(R.string.share_txt_btn));
            otherAppsButton=findViewById(R.id.buttonOtherApps);
            otherAppsButton.setText(getResources().getString(R.string.othr_apps_txt_btn));
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlainRateMeDialog();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
            otherAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOthrDialog();
                }
            });



            button.setVisibility(View.GONE);
            rateButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            otherAppsButton.setVisibility(View.INVISIBLE);



            webView2.addJavascriptInterface(this,"android");

            final String html = "<iframe type=\"text/html\" style=\"width:100%;\" height=\"250\" src=\""
                    +"https://www.youtube.com/embed/"
                    +videoId
                    +"?autoplay=0&showinfo=0&rel=0&iv_load_policy=3"
                    +"\""
                    +"frameborder=\"0\"></iframe>";





            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript("document.body.innerHTML = '" + html +"'", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    webView.setVisibility(View.VISIBLE);
                                    rateButton.setVisibility(View.VISIBLE);
                                    shareButton.setVisibility(View.VISIBLE);
                                    otherAppsButton.setVisibility(View.VISIBLE);
                                    if(shD)
                                        button.setVisibility(View.VISIBLE);
                                    textView.setVisibility(View.VISIBLE);

                                }
                            });
                        }

                    }
                });
                webView.loadUrl(new String(Base64.decode("aHR0cHM6Ly93d3cueW91dHViZS5jb20vc3RhdGljP3RlbXBsYXRlPXRlcm1z", Base64.DEFAULT)));
            }

            webView2.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        webView2.evaluateJavascript(jsc, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                }
            });


            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    button.setEnabled(true);
                    button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
                    mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }


                @Override
                public void onRewarded(RewardItem rewardItem) {
                    updatedTimesSharedPrefs();
                    webView2.loadUrl(baseUrl);

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });



            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build());

            iAd=new InterstitialAd(this);
            iAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            iAd.loadAd(new AdRequest.Builder().build());
            iAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdClosed() {
                    updatedTimesSharedPrefs();
                    webView2.loadUrl(baseUrl);
                    iAd.loadAd(new AdRequest.Builder().build());
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.setEnabled(false);

                    button.setBackgroundColor(Color.parseColor("#ff5a3a"));
                    button.setText(new String(Base64.decode(getResources().getString(R.string.dding) , Base64.DEFAULT)));

                    if(shouldShowIntAd(getApplicationContext())){
                        if(iAd.isLoaded()){
                            iAd.show();
                        }
                        else{
                            updatedTimesSharedPrefs();
                            webView2.loadUrl(baseUrl);
                        }
                    }

                    else if(shouldShowRateDialog(getApplicationContext())){

                        showPlainRateMeDialog();
                    }


                    else if(shouldShowShareDialog(getApplicationContext())){
                        showShareDialog();
                    }

                    else if(shouldShowOthrDialog(getApplicationContext())){
                        showOthrDialog();
                        updatedTimesSharedPrefs();
                        webView2.loadUrl(baseUrl);

                    }

                   else if(shouldShowRewardVMandatory(getApplicationContext())){
                        showRewardV(true);
                    }

                    else if(shouldShowRewardVBoost(getApplicationContext())){
                        showRewardV(false);
                    }


                    else{
                        updatedTimesSharedPrefs();
                        webView2.loadUrl(baseUrl);
                    }
                }

            });

        }
        catch (Exception e){
            showGeneralErrorDialogue();
        }


    }




    public void initSharedPrefsData(){

        SharedPreferences pref_extra = getApplicationContext().getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        shAd=pref_extra.getBoolean(KEY_SH_AD,true);
        shD=pref_extra.getBoolean(KEY_SH_D,true);
        rateThreshold=pref_extra.getInt(KEY_RATE_THRESHOLD,3);
        shareThreshold= pref_extra.getInt(KEY_SHARE_THRESHOLD,6);

        rewardVMandatoryThreshold= pref_extra.getInt(KEY_REWARDV_MANDATORY_THRESHOLD,7);
        rewardVBoostThreshold= pref_extra.getInt(KEY_REWARDV_BOOST_THRESHOLD,11);
        intAdInitialThreshold=pref_extra.getInt(KEY_INT_AD_INITIAL_THRESHOLD,2);
        intAdContIncrementer=pref_extra.getInt(KEY_INT_AD_CONT_INCREMENTER,2);
        otherAppsThreshold=pref_extra.getInt(KEY_OTHER_APPS_THRESHOLD,9);

        linkOtherApps1=pref_extra.getString(KEY_LINK_OTHER_APPS1,"");
        linkOtherApps2=pref_extra.getString(KEY_LINK_OTHER_APPS2,"");
        logoOtherApps1=pref_extra.getString(KEY_LOGO_OTHER_APPS1,"");
        logoOtherApps2=pref_extra.getString(KEY_LOGO_OTHER_APPS2,"");
        textOtherApps1=pref_extra.getString(KEY_TEXT_OTHER_APPS1,"");
        textOtherApps2=pref_extra.getString(KEY_TEXT_OTHER_APPS2,"");


    }

    BroadcastReceiver onComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            Snackbar.make(findViewById(R.id.container), new String(Base64.decode(getResources().getString(R.string.dcompleted), Base64.DEFAULT)), Snackbar.LENGTH_LONG).show();

            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
            PendingIntent pendIntent = PendingIntent.getActivity( getApplicationContext(), 0,
                    new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), 0 );

            Notification n;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                n  = new Notification.Builder(getApplicationContext(),"0")
                        .setSmallIcon(R.drawable.google_play_icon)
                        .setContentTitle(new String(Base64.decode(getResources().getString(R.string.dnotif_title) , Base64.DEFAULT)))
                        .setContentText(new String(Base64.decode(getResources().getString(R.string.dnotif_txt) , Base64.DEFAULT)))
                        .setContentIntent(pendIntent)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setChannelId("0").build();

            }
            else{
                n  = new Notification.Builder(getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(new String(Base64.decode(getResources().getString(R.string.dnotif_title) , Base64.DEFAULT)))
                        .setContentText(new String(Base64.decode(getResources().getString(R.string.dnotif_txt) , Base64.DEFAULT)))
                        .setContentIntent(pendIntent)
                        .setAutoCancel(true)
                        .setOngoing(false).build();
            }


            NotificationManager notificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                notificationManager.createNotificationChannel(new NotificationChannel("0", "0", NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(0, n);

        }
    };

    // Called from the injected script with the resolved media link
    @JavascriptInterface
    public void onData(final String value)
    {

        try {
            URL u=new URL(value);
            URLConnection uc = u.openConnection();
            mediaType=uc.getHeaderField("Content-Type");
            isUrl=true;
        } catch (IOException e) {
            isUrl=false;
        }


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView2.stopLoading();

                dUrl=value;

                String allowedType=new String(Base64.decode("YXVkaW8vbXBlZw==",Base64.DEFAULT));

                if(isUrl && mediaType!=null && mediaType.trim().equals(allowedType)){
                    if(isStoragePermissionGranted()){
                        down(dUrl);

                    }
                }
                else{
                    showErrorDialogue();
                    button.setEnabled(true);
                    button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));

                }

            }

        });

    }


    private void down(String stringUrl) {
        try{

            downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(stringUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);

            String fileName=title.replace('/',' ');


            fileName=fileName+new String(Base64.decode("Lm1wMw==",Base64.DEFAULT));

            request.setTitle(fileName);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadManager.enqueue(request);
        }
        catch (Exception e){
            showGeneralErrorDialogue();
        }


    }

    public  boolean isStoragePermissionGranted() {
        try{
            boolean granted=false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    granted= false;
                }
            } else {
                granted = true;
            }
            return granted;
        }
        catch (Exception e){
            showGeneralErrorDialogue();
            return false;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==1){
            if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                down(dUrl);
            }
        }
    }



    private void showPlainRateMeDialog() {
        RateMeDialog r = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                .showAppIcon(R.mipmap.ic_launcher)
                .setHeaderBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setBodyBackgroundColor(getResources().getColor(R.color.colorWhite))
                .setBodyTextColor(Color.BLACK)
                .setRateButtonBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setRateButtonTextColor(getResources().getColor(R.color.colorWhite))

                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(RatingAction action, float rating) {
                        if(action== RatingAction.DISMISSED_WITH_CROSS){
                            button.setEnabled(true);
                            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
                            updateRateFlagSharedPrefs(false);
                        }
                        if(action== RatingAction.LOW_RATING){
                            button.setEnabled(true);
                            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
                            updateRateFlagSharedPrefs(true);
                        }
                        if(action== RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY){
                            updateRateFlagSharedPrefs(true);
                            button.setEnabled(true);
                            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                })
                .build();

        r.setCancelable(false);
        r.show(getFragmentManager(), "plain-dialog");
    }

    public void showShareDialog(){

        try{
            AlertDialog.Builder shareDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            shareDialog.setTitle(getResources().getString(R.string.share_title));
            shareDialog.setMessage(new String (Base64.decode(getResources().getString(R.string.share_dialog_txt) , Base64.DEFAULT)));
            shareDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
            shareDialog.setCancelable(false);
            shareDialog.setPositiveButton(getResources().getString(R.string.share_dialog_btn_txt),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            updateShareFlagSharedPrefs(true);

                            button.setEnabled(true);
                            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));

                            List<Intent> targetShareIntents=new ArrayList<Intent>();
                            Intent shareIntent=new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            String extraText=GOOGLE_PLAY_CONSTANT+getPackageName();
                            String subject=getResources().getString(R.string.app_name);
                            shareIntent.setType("text/plain");
                            List<ResolveInfo> resInfos=getPackageManager().queryIntentActivities(shareIntent, 0);
                            if(!resInfos.isEmpty()){
                                for(ResolveInfo resInfo : resInfos) {
                                    String packageName = resInfo.activityInfo.packageName;
                                    if (packageName.contains("com.facebook.katana") || packageName.contains("com.twitter.android") || packageName.contains("com.kakao.story")) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setType("text/plain");
                                        intent.putExtra(Intent.EXTRA_TEXT, extraText);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                        intent.setPackage(packageName);
                                        targetShareIntents.add(intent);
                                    }
                                }
                                if(!targetShareIntents.isEmpty()){
                                    Intent chooserIntent=Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.share_dialog_btn_txt));
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                    startActivity(chooserIntent);
                                }
                                else{
                                    Intent shIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shIntent.setType("text/plain");
                                    shIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                                    shIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
                                    startActivity(Intent.createChooser(shIntent, getResources().getString(R.string.share_dialog_btn_txt)));
                                }

                            }

                        }
                    });
            shareDialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateShareFlagSharedPrefs(false);
                            button.setEnabled(true);
                            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));
                        }
                    });
            shareDialog.show();
        }
        catch (Exception e){
            showGeneralErrorDialogue();
        }


    }

    public void showShare(){

        button.setEnabled(true);
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));

        List<Intent> targetShareIntents=new ArrayList<Intent>();
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String extraText=GOOGLE_PLAY_CONSTANT+getPackageName();
        String subject=getResources().getString(R.string.app_name);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos=getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfos.isEmpty()){
            for(ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.contains("com.facebook.katana") || packageName.contains("com.twitter.android") || packageName.contains("com.kakao.story")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, extraText);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            if(!targetShareIntents.isEmpty()){
                Intent chooserIntent=Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.share_dialog_btn_txt));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
            else{
                Intent shIntent = new Intent(android.content.Intent.ACTION_SEND);
                shIntent.setType("text/plain");
                shIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                shIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
                startActivity(Intent.createChooser(shIntent, getResources().getString(R.string.share_dialog_btn_txt)));
            }

        }

        updateShareFlagSharedPrefs(false);
        button.setEnabled(true);
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        button.setText(new String(Base64.decode(getResources().getString(R.string.d) , Base64.DEFAULT)));

    }

    public void showOthrDialog(){
        new OthrAppsDialog(this,linkOtherApps1,linkOtherApps2,logoOtherApps1,logoOtherApps2,textOtherApps1,textOtherApps2).show();
    }

    public void showRewardV(boolean mandatory){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.rv_title));
        alertDialog.setCancelable(false);
        if(mandatory)
            alertDialog.setMessage(new String(Base64.decode(getResources().getString(R.string.mandatory_rv_message), Base64.DEFAULT)));
        else
            alertDialog.setMessage(new String(Base64.decode(getResources().getString(R.string.boost_rv_message), Base64.DEFAULT)));
        if(mandatory)
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mRewardedVideoAd.isLoaded())
                                mRewardedVideoAd.show();
                            else {
                                updatedTimesSharedPrefs();
                                webView2.loadUrl(baseUrl);
                            }
                        }
                    });
        else{
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mRewardedVideoAd.isLoaded())
                                mRewardedVideoAd.show();
                            else {
                                updatedTimesSharedPrefs();
                                webView2.loadUrl(baseUrl);
                            }
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.btn_no_thanks),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    updatedTimesSharedPrefs();
                    webView2.loadUrl(baseUrl);
                }
            });

        }

        alertDialog.show();


    }


    public boolean shouldShowRateDialog(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        boolean mOptOut = pref_extra.getBoolean(KEY_OPT_OUT_RATE,false);
        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if (!mOptOut) {
            if(dTimes==rateThreshold)
                return true;
            else
                return false;
        }
        return false;

    }

    public boolean shouldShowShareDialog(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        boolean mOptOut = pref_extra.getBoolean(KEY_OPT_OUT_SHARE,false);
        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if (!mOptOut) {
            if(dTimes==shareThreshold)
                return true;
            else
                return false;
        }
        return false;

    }

    public boolean shouldShowOthrDialog(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if(dTimes==otherAppsThreshold)
            return true;
        else
            return false;


    }

    public boolean shouldShowIntAd(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);

        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if (dTimes!=0){
            if(dTimes==intAdInitialThreshold)
                return true;
            else{
                if(intAdContIncrementer!=0){
                    if(dTimes%intAdContIncrementer==0)
                        return true;
                    else
                        return false;

                }
                else
                    return false;
            }

        }
        else
            return false;

    }

    public boolean shouldShowRewardVMandatory(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);

        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if(dTimes==rewardVMandatoryThreshold)
            return true;
        else
            return false;


    }

    public boolean shouldShowRewardVBoost(Context context){

        SharedPreferences pref_extra = context.getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);

        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);

        if(dTimes==rewardVBoostThreshold)
            return true;
        else
            return false;


    }


    private void updatedTimesSharedPrefs() {

        SharedPreferences pref_extra = getApplicationContext().getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_extra.edit();
        int dTimes = pref_extra.getInt(KEY_DOWN_COUNT,0);
        dTimes=dTimes+1;
        editor.putInt(KEY_DOWN_COUNT,dTimes);
        editor.apply();
    }

    private void updateRateFlagSharedPrefs(boolean optOut) {

        SharedPreferences pref_extra = getApplicationContext().getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_extra.edit();
        editor.putBoolean(KEY_OPT_OUT_RATE,optOut);
        editor.apply();
    }

    private void updateShareFlagSharedPrefs(boolean optOut) {

        SharedPreferences pref_extra = getApplicationContext().getSharedPreferences(PREF_NAME_EXTRA,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_extra.edit();
        editor.putBoolean(KEY_OPT_OUT_SHARE,optOut);
        editor.apply();
    }


    public void showErrorDialogue() {
        try{
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage(new String (Base64.decode(getResources().getString(R.string.derror) , Base64.DEFAULT)));
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
        catch (Exception e){
            showGeneralErrorDialogue();
        }


    }

    public void showGeneralErrorDialogue() {
        try{
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
        }
        catch (Exception e){
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(onComplete);

    }



}
