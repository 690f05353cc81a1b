// Stand-in for the Facebook SDK's ShareLinkContent: a link and a quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        quote = b.quote;
    }

    public Uri getContentUrl() { return contentUrl; }
    public String getQuote() { return quote; }

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        /**
         * The tag is dropped here, while the SDK's builder keeps it on the content.
         */
        public Builder setShareHashtag(ShareHashtag tag) { return this; }
        public Builder setContentUrl(Uri url) { contentUrl = url; return this; }
        public Builder setQuote(String q) { quote = q; return this; }
        public ShareLinkContent build() { return new ShareLinkContent(this); }
    }
}
