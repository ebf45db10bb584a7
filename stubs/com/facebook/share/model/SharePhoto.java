// Stand-in (stubs/) for the Facebook SDK's SharePhoto: only the members this project calls.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

// The builder here sets only a bitmap; the photo has no image URL, caption or extra parameters.
public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUrl() {
        return null;
    }

    public String getCaption() {
        return null;
    }

    public Bundle getParameters() {
        return new Bundle();
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
