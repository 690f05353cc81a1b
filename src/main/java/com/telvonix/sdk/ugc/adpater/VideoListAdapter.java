/*
 * Binds each video's thumbnail URL, with rounded corners, and its profile text into the video item
 * layout.
 */
package com.telvonix.sdk.ugc.adpater;

import android.content.Context;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.entity.VideoInfo;

import java.util.List;

public class VideoListAdapter extends BaseUgcAdapter<VideoInfo> {
    public final static String WH_UI = "wh";
    public final static String NHSY = "nhsy";
    public VideoListAdapter(Context context, List<VideoInfo> data) {
        super(context, R.layout.tpf_item_ugc_video, data);
    }

    @Override
    void convert(ViewHolder holder, VideoInfo data, int position) {
        // Read on every bind. A positive pixel radius rounds the corners, and 0 loads the
        // thumbnail plain.
        int  radius = mContext.getResources().getDimensionPixelSize(R.dimen.tpf_ugc_thumbnail_cover_radius);
        holder.setImageByUrl(R.id.thumbnail_video_iv, data.thumbnailUrl,radius);
        holder.setText(R.id.video_profile,data.videoProfile);
    }
}
