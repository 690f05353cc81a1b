/*
 * Supplies the two hooks of BaseAlbumFragment: the item layout used for screenshots and the
 * AlbumManager content type this tab shows.
 */
package com.telvonix.sdk.ugc.ui;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;

/**
 * The album tab of the screenshots.
 */
public class ScreenshotFragment extends BaseAlbumFragment {

    public static ScreenshotFragment newInstance() {
        return new ScreenshotFragment();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tpf_ugc_item_album_screenshot;
    }

    @Override
    protected int getContentType() {
        return AlbumManager.SCREENSHOT;
    }
}
