/*
 * Lists media platforms, highlights one selected entry and shows a red dot on platforms whose
 * server version differs from the stored one. The first time a platform is seen, its server
 * version is stored and no dot shows. So a dot appears only once the server later reports a
 * different version.
 */
package com.telvonix.sdk.ugc.adpater;

import android.content.Context;
import android.view.View;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.entity.VideoMediaPlatform;
import com.telvonix.sdk.ugc.utils.RedTipsHelper;

import java.util.List;

public class MediaPlatformAdapter extends BaseUgcAdapter<VideoMediaPlatform> {
    /**
     * Defaults to 0, so the first platform is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public MediaPlatformAdapter(Context context, List<VideoMediaPlatform> dataSets) {
        super(context, R.layout.tpf_item_ugc_media_platform, dataSets);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    void convert(ViewHolder holder, VideoMediaPlatform data, int position) {
        holder.setText(R.id.media_platform_tv, data.name);
        holder.setSelected(R.id.media_platform_tv, position == selectedPosition);

        String mediaId = data.mediaId;
        int serverVersion = data.version;
        int clientVersion = RedTipsHelper.getVideoVersion(mediaId);
        // -1: no version stored locally yet
        if (clientVersion == -1) {
            RedTipsHelper.updateVideoVersion(mediaId, serverVersion);
            holder.getView(R.id.red_tips_iv).setVisibility(View.INVISIBLE);
        } else if (clientVersion == serverVersion) {
            holder.getView(R.id.red_tips_iv).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.red_tips_iv).setVisibility(View.VISIBLE);
        }
    }
}
