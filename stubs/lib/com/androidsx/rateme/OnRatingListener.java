// Stand-in for the rate dialog library's listener (not served by any registry here).
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        DISMISSED_WITH_CROSS,
        LOW_RATING,
        HIGH_RATING_WENT_TO_GOOGLE_PLAY
    }

    void onRating(RatingAction action, float rating);
}
