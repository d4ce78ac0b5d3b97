// Stand-in for the ad SDK's native ad view (the SDK is not served by any registry): the built
// view and its parts, found by the builder's ids.
package com.lorratec.ad.view;

import android.view.View;
import android.widget.RatingBar;

public class AdNativeView {

    private final View mView;
    private final AdNativeViewBuilder mBuilder;

    AdNativeView(View view, AdNativeViewBuilder builder) {
        mView = view;
        mBuilder = builder;
    }

    public View getView() {
        return mView;
    }

    public View getTitleView() {
        return mView.findViewById(mBuilder.mTitleId);
    }

    public View getBodyView() {
        return mView.findViewById(mBuilder.mBodyId);
    }

    public View getCallToActionView() {
        return mView.findViewById(mBuilder.mCallToActionId);
    }

    public View getStoreView() {
        return mView.findViewById(mBuilder.mStoreId);
    }

    public View getPriceView() {
        return mView.findViewById(mBuilder.mPriceId);
    }

    public View getIconView() {
        return mView.findViewById(mBuilder.mIconId);
    }

    public View getImageView() {
        return mView.findViewById(mBuilder.mImageId);
    }

    public View getStarRatingView() {
        return mView.findViewById(mBuilder.mStarRatingId);
    }

    /** The star-rating view must be a RatingBar. */
    public void setStarRating(Double rating) {
        ((RatingBar) getStarRatingView()).setRating(rating.floatValue());
    }
}
