// Stand-in for the Facebook SDK (sign-in and sharing): a post of a link with a quote.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds the link and hashtag itself; in the Facebook SDK both belong to ShareContent, which this
 * stub's base leaves empty.
 */
public final class ShareLinkContent extends ShareContent {
    private final String quote;
    private final ShareHashtag hashtag;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        hashtag = builder.hashtag;
        contentUrl = builder.contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private String quote;
        private ShareHashtag hashtag;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
