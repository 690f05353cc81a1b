// Stand-in for the Facebook SDK's ShareContent: base of link and photo content, with the hashtag.
package com.facebook.share.model;

public abstract class ShareContent<P extends ShareContent<P, E>, E> {
    private final ShareHashtag hashtag;

    protected ShareContent(ShareHashtag hashtag) { this.hashtag = hashtag; }
    public ShareHashtag getShareHashtag() { return hashtag; }
}
