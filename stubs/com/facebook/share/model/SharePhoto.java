// Stand-in for the Facebook SDK (sign-in and sharing): one picture of a photo share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only an image Uri and a caption; the SDK's SharePhoto can carry a Bitmap instead.
 */
public final class SharePhoto {
    private final Uri imageUrl;
    private final String caption;

    private SharePhoto(Builder builder) {
        imageUrl = builder.imageUrl;
        caption = builder.caption;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public String getCaption() {
        return caption;
    }

    public static final class Builder {
        private Uri imageUrl;
        private String caption;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
