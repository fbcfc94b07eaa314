package com.community.data.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtil {
    /**
     * Loads url into imageView through xUtils. placeholderRes (0 = none) shows while loading and
     * on failure.
     */
    public static void display(ImageView imageView, String url, int placeholderRes) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        if (placeholderRes != 0) {
            builder.setLoadingDrawableId(placeholderRes);
            builder.setFailureDrawableId(placeholderRes);
        }
        x.image().bind(imageView, url, builder.build());
    }
}
