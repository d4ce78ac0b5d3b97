/*
 * Serves a native ad whose content comes ready-made in the load parameters rather than from a
 * request. load takes the Unit out of params, wraps the caller's listener and reports loaded or
 * failed through sHandler. bind then fills an AdNativeView from the caller's builder with the
 * Unit's text and images, registers the bind and shown callbacks, and attaches a click handler
 * that opens the ad URL. The getters read the stored Unit and return null when none was loaded, so
 * bind and click handling depend on load having run first.
 */
package com.lorratec.ad.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.ImageUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeView;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.lorratec.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeCustom extends AdNative {

    private static final Logger log = LoggerFactory.getLogger(
            AdNativeCustom.class.getSimpleName());

    /**
     * Defaults to true until load reads the real value from params; bind passes it on to
     * bindOnShown.
     */
    private boolean mDestroyOnDetach = true;

    private Unit mAd;

    private Context mContext;

    /**
     * Holds the wrapper built in load, not the caller's own listener; the click handler skips it
     * while it is still null.
     */
    private AdListener<AdNative> mListener;

    @Override
    public void load(final Context context, Map<String, Object> params,
                     final AdListener<AdNative> listener) {
        mContext = context;

        mUnit = AdUtil.getUnit(params);

        // Each load builds its own timeout helper and AdListeners wrapper, so callbacks from that
        // load are routed through that call's instance.
        final TimeoutHelper timeoutHelper = new TimeoutHelper();
        final AdLogger adLogger = AdUtil.getLogger(params);
        final AdListener<AdNative> adListener
                = new AdListeners<>(timeoutHelper, adLogger,
                listener);
        mListener = adListener;
        mDestroyOnDetach = AdUtil.getDestroyOnDetach(params);
        mAd = AdUtil.getUnit(params);

        log.debug("loadAd");
        // onLoad is reported before the outcome, whether or not a Unit was found.
        adListener.onLoad(this);
        // A missing Unit is the only failure: it is posted with code 2 and the message shown. Any
        // non-null Unit counts as loaded, without checking its fields.
        if (mAd == null) {
            log.debug("onFailed");
            AdUtil.postOnFailed(sHandler, adListener, this,
                    2, "ad is empty", null);
            return;
        } else {
            log.debug("onLoaded");
            AdUtil.postOnLoaded(sHandler, adListener, this);
        }


    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);

    }

    public Object getMainImage() {
        return mAd != null ? mAd.getImg_url() : null;
    }

    public Object getIconImage() {
        return mAd != null ? mAd.getIcon_url() : null;
    }

    public String getClickUrl() {
        return mAd != null ? mAd.getUrl() : null;
    }

    public String getCallToAction() {
        return mAd != null ? mAd.getCall_to_action() : null;
    }

    public String getTitle() {
        return mAd != null ? mAd.getTitle() : null;
    }

    public String getText() {
        return mAd != null ? mAd.getContent() : null;
    }

    /**
     * Price, store and rating have no source in Unit, so bind sets price and store text to null
     * and passes a rating of 0.0.
     */
    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return 0.0;
    }

    public String getStore() {
        return null;
    }

    /**
     * Only non-empty String URLs reach the shared ImageLoader; null, empty or non-String images
     * leave the view as it was.
     */
    public void loadImage(Object image, View view) {
        if (image instanceof String) {
            String url = (String) image;
            if (!StringUtil.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url,
                        ImageUtil.createViewAware(view));
            }
        }
    }

    public void prepare(View view) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch and the listener report sit in separate try blocks, so a click whose
                // URL cannot be opened is still reported through onClicked.
                try {
                    String clickUrl = getClickUrl();
                    if (!StringUtil.isEmpty(clickUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(clickUrl));
                        // NEW_TASK lets the intent start from mContext, which load may receive as
                        // a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    log.warn("onClick", e);
                }
                try {
                    if (mListener != null) {
                        mListener.onClicked(AdNativeCustom.this);
                    }
                } catch (Exception e) {
                    log.warn("onClick", e);
                }
            }
        });

    }

    @Override
    public View bind(Context context, AdNativeViewBuilder vb, ViewGroup vg) {
        // Returns null without calling the builder when no ad was loaded, and also when the
        // builder yields no AdNativeView or no root view.
        if (mAd == null) {
            return null;
        }
        AdNativeView anv = vb.build(vg);
        if (anv == null) {
            return null;
        }
        View view = anv.getView();
        if (view == null) {
            return null;
        }
        View iconView = anv.getIconView();
        if (iconView != null) {
            loadImage(getIconImage(), iconView);
        }
        // The title, body, call-to-action, store and price views are cast to TextView, so a
        // builder returning another view type for any of them makes bind throw ClassCastException.
        TextView textView = (TextView) anv.getTitleView();
        if (textView != null) {
            textView.setText(getTitle());
        }
        textView = (TextView) anv.getBodyView();
        if (textView != null) {
            textView.setText(getText());
        }
        textView = (TextView) anv.getCallToActionView();
        if (textView != null) {
            textView.setText(getCallToAction());
        }
        textView = (TextView) anv.getStoreView();
        if (textView != null) {
            textView.setText(getStore());
        }
        textView = (TextView) anv.getPriceView();
        if (textView != null) {
            textView.setText(getPrice());
        }
        View ratingView = anv.getStarRatingView();
        if (ratingView != null) {
            anv.setStarRating(getStarRating());
        }
        View imageView = anv.getImageView();
        // The main image is loaded only into an actual ImageView, which is then made visible.
        if (imageView instanceof ImageView) {
            loadImage(getMainImage(), imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // Callbacks are set up only after every field is filled, and prepare comes last so the
        // returned root view carries the click handler.
        AdUtil.postOnBind(sHandler, mListener, this);
        AdUtil.bindOnShown(log, sHandler, view, this, mListener,
                mDestroyOnDetach);

        prepare(view);
        return view;
    }


}
