/*
 * Plays a video full screen from a URL extra, with a controller titled from a second extra, and
 * ties playback to the activity lifecycle.
 */
package com.telvonix.sdk.ugc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.utils.VideoPlayerUtils;
import com.telvonix.sdk.ugc.view.FullScreenVideoController;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends BaseActivity {

    private static final String VIDEO_TITLE = "videoTitle";
    private static final String VIDEO_URL = "videoUrl";

    private VideoView mVideoView;

    /**
     * Starts with no transition animation.
     */
    public static void start(Activity activity, String videoUrl, String videoTitle) {
        Intent intent = new Intent(activity,VideoActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(VIDEO_TITLE, videoTitle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.tpf_activity_ugc_video;
    }

    private void initView() {
        mVideoView = findViewById(R.id.player);
        // Full-screen mode is entered before the URL is set. The raw extra goes through
        // VideoPlayerUtils.getUrl before the player receives it.
        mVideoView.startFullScreen();

        String videoUrl = VideoPlayerUtils.getUrl(getIntent().getStringExtra(VIDEO_URL));
        mVideoView.setUrl(videoUrl);
        FullScreenVideoController videoController = new FullScreenVideoController(this);
        videoController.addDefaultControlComponent(getIntent().getStringExtra(VIDEO_TITLE));
        mVideoView.setVideoController(videoController);
        mVideoView.start();
    }

    /**
     * Pauses and resumes with the activity, and releases the player on destroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
    }

    /**
     * Back goes to the player first; the activity handles it only when the player does not consume
     * it.
     */
    @Override
    public void onBackPressed() {
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
