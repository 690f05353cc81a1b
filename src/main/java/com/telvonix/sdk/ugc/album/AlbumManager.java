/*
 * Decides whether a screenshot or screen recording may be saved, reports the outcome with toasts,
 * and opens the in-game album. Files live in a per-user folder under the app's external files
 * directory, chosen by type. precondition checks, in order, the feature switch from the SDK
 * config, free internal storage and the file count in that folder. postCondition chooses the
 * message shown after a save. A tap on either toast opens the album of the same type, which opens
 * only while a user is logged in and at least one feature is enabled.
 */
package com.telvonix.sdk.ugc.album;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.WindowManager;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.ui.GameAlbumActivity;
import com.telvonix.sdk.ugc.utils.ToastUtils;
import com.telvonix.sdk.util.TPFDevice;

import java.io.File;

public class AlbumManager {
    public static final int SCREENSHOT = 0;
    public static final int SCREEN_RECORD = 1;

    private static final String SCREENSHOT_PATH = "tpf_ugc_screenshot";
    private static final String SCREEN_RECORD_PATH = "tpf_ugc_video";
    /**
     * 最大存储相册视频或者图片的数量
     */
    public static final byte MAX_STORAGE_QUANTITY = 21;
    /**
     * 最小的可用空间(手机内存)
     */
    private static final long MIN_AVAILABLE_SPACE = 200 * 1024 * 1024;

    private AlbumManager() {
    }

    /**
     * Builds <external files dir>/tpf_ugc_screenshot/<userId> for SCREENSHOT; any other type value
     * maps to the tpf_ugc_video folder, so the folder follows whoever is logged in at call time.
     */
    public static File getAlbumDir(int type) {
        File directory = TPFSdk.getInstance().getApplication().getExternalFilesDir(null);
        String childDir = (type == SCREENSHOT ? SCREENSHOT_PATH : SCREEN_RECORD_PATH) + File.separator +
                TPFLogin.getInstance().getUserId();
        return new File(directory, childDir);
    }

    private static String getAlbumName() {
        return TPFSdk.getInstance().getApplication().getResources().getString(R.string.ugc_album_name);
    }

    private static Typeface typeface;
    private static Typeface rewardTypeFace;

    /**
     * The first call loads both fonts and caches them in static fields. A failure to load the
     * reward font is swallowed and leaves it null, while a failure to load the main font leaves
     * the cache empty so the next call tries again.
     */
    public static Typeface getAlbumFont() {
        if (null == typeface) {
            AssetManager assets = TPFSdk.getInstance().getContext().getAssets();
            typeface = Typeface.createFromAsset(assets, "tpf_font_ugc.ttf");
            try {
                rewardTypeFace = Typeface.createFromAsset(assets, "tpf_font_ugc_reward.ttf");
            } catch (Exception ignore) {

            }
        }
        return typeface;
    }

    /**
     * Stays null until getAlbumFont has run once and loaded the reward font.
     */
    public static Typeface getRewardFont() {
        return rewardTypeFace;
    }

    /**
     * 判断是否满足保存图片或者视频的条件
     *
     * @param type 0 截图，1 视频录制
     * @return true为满足
     */
    public static boolean precondition(int type) {
        // The feature-switch checks return false without a toast; only the storage and count
        // checks show one.
        if (type == SCREENSHOT && !isScreenshotEnable()) {
            return false;
        }
        if (type == SCREEN_RECORD && !isScreenRecordEnable()) {
            return false;
        }
        //保证有足够的空间去保存文件,至少200M
        if (TPFDevice.getInternalAvailableSize() <= MIN_AVAILABLE_SPACE) {
            ToastUtils.showToast(R.string.ugc_not_enough_storage);
            return false;
        }
        // 判断是否满足保存的数量，不满足弹toast提示
        File[] files = AlbumManager.getAlbumDir(type).listFiles();
        // A folder holding 21 entries refuses the save, and a tap on the toast opens the album of
        // the requested type.
        if (null != files && files.length == MAX_STORAGE_QUANTITY) {
            String albumName = AlbumManager.getAlbumName();
            String toastMsg = TPFSdk.getInstance().getApplication().getResources().
                    getString(R.string.ugc_album_limit_reached, albumName);
            ToastUtils.showAlbumToast(TPFSdk.getInstance().getContext(), toastMsg, v -> AlbumManager.openGameAlbum(type));

            return false;
        }
        return true;
    }

    /**
     * 保存成功后的toast提示，根据文件目录下的文件数量判断，若满足最大数量，则给出对应的提示
     *
     * @param activity 上下文环境
     * @param type     0 截图，1 视频录制
     */
    public static void postCondition(Activity activity, int type, OnAlbumClickListener listener) {
        // The count includes the file just saved. At 21 entries the limit message wins; otherwise
        // type 0 gets the screenshot message and any other type the capture message. Each message
        // is formatted with the album name.
        File[] files = AlbumManager.getAlbumDir(type).listFiles();
        String albumName = AlbumManager.getAlbumName();
        int id = R.string.ugc_screenshot_success;
        if (null != files && files.length == AlbumManager.MAX_STORAGE_QUANTITY) {
            id = R.string.ugc_album_limit_reached;
        } else if (type != AlbumManager.SCREENSHOT) {
            id = R.string.ugc_capture_success;
        }
        String toastMsg = TPFSdk.getInstance().getApplication().getResources().
                getString(id, albumName);
        // On a tap the listener, when present, runs before the album opens.
        ToastUtils.showAlbumToast(activity, toastMsg, v -> {
            if (null != listener) {
                listener.onClickAlbum();
            }
            AlbumManager.openGameAlbum(type);
        });
    }

    /**
     * @param type 0 截图，1 视频录制
     */
    public static void openGameAlbum(int type) {
        // 分享截图功能总开关
        if (!AlbumManager.isScreenRecordEnable() && !AlbumManager.isScreenshotEnable()) {
            return;
        }
        // Returns silently when no user is logged in, because the album folders are keyed by user
        // id.
        if (!TPFLogin.getInstance().isLogin()) {
            return;
        }
        GameAlbumActivity.start(TPFSdk.getInstance().getContext(), type);
    }

    /**
     * @return 是否开启截图功能
     */
    public static boolean isScreenshotEnable() {
        return TPFSdk.getInstance().getTpfConfig().getBoolean("ugc_screenshot_enabled");
    }

    /**
     * @return 是否开启视频录制功能
     */
    public static boolean isScreenRecordEnable() {
        return TPFSdk.getInstance().getTpfConfig().getBoolean("ugc_recording_enabled");
    }

    /**
     * @param context 上下文环境
     * @return 屏幕真实尺寸 {宽, 高}，包含状态栏和虚拟按键
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getRealSize(displaySize);
        return new int[]{displaySize.x, displaySize.y};
    }

    public interface OnAlbumClickListener {
        void onClickAlbum();
    }
}
