// Stand-in for the Facebook SDK's ShareHashtag: the stand-in dialog posts nowhere, so the tag is not kept.
package com.facebook.share.model;

public class ShareHashtag {

    public static class Builder {
        public Builder setHashtag(String tag) { return this; }
        public ShareHashtag build() { return new ShareHashtag(); }
    }
}
