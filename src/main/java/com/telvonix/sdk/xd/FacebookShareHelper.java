/*
 * Shares an image or a link through the Facebook ShareDialog and reports the outcome to XDSdk.
 * shareImage and shareLink build the content, and startShare opens a dialog wired to the shared
 * callbackManager with this object as its callback. The host activity must pass its results to
 * onActivityResult; only then does the callback manager call onSuccess, onCancel or onError.
 */
package com.telvonix.sdk.xd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper implements FacebookCallback<Sharer.Result> {

    /**
     * A single instance keeps one callbackManager alive between opening a dialog and receiving its
     * activity result.
     */
    static final FacebookShareHelper INSTANCE = new FacebookShareHelper();

    final CallbackManager callbackManager = CallbackManager.Factory.create();

    void shareImage(Activity activity, String filePath) {
        // The whole file is decoded into memory; BitmapFactory returns null if the path cannot be
        // read or decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        startShare(activity, content);
    }

    /**
     * The hashtag is always set, while the URL and the quote are added only when non-empty.
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    void shareLink(Activity activity, String quote, String contentUrl, String tag) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(tag)
                        .build());
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(quote)) {
            builder.setQuote(quote);
        }
        startShare(activity, builder.build());
    }

    private void startShare(Activity activity, ShareContent<?, ?> content) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // Every new dialog is registered against the same callbackManager, so results from any
        // share pass through it.
        shareDialog.registerCallback(callbackManager, this);
        shareDialog.show(content);
    }

    /**
     * Must be called from the activity's onActivityResult; without it, none of the three callbacks
     * below runs.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        // Cancel, error and success each report their own numeric code and message, with the same
        // trailing "8".
        XDSdk.getInstance().onGameShareResult(16, "cancel", "8");
    }

    @Override
    public void onError(FacebookException exception) {
        // The exception's message may be null, and it is passed on as is.
        XDSdk.getInstance().onGameShareResult(13, exception.getMessage(), "8");
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        XDSdk.getInstance().onGameShareResult(12, "success", "8");
    }
}
