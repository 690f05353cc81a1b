/*
 * Supplies the two hooks of BaseAlbumFragment: the item layout used for recordings and the
 * AlbumManager content type this tab shows.
 */
package com.telvonix.sdk.ugc.ui;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;

/**
 * The album tab of the screen recordings.
 */
public class ScreenRecordFragment extends BaseAlbumFragment {

    public static ScreenRecordFragment newInstance() {
        return new ScreenRecordFragment();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tpf_ugc_item_album_record;
    }

    @Override
    protected int getContentType() {
        return AlbumManager.SCREEN_RECORD;
    }
}
