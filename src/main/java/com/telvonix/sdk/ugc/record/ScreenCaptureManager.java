/*
 * Drives one screen recording at a time through a chain of asynchronous steps. prepare() starts a
 * background search for AVC encoders and then asks the user for capture consent through an
 * activity result. It then picks a size, frame rate and bitrate, creates the output file, and
 * starts a ScreenRecorder on a VirtualDisplay taken from the MediaProjection. INSTANCE is the
 * shared hub: the encoder task, the recorder callback and the SDK activity and logout listeners
 * all call back into it. Stops pass through a main-looper handler that removes the floating stop
 * button and clears the recorder. The projection and display are kept across recordings until the
 * projection stops or the activity is destroyed.
 */
package com.telvonix.sdk.ugc.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.utils.ToastUtils;
import com.telvonix.sdk.ugc.view.ScreenRecordFloatView;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScreenCaptureManager {

    private static final String TAG = "TPF.ScreenRecord";

    /**
     * Lets onActivityResult pick out the consent result among other activity results.
     */
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 99901;

    /**
     * MSG_STOP_RECORD makes the handler run stopCapture; any other code is treated like
     * MSG_MEDIA_PROJECTION and runs createProject with arg1 as the result code and obj as the
     * Intent.
     */
    private static final int MSG_STOP_RECORD = 1;
    private static final int MSG_MEDIA_PROJECTION = 2;
    /**
     * onRecording compares each frame's presentation time with this value.
     */
    private static final long MAX_RECORD_TIME = 60 * 1000 * 1000L; // max record duration in microseconds, 60s
    /**
     * Built on first use of the class, which is also when the constructor registers the SDK
     * activity and logout listeners.
     */
    public static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager();

    private MediaProjection mMediaProjection;
    /**
     * Set in prepare and cleared only in stopCapture, so a non-null value means a recording is
     * active and screenRecord refuses to start another.
     */
    private ScreenRecorder mRecorder;
    /**
     * Kept per projection and reused by later recordings, and resized when a new config's size
     * differs.
     */
    private VirtualDisplay mVirtualDisplay;
    /**
     * Chosen once from the first suitable encoder and then returned unchanged by every later
     * createVideoConfig call.
     */
    private VideoEncodeConfig mVideoConfig;
    /**
     * Stays null until an encoder search returns a non-empty list, so prepare starts the search
     * only the first time.
     */
    private List<MediaCodecInfo> mAvcCodecInfo;
    /**
     * Weak, because the content root view holds the real reference while the button is shown.
     */
    private WeakReference<View> mScreenRecordBtn;
    /**
     * Stops go through the main-thread handler instead of stopping directly inside the projection
     * callback. A stopped projection can't record again: it and its display are dropped, so the
     * next recording asks for a new one.
     */
    private final MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // The stop is only queued while release runs at once, so the display and projection
            // are gone before stopCapture quits the recorder on the main thread.
            stopInMainThread();
            release();
        }
    };

    /**
     * Bound to the main looper, so every stop and every delayed projection request runs on the UI
     * thread.
     */
    private final ScreenCaptureHandler mHandler = new ScreenCaptureHandler();

    private ScreenCaptureManager() {
        registerActivityLifecycle();
        registerLogout();
    }

    private void registerLogout() {
        TPFSdk.getInstance().setSdkListener(new TPFDefaultSdkListener() {
            @Override
            public void onLogoutResult(int code, String codeMsg, TPFSdkInfo sdkParams) {
                // Only logout result code 8 stops an active recording; other codes leave it
                // running.
                if (code == 8) {
                    ScreenCaptureManager.INSTANCE.stopInMainThread();
                }
            }
        });
    }

    /**
     * Activity stop ends the current recording, activity destroy releases the projection and
     * display, and activity results are checked for the consent reply.
     */
    private void registerActivityLifecycle() {
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {

            @Override
            public void onStop() {
                ScreenCaptureManager.INSTANCE.onActivityStop();
            }

            @Override
            public void onDestroy() {
                ScreenCaptureManager.INSTANCE.onActivityDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ScreenCaptureManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void screenRecord() {
        // When AlbumManager.precondition returns false, nothing is reported from here.
        if (AlbumManager.precondition(AlbumManager.SCREEN_RECORD)) {
            // A second request during a recording gets a toast and a -1 result instead of a new
            // recording.
            if (mRecorder != null) {
                ToastUtils.showToast(R.string.ugc_capture_fail_recording);
                onScreenCaptureResult(-1, "screen record has started");
                return;
            }

            // step1 查询支持视频编码
            // step2 请求系统录屏权限
            // step3 配置视频参数
            // step4 初始化录屏组件
            // step5 开始录屏
            // step6 显示悬浮录屏按钮
            prepare();
        }
    }

    /**
     * Shows the system consent screen; the user's answer returns through onActivityResult with
     * SCREEN_CAPTURE_REQUEST_CODE.
     */
    private void requestMediaProjection() {
        Activity activity = TPFSdk.getInstance().getContext();

        // 此处通过MediaProjectionManager，获取截屏权限。系统弹出确认弹窗后，需要用户点击同意。
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            // Checks that some activity can handle the intent, so startActivityForResult is not
            // called when none can; that case and a missing service both report -1.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(intent, SCREEN_CAPTURE_REQUEST_CODE);
                return;
            }
        }
        onScreenCaptureResult(-1, "system not support");
    }

    /**
     * Each missing prerequisite starts one async step and returns, and that step calls prepare
     * again. The order is encoder list, then projection, then config and file. The encoder list
     * and projection stay cached, so a later recording skips straight to the config, until the
     * projection stops.
     */
    private void prepare() {
        if (mAvcCodecInfo == null) {
            Log.d(TAG, "mAvcCodecInfo is null");
            ThreadUtils.executeBySingle(new EncoderFinderTask());
            return;
        }

        if (mMediaProjection == null) {
            Log.d(TAG, "mMediaProjection is null");
            requestMediaProjection();
            return;
        }

        // Reached only once encoders and projection are both ready; a null config or a null file
        // ends the request with -1 before any recorder exists.
        VideoEncodeConfig video = createVideoConfig();
        File file = createOutputFile();
        if (video == null || file == null) {
            onScreenCaptureResult(-1, "videoConfig null");
            return;
        }

        // mRecorder is set before startCapture, so screenRecord sees the recording as active from
        // this point.
        mRecorder = createRecorder(mMediaProjection, video, file);
        startCapture();
    }

    /**
     * A null list from cancel or failure, or an empty list, reports -1 and leaves mAvcCodecInfo
     * null, so the next screenRecord searches again.
     */
    public void onFindEncoder(List<MediaCodecInfo> codecInfos) {
        if (codecInfos != null && !codecInfos.isEmpty()) {
            mAvcCodecInfo = codecInfos;
            prepare();
        } else {
            onScreenCaptureResult(-1, "not find avcCodecInfo");
        }
    }

    /**
     * Walks the encoders in list order and keeps the first one that accepts both a preferred size
     * and frame-rate pair and a preferred bitrate. Once built, the config is cached, so later
     * recordings reuse it without checking again. If no encoder qualifies it returns null, and the
     * search runs again on the next call.
     */
    private VideoEncodeConfig createVideoConfig() {
        String codecName;
        final String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        int width;
        int height;
        int framerate;
        int iframe = 10;
        int bitrate;

        if (mVideoConfig == null) {
            for (MediaCodecInfo info : mAvcCodecInfo) {
                codecName = info.getName();
                // This does not throw here, because EncoderFinderTask kept only encoders for which
                // the same call succeeded with this MIME type.
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
                MediaCodecInfo.VideoCapabilities videoCapabilities = caps.getVideoCapabilities();
                int[] size = getSupportedSize(videoCapabilities);
                if (size == null) {
                    continue;
                }
                width = size[0];
                height = size[1];
                framerate = size[2];

                int rate = getSupportedBitrate(videoCapabilities);
                if (rate == 0) {
                    continue;
                }
                bitrate = rate;
                mVideoConfig = new VideoEncodeConfig(width, height, bitrate,
                        framerate, iframe, codecName, mimeType, null);
                break;
            }
        }

        return mVideoConfig;
    }

    /**
     * Tries 4, 6, 8 and 10 Mbps in that order and returns the first one the encoder's range
     * contains. For example, a range with an upper bound of 8,000,000 yields 4,000,000. A result
     * of 0 means none fit, and createVideoConfig then skips the encoder.
     */
    private int getSupportedBitrate(MediaCodecInfo.VideoCapabilities videoCapabilities) {
        List<Integer> bitrates = new ArrayList<>(4);
        bitrates.add(4000000);
        bitrates.add(6000000);
        bitrates.add(8000000);
        bitrates.add(10000000);
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        for (Integer rate : bitrates) {
            if (bitrateRange.contains(rate)) {
                return rate;
            }
        }

        return 0;
    }

    /**
     * Tries sizes from the first map entry to the last, and for each size tries 30, 60, 25 and 15
     * fps in that order. It returns {width, height, rate} for the first pair the encoder accepts,
     * or null if none is accepted.
     */
    private int[] getSupportedSize(MediaCodecInfo.VideoCapabilities videoCapabilities) {
        List<Integer> frameRates = new ArrayList<>();
        frameRates.add(30);
        frameRates.add(60);
        frameRates.add(25);
        frameRates.add(15);

        int[] screenSize = AlbumManager.getScreenSize(TPFSdk.getInstance().getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        Map<Integer, Integer> sizeMap = new LinkedHashMap<>();
        // i runs from 10 down to 5, scaling the screen size from 100% to 50% in 10% steps, and the
        // int cast truncates. A 2400x1080 screen gives 2400x1080, 2160x972, 1920x864, 1680x756,
        // 1440x648 and 1200x540.
        for (int i = 10; i > 4; i--) {
            sizeMap.put((int) (screenWidth * 0.1f * i), (int) (screenHeight * 0.1f * i));
        }
        // Keys are widths, so a fixed size whose width is already present replaces that entry's
        // height but keeps its earlier place in the LinkedHashMap. With the 2400x1080 example, the
        // 1920x864 entry becomes 1920x1080 at the third position.
        sizeMap.put(1920, 1080);
        sizeMap.put(1280, 720);
        sizeMap.put(720, 480);

        for (Map.Entry<Integer, Integer> entry : sizeMap.entrySet()) {
            Integer width = entry.getKey();
            Integer height = entry.getValue();
            for (Integer rate : frameRates) {
                boolean isSupported = videoCapabilities.areSizeAndRateSupported(width, height, rate);

                if (isSupported) {
                    return new int[]{width, height, rate};
                }

            }
        }
        return null;
    }

    private File createOutputFile() {
        // The stamp has one-second resolution, so two recordings started in the same second get
        // the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String albumFileName = "ugc_" + timeStamp + ".mp4";
        File albumPath = AlbumManager.getAlbumDir(AlbumManager.SCREEN_RECORD);
        File albumFile = new File(albumPath, albumFileName);
        // A false result from FileUtils.createDir returns null, which prepare reports as -1.
        if (FileUtils.createDir(albumPath.getAbsolutePath())) {
            return albumFile;
        } else {
            return null;
        }
    }

    /**
     * The recorder gets null as its second argument, the shared virtual display and the file path.
     * The Callback links the recorder's events to this file and to the manager.
     */
    private ScreenRecorder createRecorder(MediaProjection mediaProjection, VideoEncodeConfig video, File file) {
        final VirtualDisplay display = getOrCreateVirtualDisplay(mediaProjection, video);
        ScreenRecorder r = new ScreenRecorder(video, null,
                display, file.getAbsolutePath());
        r.setCallback(new Callback(file));
        return r;
    }

    /**
     * The first call creates the display without a Surface. Later calls reuse it and resize only
     * when the config's width or height differs from the display's current size.
     */
    private VirtualDisplay getOrCreateVirtualDisplay(MediaProjection mediaProjection, VideoEncodeConfig config) {
        if (mVirtualDisplay == null) {
            int screenDPi = TPFSdk.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
            // VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR makes the display mirror the default screen when it
            // has no content of its own.
            mVirtualDisplay = mediaProjection.createVirtualDisplay(
                    "ScreenRecorder-display0",
                    config.width, config.height, screenDPi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    null /* Surface */, null, null);
        } else {
            // resize if size not matched
            Point size = new Point();
            mVirtualDisplay.getDisplay().getSize(size);
            if (size.x != config.width || size.y != config.height) {
                mVirtualDisplay.resize(config.width, config.height, 1);
            }
        }
        return mVirtualDisplay;
    }

    /**
     * On Android Q or later with targetSdk at Q or above, the projection must be obtained while a
     * foreground service runs. So ScreenCaptureService is started first, and createProject is
     * posted 500 ms later to give the service time to start. Other combinations create the
     * projection at once.
     */
    private void handleMediaProjectionRequest(int resultCode, Intent data) {
        Activity activity = TPFSdk.getInstance().getContext();

        // Android Q以上，如果targetSdk>=Build.VERSION_CODES.Q,需要启动service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            Intent serviceIntent = new Intent(activity, ScreenCaptureService.class);
            activity.startService(serviceIntent);
            // arg1 carries the result code and obj carries the consent Intent, and
            // ScreenCaptureHandler unpacks both for createProject.
            Message msg = Message.obtain();
            msg.what = MSG_MEDIA_PROJECTION;
            msg.arg1 = resultCode;
            msg.obj = data;
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            createProject(resultCode, data);
        }
    }

    /*
     * this must start after Android.Q service start for Android Q
     */
    private void createProject(int resultCode, Intent data) {
        // 6、获取到了用户授予的录屏权限，可以进行真正的录屏了
        try {
            MediaProjectionManager projectManager = (MediaProjectionManager) TPFSdk.getInstance().getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // getMediaProjection returns null when the result code is not RESULT_OK, which is
            // reported as a user rejection; any exception thrown in this block reports 11302.
            MediaProjection mediaProjection = projectManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                ToastUtils.showToast(R.string.ugc_capture_fail_permission);
                onScreenCaptureResult(-1, "user reject");
                return;
            }
            this.mMediaProjection = mediaProjection;
            // The projection callback is registered before prepare resumes, so a projection stop
            // from here on releases the projection and queues a stop.
            this.mMediaProjection.registerCallback(mProjectionCallback, null);
            prepare();
        } catch (Exception e) {
            onScreenCaptureResult(11302, "not support");
        }
    }

    /**
     * Returns an empty string whenever no recording is active, because stopCapture clears
     * mRecorder.
     */
    public String getScreenRecordingFile() {
        if (mRecorder != null) {
            return mRecorder.getSavedPath();
        }
        return "";
    }

    private void startCapture() {
        // 7、开始录屏
        if (mRecorder != null) {
            mRecorder.start();
        }
        // The floating button is added after start and is the user's way to end the recording.
        showRecordButton();
    }

    /**
     * Runs from the handler, the floating button or activity stop. Because pending stop messages
     * are removed and mRecorder is cleared, any later stop call does nothing.
     */
    private void stopCapture() {
        mHandler.removeMessages(MSG_STOP_RECORD);
        // 录屏结束
        hideRecordBtn();
        if (this.mRecorder != null) {
            this.mRecorder.quit();
            this.mRecorder = null;
        }
    }

    /**
     * Routes stops from any thread, including recorder callbacks, to the same main-thread
     * stopCapture.
     */
    public void stopInMainThread() {
        mHandler.sendEmptyMessage(MSG_STOP_RECORD);
    }

    /**
     * Runs on activity destroy and when the projection stops, so the projection and display
     * outlive individual recordings. The callback is unregistered first so that stop() does not
     * post another stop.
     */
    private void release() {
        if (this.mVirtualDisplay != null) {
            this.mVirtualDisplay.setSurface(null);
            this.mVirtualDisplay.release();
            this.mVirtualDisplay = null;
        }
        if (this.mMediaProjection != null) {
            this.mMediaProjection.unregisterCallback(mProjectionCallback);
            this.mMediaProjection.stop();
            this.mMediaProjection = null;
        }
    }


    /**
     * Static nested class that reaches the manager through INSTANCE, so no message has to carry a
     * manager reference.
     */
    private static class ScreenCaptureHandler extends Handler {

        public ScreenCaptureHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOP_RECORD) {
                ScreenCaptureManager.INSTANCE.stopCapture();
            } else {
                ScreenCaptureManager.INSTANCE.createProject(msg.arg1, (Intent) msg.obj);
            }
        }
    }

    private void showRecordButton() {
        Activity activity = TPFSdk.getInstance().getContext();
        // The view is given stopCapture as its stop action and is added to the current activity's
        // content root.
        ScreenRecordFloatView btnView = new ScreenRecordFloatView(activity, this::stopCapture);
        this.mScreenRecordBtn = new WeakReference<>(btnView);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(mScreenRecordBtn.get(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void hideRecordBtn() {
        if (this.mScreenRecordBtn != null) {
            final View view = this.mScreenRecordBtn.get();
            ViewGroup rootView = TPFSdk.getInstance().getContext().findViewById(android.R.id.content);
            rootView.removeView(view);
            // Clearing the reference means a later call does not try to remove the view again.
            this.mScreenRecordBtn = null;
        }
    }

    /**
     * Every outcome goes to the SDK under one event key. Codes used here are -1 for failures
     * before recording, 11300 for start, 11301 for stop and 11302 when creating the projection
     * throws.
     */
    void onScreenCaptureResult(int code, String msg) {
        TPFSdk.getInstance().onCommonResult(code, msg, "CommonEventKey_UGC_ScreenRecord", null);
    }

    /**
     * Leaving the activity ends the recording but keeps the projection and display for the next
     * one.
     */
    private void onActivityStop() {
        stopCapture();
    }

    private void onActivityDestroy() {
        // Activity destruction drops the projection and display, so the next recording asks for
        // consent again.
        release();
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the consent request is handled; other request codes are ignored.
        switch (requestCode) {
            case SCREEN_CAPTURE_REQUEST_CODE:
                handleMediaProjectionRequest(resultCode, data);
                break;
            default:
                break;
        }
    }

    public void onRecordStart() {
        onScreenCaptureResult(11300, "start screenCapture");
    }

    public void onRecording(long presentationTimeUs) {
        // Once a frame reaches 60,000,000 µs, a stop is put at the front of the handler queue so
        // it runs before other pending messages. Each later frame at or past the limit posts
        // another stop, and stopCapture clears those with removeMessages.
        if (presentationTimeUs >= MAX_RECORD_TIME) {
            Message msg = Message.obtain(mHandler, MSG_STOP_RECORD, null);
            mHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    public void onRecordStop(Throwable error) {
        // Reports 11301 whether or not the recording failed. Only a clean stop goes on to
        // AlbumManager.postCondition; a failed one shows a toast, and Callback has already passed
        // its file to deleteFile.
        stopInMainThread();

        onScreenCaptureResult(11301, "stop screenCapture");
        if (error != null) {
            ToastUtils.showToast(R.string.ugc_capture_fail);
        } else {
            AlbumManager.postCondition(TPFSdk.getInstance().getContext(), AlbumManager.SCREEN_RECORD, null);
        }
    }
}
