// Stand-in for the Facebook SDK's ShareContent: base of link and photo content.
package com.facebook.share.model;

public abstract class ShareContent<P extends ShareContent<P, E>, E> {
}
