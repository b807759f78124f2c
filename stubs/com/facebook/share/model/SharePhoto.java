// Stand-in for the Facebook SDK (a sign-in and social service): one picture to share, with a caption.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    private final Uri imageUrl;
    private final String caption;

    private SharePhoto(Uri imageUrl, String caption) {
        this.imageUrl = imageUrl;
        this.caption = caption;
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
            return new SharePhoto(imageUrl, caption);
        }
    }
}
