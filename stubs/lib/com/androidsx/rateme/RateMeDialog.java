// Stand-in for the rate dialog library (not served by any registry here): a header with the app's icon
// and name and a close cross, a body with a rating bar and a rate button. Four stars or more open the
// app's store page.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("package", packageName);
            args.putString("app", appName);
        }

        public Builder showAppIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerBg", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyBg", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyText", color);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateBg", color);
            return this;
        }

        public Builder setRateButtonTextColor(int color) {
            args.putInt("rateText", color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final Context context = getActivity();

        LinearLayout header = new LinearLayout(context);
        header.setBackgroundColor(args.getInt("headerBg", Color.DKGRAY));
        ImageView icon = new ImageView(context);
        if (args.containsKey("icon")) {
            icon.setImageResource(args.getInt("icon"));
        }
        TextView name = new TextView(context);
        name.setText(args.getString("app"));
        name.setTextColor(Color.WHITE);
        name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView cross = new TextView(context);
        cross.setText("X");
        cross.setTextColor(Color.WHITE);
        cross.setPadding(24, 8, 24, 8);
        header.addView(icon);
        header.addView(name);
        header.addView(cross);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(args.getInt("bodyBg", Color.WHITE));
        TextView question = new TextView(context);
        question.setText("How do you like " + args.getString("app") + "?");
        question.setTextColor(args.getInt("bodyText", Color.BLACK));
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        Button rate = new Button(context);
        rate.setText("Rate");
        rate.setBackgroundColor(args.getInt("rateBg", Color.DKGRAY));
        rate.setTextColor(args.getInt("rateText", Color.WHITE));
        body.addView(header);
        body.addView(question);
        body.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        body.addView(rate);

        final OnRatingListener listener = args.getParcelable("listener");
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRating(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, ratingBar.getRating());
                dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = ratingBar.getRating();
                if (rating >= 4) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + args.getString("package"))));
                    listener.onRating(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
                } else {
                    listener.onRating(OnRatingListener.RatingAction.LOW_RATING, rating);
                }
                dismiss();
            }
        });
        return new AlertDialog.Builder(context).setView(body).create();
    }
}
