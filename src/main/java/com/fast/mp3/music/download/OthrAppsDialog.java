/*
 * Shows a titled dialog with two app entries, each filled by bindApp from the link, logo address
 * and text passed to the constructor. Tapping an entry starts a view intent for its link and
 * closes the dialog.
 */
package com.fast.mp3.music.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Lists the two promoted apps of the config; a tap opens the app's link.
 */
public class OthrAppsDialog extends Dialog {

    public OthrAppsDialog(Context context, String linkOtherApps1, String linkOtherApps2, String logoOtherApps1,
                          String logoOtherApps2, String textOtherApps1, String textOtherApps2) {
        super(context);
        setTitle(R.string.othr_apps_txt_btn);
        setContentView(R.layout.dialog_othr_apps);
        bindApp(R.id.app1, R.id.logo1, R.id.text1, linkOtherApps1, logoOtherApps1, textOtherApps1);
        bindApp(R.id.app2, R.id.logo2, R.id.text2, linkOtherApps2, logoOtherApps2, textOtherApps2);
    }

    private void bindApp(int appId, int logoId, int textId, final String link, String logo, String text) {
        ((TextView) findViewById(textId)).setText(text);
        // Picasso only gets a non-empty logo address; otherwise the image view keeps whatever its
        // layout shows.
        if (logo != null && !logo.isEmpty()) {
            Picasso.with(getContext()).load(logo).into((ImageView) findViewById(logoId));
        }
        findViewById(appId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed only when tapped, and a market link, for example, goes to
                // whichever app handles that scheme; the dialog is dismissed after the activity
                // starts.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                dismiss();
            }
        });
    }
}
