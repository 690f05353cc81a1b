/*
 * Shows a full-screen preview of a screenshot or a screen recording, with buttons to save, share,
 * close and, for fresh game screenshots, delete. It can be launched in two ways. One is with a
 * file path to an existing item. The other is right after a game screenshot: it takes the game
 * info as JSON, composes the screenshot with a logo and player info into a bitmap, saves it as a
 * JPEG, then plays an overlay animation before showing the controls. Share buttons and their
 * reward badges come from ShareManager. Share outcomes update those badges through the maps keyed
 * by platform.
 */
package com.telvonix.sdk.ugc.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.fusion.platform.share.Share;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.album.SaveToAlbumTask;
import com.telvonix.sdk.ugc.blurry.Blurry;
import com.telvonix.sdk.ugc.entity.ShareGameInfo;
import com.telvonix.sdk.ugc.entity.ShareReward;
import com.telvonix.sdk.ugc.screenshot.ScreenshotManager;
import com.telvonix.sdk.ugc.utils.GsonUtils;
import com.telvonix.sdk.ugc.utils.PermissionUtils;
import com.telvonix.sdk.ugc.utils.ShareManager;
import com.telvonix.sdk.ugc.utils.ToastUtils;
import com.telvonix.sdk.ugc.view.WindowVideoController;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Acts as its own click, save-result, animator and album-click listener, so every callback lands
 * back in this instance.
 */
