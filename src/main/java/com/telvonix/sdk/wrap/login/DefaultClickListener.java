/*
 * Does nothing for each of the three TipsActivity callbacks, so subclasses override only the
 * buttons they handle.
 */
package com.telvonix.sdk.wrap.login;

import com.telvonix.sdk.wrap.login.ui.TipsActivity;

public class DefaultClickListener implements TipsActivity.OnClickListener{
    @Override
    public void onPositiveBtnClick() {

    }

    @Override
    public void onNegativeBtnClick() {
    }

    @Override
    public void onCloseClick() {

    }
}
