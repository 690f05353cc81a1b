/*
 * Shows video sources as a list of media platforms beside a grid of the selected platform's
 * videos. onCreate builds the views, wires the click listeners, then requests the recommendation
 * list. The request callbacks post a Message to a main-looper UiHandler, which hides the loading
 * view and fills the platform list and the first platform's videos. Tapping a platform records its
 * version for red tips and swaps the grid; tapping a video opens it in an external app or in
 * VideoActivity. The back button finishes the screen and reports a close event to the SDK.
 */
package com.telvonix.sdk.ugc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.adpater.MediaPlatformAdapter;
import com.telvonix.sdk.ugc.adpater.VideoListAdapter;
import com.telvonix.sdk.ugc.entity.VideoInfo;
import com.telvonix.sdk.ugc.entity.VideoMediaPlatform;
import com.telvonix.sdk.ugc.service.VideoRecommendReq;
import com.telvonix.sdk.ugc.utils.PackageUtil;
import com.telvonix.sdk.ugc.utils.RedTipsHelper;
import com.telvonix.sdk.util.LocaleUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoListActivity extends BaseActivity
    implements View.OnClickListener, VideoRecommendReq.VideoRecommendCallback {

  private MediaPlatformAdapter mMediaAdapter;
  private VideoListAdapter mListAdapter;

  private ListView mediaPlatformLv;
  private GridView videoGv;
  private TextView emptyView;
  private View loadingView;
  /**
   * Created in onCreate before loadData() runs, so the request callbacks already have a target for
   * their messages.
   */
  private UiHandler mHandler;

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, VideoListActivity.class);
    activity.startActivity(intent);
    // Zero animation resources turn off the enter transition.
    activity.overridePendingTransition(0, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mHandler = new UiHandler(this);
    initView();
    bindListener();
    loadData();
  }

  @Override
  public int getContentViewId() {
    return R.layout.tpf_activity_ugc_video_list;
  }

  private void initView() {
    TextView titleTv = findViewById(R.id.title_tv);
    // Optional title from the SDK config; a null or empty value keeps the layout's default text.
    String customTitle = TPFSdk.getInstance().getTpfSdkConfigParam("ugc_video_title");
    if (!TextUtils.isEmpty(customTitle)) {
      titleTv.setText(customTitle);
    }
    mediaPlatformLv = findViewById(R.id.media_platform_lv);
    // Both adapters start with null data and are filled later by loadData(List) or
    // onClickMediaTab.
    mMediaAdapter = new MediaPlatformAdapter(this, null);
    mediaPlatformLv.setAdapter(mMediaAdapter);

    videoGv = findViewById(R.id.video_list_gv);
    mListAdapter = new VideoListAdapter(this, null);
    videoGv.setAdapter(mListAdapter);

    loadingView = findViewById(R.id.loading_view);
    emptyView = findViewById(R.id.empty_video_tip_tv);
    emptyView.setText(LocaleUtils.localized("tpf_ugc_empty_video"));
  }

  private void bindListener() {
    findViewById(R.id.iv_back).setOnClickListener(this);

    mediaPlatformLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClickMediaTab(position);
      }
    });

    videoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClickVideoItem(position);
      }
    });
  }

  private void loadData() {
    VideoRecommendReq.getVideoRecommendList(this);
  }

  private void onClickMediaTab(int position) {
    VideoMediaPlatform platform = mMediaAdapter.getItem(position);
    // Runs on every tap, even on the tab that is already selected, so the platform's version is
    // stored as soon as it is viewed.
    handleRedTips(platform);
    // Re-tapping the current tab leaves the grid alone. For example, with tab 1 selected, tapping
    // tab 1 only updates red tips and re-applies setSelectedPosition(1).
    if (position != mMediaAdapter.getSelectedPosition()) {
      List<VideoInfo> videoInfoList = platform.videoInfoList;
      if (videoInfoList == null || videoInfoList.isEmpty()) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
      mListAdapter.updateData(videoInfoList);
      // Returns the grid to its first item over 300 ms for the new list; this is skipped when the
      // list is empty.
      if (mListAdapter.getCount() > 0) {
        videoGv.smoothScrollToPositionFromTop(0, 0, 300);
      }
    }
    mMediaAdapter.setSelectedPosition(position);
  }

  /**
   * Overwrites the saved version only when it differs from the server's. A platform never seen
   * reads -1, so a server version of 3 gets stored as 3 on the first tap.
   */
  private static void handleRedTips(VideoMediaPlatform platform) {
    String mediaId = platform.mediaId;
    int version = platform.version;
    int saveVersion = RedTipsHelper.getVideoVersion(mediaId);
    if (saveVersion != version) {
      RedTipsHelper.updateVideoVersion(mediaId, version);
    }
  }

  private void onClickVideoItem(int position) {
    // The selected platform's mediaId decides which external app PackageUtil targets.
    VideoMediaPlatform platform = mMediaAdapter.getItem(mMediaAdapter.getSelectedPosition());
    VideoInfo videoInfo = mListAdapter.getItem(position);
    String url = videoInfo.url;
    String title = videoInfo.videoProfile;
    // openType 2 launches externally; if no app resolves the URL the intent is null and the tap
    // does nothing. Any other value plays in-app, using videoProfile as the title.
    if (videoInfo.openType == 2) {
      Intent intent = PackageUtil.getLaunchIntent(platform.mediaId, url);
      if (intent != null) {
        startActivity(intent);
      }
    } else {
      VideoActivity.start(this, url, title);
    }
  }

  private void onClosePage() {
    finish();
    // Reports the close to the SDK with code 0 after finishing the activity.
    TPFSdk.getInstance().onCommonResult(0, "", "CommonEventKey_Close_UGC_Video", null);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      onClosePage();
    }
  }

  @Override
  public void onGetVideoSuccess(List<VideoMediaPlatform> list) {
    // Passes the list through the main-looper handler instead of touching views here.
    Message msg = Message.obtain(mHandler);
    msg.obj = list;
    msg.what = UiHandler.VIDEO_LIST;
    msg.sendToTarget();
  }

  @Override
  public void onGetVideoFail(int code, String msg) {
    // The code and message are dropped; only the failure kind reaches the handler.
    Message message = Message.obtain(mHandler);
    message.what = UiHandler.VIDEO_LIST_FAIL;
    message.sendToTarget();
  }

  /**
   * Fills the platform list and shows the first platform's videos. A null or empty platform list,
   * or a first platform with no videos, shows the empty tip instead.
   */
  private void loadData(List<VideoMediaPlatform> list) {
    if (list != null && !list.isEmpty()) {
      mMediaAdapter.updateData(list);
      List<VideoInfo> videoList = list.get(0).videoInfoList;
      if (videoList != null && !videoList.isEmpty()) {
        mListAdapter.updateData(videoList);
      } else {
        emptyView.setVisibility(View.VISIBLE);
      }
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private static class UiHandler extends Handler {
    public static final int VIDEO_LIST = 1;
    public static final int VIDEO_LIST_FAIL = 2;

    /**
     * Weak, so a queued message does not keep a finished activity alive.
     */
    private final WeakReference<VideoListActivity> ref;

    public UiHandler(VideoListActivity activity) {
      // Bound to the main looper so that handleMessage can update views.
      super(Looper.getMainLooper());
      ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case VIDEO_LIST:
          loadDataSuccess(msg);
          break;
        case VIDEO_LIST_FAIL:
          loadDataFail();
          break;
        default:
          break;
      }
    }

    private void loadDataSuccess(Message msg) {
      VideoListActivity activity = ref.get();
      // The activity may already be collected when the response arrives
      if (activity == null) {
        return;
      }
      // The empty tip is hidden first because loadData(list) may show it again.
      activity.emptyView.setVisibility(View.GONE);
      activity.loadingView.setVisibility(View.GONE);
      // Unchecked cast; only onGetVideoSuccess sends VIDEO_LIST, and it sets obj to the platform
      // list.
      List<VideoMediaPlatform> list = (List<VideoMediaPlatform>) msg.obj;
      activity.loadData(list);
    }

    private void loadDataFail() {
      VideoListActivity activity = ref.get();
      if (activity == null) {
        return;
      }
      activity.emptyView.setVisibility(View.VISIBLE);
      activity.loadingView.setVisibility(View.GONE);
    }
  }
}