public class PreviewActivity extends Activity implements View.OnClickListener,
        SaveToAlbumTask.OnResultListener, Animator.AnimatorListener, AlbumManager.OnAlbumClickListener {

    private static final String KEY_FROM_GAME_SCREENSHOT = "startFromGameScreenshot";
    public static final String KEY_GAME_INFO = "gameInfo";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_FILE_PATH = "filePath";
    private ImageView screenshotIv;
    private ImageView closeIv;
    private ViewGroup shareBtnContainer;
    private ViewGroup controlBtnContainer;

    private ImageView blurView;
    private VideoView mVideoView;
    /**
     * In the game-screenshot flow this starts out null and is set to the saved composite JPEG once
     * drawScreenshotView succeeds.
     */
    private String mContentFilePath;//屏幕文件路径
    private int mContentType;
    private View borderView;
    private View btnContainerBg;
    /**
     * Set only in the screenshot branch. It decides whether onDestroy reports the screenshot
     * closing to ScreenshotManager.
     */
    private boolean mLaunchFromGameScreenshot;

    /**
     * Reward badge views keyed by platform, filled only for buttons that show a reward, so
     * handleShareResult can hide them after a rewarded share.
     */
    private final Map<String, View> mRewardCounts = new HashMap<>();
    private final Map<String, View> mRewardIcons = new HashMap<>();

    /**
     * Opens the preview of an existing file with fade transitions, which match the ones finish
     * plays.
     */
    public static void start(Activity activity, int contentType, String filePath) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra(KEY_FILE_PATH, filePath);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.tpf_ugc_alpha_enter, R.anim.tpf_ugc_alpha_exit);
    }

    /**
     * Launched from the SDK's current activity with no file path; the image is built later from
     * the game info JSON, and no transition plays so the screenshot appears in place.
     */
    public static void startAfterScreenshot(String gameInfo) {
        Activity activity = TPFSdk.getInstance().getContext();

        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, AlbumManager.SCREENSHOT);
        intent.putExtra(KEY_GAME_INFO, gameInfo);
        intent.putExtra(KEY_FROM_GAME_SCREENSHOT, true);

        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before setContentView, because getContentViewId picks the layout
        // from mContentType; a missing type falls back to screenshot.
        mContentType = getIntent().getIntExtra(KEY_CONTENT_TYPE, AlbumManager.SCREENSHOT);
        mContentFilePath = getIntent().getStringExtra(KEY_FILE_PATH);

        Window window = getWindow();
        // Immersive flags and cutout mode are applied before the content is set, so the preview
        // lays out edge to edge, including under a notch on P and later.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        super.onCreate(savedInstanceState);
        DensityUtils.resetDensity(this);
        setContentView(getContentViewId());
        initView();
        registerShareListener();
    }

    private void registerShareListener() {
        // Screenshots and recordings register different share scenes; the listener is unregistered
        // in onDestroy.
        int  scene = mContentType == AlbumManager.SCREENSHOT ? ShareManager.SHARE_SCENE_ID : ShareManager.VIDEO_SHARE_SCENE_ID;
        ShareSdk.getInstance().setScene(scene);
        ShareManager.INSTANCE.registerShareListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.tpf_ugc_alpha_enter, R.anim.tpf_ugc_alpha_exit);
    }

    private void initView() {
        initCommonView();
        initShareBtn();
        initContentView();
    }

    /**
     * 初始化共有的控件
     */
    private void initCommonView() {
        controlBtnContainer = findViewById(R.id.control_btn_container);
        closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(this);
        TextView btnSave = findViewById(R.id.btn_save);
        btnSave.setTypeface(AlbumManager.getAlbumFont());
        btnSave.setOnClickListener(this);
        setBtnContainerHeight(btnSave);
    }

    /**
     * The background behind the buttons is sized in a posted runnable, because the save button's
     * measured height is known only after layout. For example, a 40px button with 10dp at 3x
     * density gives 70px.
     */
    private void setBtnContainerHeight(View save) {
        btnContainerBg = findViewById(ResourceUtils.getIdByName("btn_container_bg"));
        if (btnContainerBg != null) {
            save.post(() -> {
                int height = save.getMeasuredHeight();
                ViewGroup.LayoutParams params = btnContainerBg.getLayoutParams();
                params.height = height + ResourceUtils.dip2px(this, 10.0f);
                btnContainerBg.setLayoutParams(params);
            });
        }
    }

    /**
     * Recordings offer only the platform whose key is "10", while screenshots get a button for
     * each listed platform. With no matching platform the share divider is hidden.
     */
    private void initShareBtn(){
        shareBtnContainer = findViewById(R.id.ll_share_container);
        List<String> platforms = ShareManager.INSTANCE.getSharePlatforms();
        int scene = mContentType == AlbumManager.SCREENSHOT ? ShareManager.SHARE_SCENE_ID : ShareManager.VIDEO_SHARE_SCENE_ID;
        Map<String, ShareReward> rewardsMap = ShareManager.INSTANCE.getRewardInfo(scene);
        if (AlbumManager.SCREEN_RECORD == mContentType){
            if (platforms != null && platforms.contains("10")){
                addShareBtn("10", shareBtnContainer,rewardsMap);
            }else {
                hideShareDivider();
            }
        }else {
            if (platforms != null && !platforms.isEmpty()){
                for (String platform : platforms) {
                    addShareBtn(platform, shareBtnContainer,rewardsMap);
                }
            }else {
                hideShareDivider();
            }
        }
    }

    private void hideShareDivider() {
        View onlyShareDivider = findViewById(ResourceUtils.getIdByName("share_divider"));
        if (onlyShareDivider != null){
            onlyShareDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A button is added only when the platform has a share resource and a mipmap icon. Its tag
     * holds the platform key, which the share click reads back.
     */
    private void addShareBtn(String platform, ViewGroup container,Map<String, ShareReward> rewardsMap) {
        ShareManager.ShareResource shareResource = ShareManager.INSTANCE.getShareResource(platform);
        if (shareResource == null) {
            return;
        }

        int id = ResourceUtils.getResIdByName("mipmap", shareResource.resName);
        if (id > 0) {
            View shareBtn = LayoutInflater.from(this).inflate(R.layout.tpf_ugc_share_button, container, false);
            shareBtn.setTag(platform);
            shareBtn.setOnClickListener(this);
            ImageView ivIcon = shareBtn.findViewById(R.id.iv_share);
            ivIcon.setImageResource(id);

            TextView tvDesc = shareBtn.findViewById(R.id.tv_share);
            if (mContentType == AlbumManager.SCREEN_RECORD) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setTypeface(AlbumManager.getAlbumFont());
                tvDesc.setText(shareResource.name);
            }

            ImageView ivShareReward = shareBtn.findViewById(R.id.iv_share_reward);
            TextView tvRewardCount = shareBtn.findViewById(R.id.tv_reward_count);
            if (rewardsMap != null) {
                ShareReward shareReward = rewardsMap.get(shareResource.platform);
                if (shareReward != null){
                    int reward = ResourceUtils.getResIdByName("mipmap", "tpf_share_reward_" + shareReward.rewardIcon);
                    // A badge shows only when its icon resource exists and the count is positive;
                    // only then are its views registered for handleShareResult.
                    if (reward > 0 && shareReward.rewardCount > 0) {
                        mRewardIcons.put(shareReward.platform,ivShareReward);
                        mRewardCounts.put(shareReward.platform,tvRewardCount);
                        ivShareReward.setVisibility(View.VISIBLE);
                        ivShareReward.setImageResource(reward);
                        tvRewardCount.setText(String.valueOf(shareReward.rewardCount));
                        Typeface rewardFont = AlbumManager.getRewardFont();
                        tvRewardCount.setTypeface(rewardFont);
                    }
                }
            }
            container.addView(shareBtn);
        }
    }

    private void initContentView() {
        if (mContentType == AlbumManager.SCREENSHOT) {
            initScreenshot();
        } else {
            initVideo();
        }
    }

    /**
     * 初始化截屏预览
     */
    private void initScreenshot() {
        screenshotIv = findViewById(R.id.iv_screenshot);
        borderView = findViewById(R.id.border_iv);
        // The screenshot view is sized to the screen's aspect ratio scaled into the free area, not
        // to the bitmap's own size.
        int[] fitScreenSize = setImageSize();
        screenshotIv.getLayoutParams().width = fitScreenSize[0];
        screenshotIv.getLayoutParams().height = fitScreenSize[1];

        mLaunchFromGameScreenshot = getIntent().getBooleanExtra(KEY_FROM_GAME_SCREENSHOT,false);
        if (mLaunchFromGameScreenshot){
            // blurView must be found before drawScreenshotView, because resolveScreenshot writes
            // the decoded game image into it.
            blurView = findViewById(R.id.blur_view);
            drawScreenshotView();
            initDeleteBtn();
            playAnimator();
        }else {
            // In the file-path flow there is no animation, so the static background and all
            // controls are shown at once.
            Bitmap bitmap = BitmapFactory.decodeFile(mContentFilePath);
            screenshotIv.setImageBitmap(bitmap);
            findViewById(R.id.root).setBackgroundResource(R.drawable.tpf_ugc_preview_bg);
            initOtherViews();
        }
    }

    private void initDeleteBtn() {
        TextView btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(this);
        btnDelete.setTypeface(AlbumManager.getAlbumFont());
    }

    /**
     * The free area is the screen size minus the dimensions kept for the surrounding UI.
     */
    private int[] getMaxSize(){
        int applyHeight = getResources().getDimensionPixelSize(R.dimen.tpf_ugc_preview_used_height_space);
        int applyWidth = getResources().getDimensionPixelSize(R.dimen.tpf_ugc_preview_used_width_space);

        int[] screenSize = AlbumManager.getScreenSize(this);
        int maxWidth = screenSize[0] - applyWidth;
        int maxHeight = screenSize[1] - applyHeight;
        return new int[]{maxWidth,maxHeight};
    }

    /**
     * The same scale is applied to both sides, using the tighter axis. For example, a 2400x1080
     * screen with a 2200x900 free area gives min(0.917, 0.833) = 0.833 and a 2000x900 image.
     */
    private int[] setImageSize(){
        int[] screenSize = AlbumManager.getScreenSize(this);
        int[] maxSize = getMaxSize();
        float screenWidth = screenSize[0];
        float screenHeight = screenSize[1];
        // scale the screen size down to fit within the max size, keeping the aspect ratio
        float scale = Math.min(maxSize[0] / screenWidth, maxSize[1] / screenHeight);
        return new int[]{Math.round(screenWidth * scale), Math.round(screenHeight * scale)};
    }

    /**
     * 初始化小视频预览
     */
    private void initVideo() {
        // Unlike screenshots, recordings have no intro animation, so the controls are made visible
        // right away.
        shareBtnContainer.setVisibility(View.VISIBLE);
        controlBtnContainer.setVisibility(View.VISIBLE);

        mVideoView = findViewById(R.id.video_view);
        setVideoSize();

        String url = "file://" + mContentFilePath;
        mVideoView.setUrl(url);
        WindowVideoController controller = new WindowVideoController(this);
        controller.addDefaultControlComponent();
        mVideoView.setVideoController(controller);
        mVideoView.start();
    }

    /**
     * The scale steps down from 1 by 0.1 until both sides fit the free area. For example,
     * 2400x1080 into 2200x900: at 0.9 it is 2160x972, still too tall, and at 0.8 it is 1920x864,
     * which fits. If no step fits, the last size computed is kept.
     */
    private void setVideoSize() {
        int[] size = AlbumManager.getScreenSize(this);
        int maxWidth = size[0];
        int dstWidth = maxWidth;
        int maxHeight = size[1];
        int dstHeight = maxHeight;

        float ratio = 1;
        int[] maxSize = getMaxSize();
        while (ratio > 0){
            dstWidth = (int) (maxWidth * ratio);
            dstHeight = (int) (maxHeight * ratio);
            if (dstWidth <= maxSize[0] && dstHeight <= maxSize[1]){
                break;
            }
            ratio -= 0.1f;
        }

        mVideoView.getLayoutParams().width = dstWidth;
        mVideoView.getLayoutParams().height = dstHeight;
    }

    /**
     * When the overlay animation ends, onAnimationEnd reveals the rest of the preview.
     */
    private void playAnimator() {
        findViewById(R.id.ll_overlay).setVisibility(View.VISIBLE);
        ScreenshotManager.playAnimator(findViewById(R.id.top_overlay),
                findViewById(R.id.bottom_overlay), this);
    }

    public int getContentViewId() {
        if (mContentType == AlbumManager.SCREENSHOT) {
            return R.layout.tpf_activity_ugc_preview_screenshot;
        } else {
            return R.layout.tpf_activity_ugc_preview_video;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested again on each resume. mVideoView is non-null only in video mode,
        // so screenshots skip playback control.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the share listener removed before super.onDestroy. The close
        // notice goes out only for the game-screenshot flow.
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mLaunchFromGameScreenshot){
            ScreenshotManager.onCloseScreenshot();
        }
        ShareManager.INSTANCE.unregisterShareListener();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the platform layer only while a share platform is set, so
        // that share SDK can finish its own activity round trip.
        if (Share.of().platform != null) {
            TPFPlatform.getInstance().onShareActivityResult(Share.of().getPlatId(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result of a save-permission request continues the save only if no permission was
        // denied.
        if (PermissionUtils.REQUEST_CODE_SAVE_PERMISSIONS == requestCode) {
            resolvePermissionResult(grantResults);
        }
    }

    private void resolvePermissionResult(int[] grantResults) {
        boolean permissionResult = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                permissionResult = false;
                break;
            }
        }

        if (permissionResult) {
            executeSaveTask();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_save) {
            clickSave();
        } else if (id == R.id.btn_delete) {
            clickDelete();
        } else {
            // Any other clicked view is taken to be a share button, and its tag is cast to the
            // platform key.
            share(v);
        }
    }

    private void onToastClick() {
        finish();
    }

    private void share(View view) {
        // Screenshots are passed to the share call as content type 2, anything else as 3.
        int contentType = mContentType == AlbumManager.SCREENSHOT ? 2 : 3;
        ShareManager.INSTANCE.share(this,mContentFilePath,contentType,(String) view.getTag());
    }

    /**
     * With permission the save starts at once. If a rationale should be shown, a dialog asks first
     * and the grant returns through onRequestPermissionsResult. Otherwise only a failure toast
     * appears.
     */
    private void clickSave() {
        if (PermissionUtils.hasPermission(this)) {
            executeSaveTask();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale()) {
                PermissionUtils.showPermissionDialog(this, () -> PermissionUtils.requestPermission(PreviewActivity.this));
            } else {
                ToastUtils.showToast(R.string.ugc_save_to_album_fail);
            }
        }
    }

    /**
     * The file is wrapped in a one-item list and saved on a single background thread; the outcome
     * arrives in onSaveSuccess or onSaveFail.
     */
    private void executeSaveTask() {
        List<File> files = new ArrayList<>();
        files.add(new File(mContentFilePath));
        SaveToAlbumTask saveTask = new SaveToAlbumTask(files, mContentType, this);
        ThreadUtils.executeBySingle(saveTask);
    }

    /**
     * The delete button is shown only in the game-screenshot flow, so this removes the composite
     * just saved and closes on success.
     */
    private void clickDelete() {
        boolean deleteResult = FileUtils.deleteFile(mContentFilePath);
        if (deleteResult) {
            ToastUtils.showToast(R.string.ugc_screenshot_delete);
            finish();
        } else {
            ToastUtils.showToast(R.string.ugc_screenshot_delete_fail);
        }
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.showToast(R.string.ugc_save_success);
    }

    @Override
    public void onSaveFail() {
        ToastUtils.showToast(R.string.ugc_save_fail);
    }

    /**
     * Shared by both screenshot paths. The button background may be absent from the layout, so it
     * is checked for null.
     */
    private void initOtherViews() {
        screenshotIv.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);
        shareBtnContainer.setVisibility(View.VISIBLE);
        controlBtnContainer.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.VISIBLE);
        if (btnContainerBg != null) {
            btnContainerBg.setVisibility(View.VISIBLE);
        }
    }

    private void addBlurView(){
        // The blur captures blurView's current content, the raw game image, and draws the blurred
        // result back into the same view, which then fades in over 300 ms.
        Blurry.with(this)
                .radius(10)
                .sampling(8)
                .capture(blurView)
                .into(blurView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(blurView, "alpha", 0.0f, 1f);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the overlay animation ends, the blurred backdrop and controls appear, and the album
        // prompt is posted with this activity as its click listener.
        addBlurView();
        initOtherViews();
        AlbumManager.postCondition(this,AlbumManager.SCREENSHOT,this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onClickAlbum() {
        // Tapping the album prompt closes the preview.
        onToastClick();
    }

    /**
     * The source image file is deleted right after it is decoded. A screenshot counts as a success
     * only when a file exists at the saved path; otherwise the failure is reported and the
     * activity closes.
     */
    private void drawScreenshotView(){
        String gameInfoString = getIntent().getStringExtra(KEY_GAME_INFO);
        ShareGameInfo gameInfo = GsonUtils.parseData(gameInfoString, ShareGameInfo.class);
        String path = null;

        if (gameInfo != null){
            Bitmap screenshot = resolveScreenshot(gameInfo);
            FileUtils.deleteFile(gameInfo.imgFile);
            screenshotIv.setImageBitmap(screenshot);
            path = saveScreenshot(screenshot);
        }

        if (!FileUtils.isFileExists(path)){
            ScreenshotManager.onScreenshotFail();
            finish();
        }else {
            mContentFilePath = path;
            ScreenshotManager.onScreenshotSuccess();
        }
    }

    /**
     * Builds the composite in a layout that is never attached to the window; the same decoded
     * bitmap also feeds the blur backdrop.
     */
    public Bitmap resolveScreenshot(ShareGameInfo gameInfo) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tpf_ugc_layout_screenshot, null, false);

        ImageView screenshot = relativeLayout.findViewById(R.id.screenshot);

        Bitmap bitmap = BitmapFactory.decodeFile(gameInfo.imgFile);
        screenshot.setImageBitmap(bitmap);
        blurView.setImageBitmap(bitmap);

        addLogo(relativeLayout);
        addUserInfo(gameInfo, relativeLayout);

        return drawScreenshot(this, relativeLayout);
    }

    private void addLogo(RelativeLayout relativeLayout) {
        String platformLogoResName = "tpf_share_logo";
        int platformLogoId = ResourceUtils.getResIdByName("mipmap", platformLogoResName);
        // A missing logo resource resolves to 0, and the layout's default logo view is left as is.
        if (platformLogoId == 0) {
            return;
        }
        ImageView logo = relativeLayout.findViewById(R.id.logo);
        logo.setImageResource(platformLogoId);
    }

    private void addUserInfo(ShareGameInfo gameInfo, RelativeLayout relativeLayout) {
        if (gameInfo != null) {
            ImageView header = relativeLayout.findViewById(R.id.role_avatar);
            String headerUrl = gameInfo.avatar;
            // The avatar is a local file path; if no file exists there, the avatar view is hidden.
            // The ID and name are filled only when non-empty.
            if (FileUtils.isFileExists(headerUrl)) {
                Bitmap avatarBitmap = BitmapFactory.decodeFile(headerUrl);
                header.setImageBitmap(avatarBitmap);
            } else {
                header.setVisibility(View.GONE);
            }

            Typeface albumFont = AlbumManager.getAlbumFont();
            String uid = gameInfo.playerId;
            if (!TextUtils.isEmpty(uid)) {
                TextView roleId = relativeLayout.findViewById(R.id.role_id);
                roleId.setText(getResources().getString(R.string.tpf_ugc_screenshot_uid, uid));
                roleId.setTypeface(albumFont);
            }

            String role = gameInfo.nickname;
            if (!TextUtils.isEmpty(role)) {
                TextView roleName = relativeLayout.findViewById(R.id.role_name);
                roleName.setTypeface(albumFont);
                roleName.setText(role);
            }
        }
    }

    private Bitmap drawScreenshot(Context activity, RelativeLayout relativeLayout) {
        // The detached layout is measured and laid out by hand at exactly screen size, since it
        // never goes through a window pass, and is then drawn into an ARGB_8888 bitmap.
        relativeLayout.measure(
                View.MeasureSpec.makeMeasureSpec(ResourceUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ResourceUtils.getScreenHeight(activity), View.MeasureSpec.EXACTLY));
        int viewWidth = relativeLayout.getMeasuredWidth();
        int viewHeight = relativeLayout.getMeasuredHeight();
        relativeLayout.layout(0, 0, viewWidth, viewHeight);
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        relativeLayout.draw(canvas);
        return bitmap;
    }

    private String saveScreenshot(Bitmap screenshot) {
        if (screenshot == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Names have one-second resolution, so two saves in the same second map to the same file.
        String filename = "ugc_" + format.format(new Date()) + ".jpg";
        File file = new File(AlbumManager.getAlbumDir(AlbumManager.SCREENSHOT), filename);
        FileUtils.createOrExistsFile(file);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 80. On any write error the stack trace is printed and null is returned,
            // which drawScreenshotView treats as a failure.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The platform key is read from the result's Extra JSON; if it is missing, it stays empty and
     * no badge matches. Code 12 with a registered badge hides it on the main thread and shows the
     * reward toast. Code 12 without one shows the plain success toast, and any other code shows
     * the failure toast.
     */
    public void handleShareResult(int code, TPFSdkInfo extraInfo){
        JSONObject extra = extraInfo.getJson("Extra");
        String platform = "";
        try {
            platform = extra.getString("Platform");
        } catch (JSONException ignored) {

        }

        View iconView = mRewardIcons.get(platform);
        View countView = mRewardCounts.get(platform);
        if (code == 12){
            if (iconView != null && countView != null){
                TPFSdk.getInstance().runOnMainThread(() -> {
                    iconView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                    ToastUtils.showToast(R.string.tpf_ugc_share_success_reward);
                });
            }else {
                ToastUtils.showToast(R.string.tpf_ugc_share_success);
            }
        }else {
            ToastUtils.showToast(R.string.tpf_ugc_share_fail);
        }
    }
}
