// Stand-in for the ad SDK's image helper (the SDK is not served by any registry).
package com.lorratec.ad.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ImageUtil {

    /** An ImageView gets the image as its content, any other view as its background. */
    public static ImageAware createViewAware(View view) {
        if (view instanceof ImageView) {
            return new ImageViewAware((ImageView) view);
        }
        return new ViewAware(view) {
            @Override
            protected void setImageDrawableInto(Drawable drawable, View v) {
                v.setBackground(drawable);
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View v) {
                v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
            }
        };
    }
}
