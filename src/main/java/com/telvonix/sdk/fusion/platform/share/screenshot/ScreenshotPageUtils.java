/*
 * Keeps the state of one screenshot share: the image path, the chosen platform and whether sharing
 * was invoked, in one lazily created instance. launchSharePage runs on the UI thread of the SDK
 * context. It stores the path, then checks for a cached channel share status. With a cache,
 * showScreenshotPage parses it and opens ScreenshotActivity only if the channel supports sharing.
 * Without one, it starts a status request at most while the shared
 * CallbackUtils.mShareEnableStatus is NOT_REQUEST, and the result goes to the main-looper handler.
 */
package com.telvonix.sdk.fusion.platform.share.screenshot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.telvonix.sdk.util.TPFLog;

/**
 * 快捷分享代码封装对外接口
 */
public class ScreenshotPageUtils {
    public static final String TAG = "TPF.Screenshot";
    private boolean invokeShare;//分享事件是否被调用
    private static ScreenshotPageUtils instance;
    private String mImgPath;//截图路径
    private String mSharePlatform;//分享平台 8-facebook,9-line,6-local
    /**
     * Bound to the main looper; it is handed to the status request callback and exposed through
     * getHandler.
     */
    private final CallbackUtils.MyHandler mHandler = new CallbackUtils().new MyHandler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ScreenshotPageUtils getInstance() {
        if (instance == null){
            instance = new ScreenshotPageUtils();
        }
        return instance;
    }

    /**
     * 拉起快捷分享页面进行截图分享
     * @param imagePath 截图路径
     */
    public void launchSharePage(String imagePath) {
        TPFSdk.getInstance().getContext().runOnUiThread(() -> {
            // Stored before the cache check, so the path is set whichever branch follows.
            mImgPath = imagePath;
            String data = LruCacheUtils.getInstance().getJsonFromMemCache("channel_share_status_cache");
            if (TextUtils.isEmpty(data)){
                // Only NOT_REQUEST starts a request. REQUESTING and any later status just log, so
                // a screenshot taken after a response that left no cache does not request again.
                if (CallbackUtils.mShareEnableStatus == CallbackUtils.RequestStatus.NOT_REQUEST){
                    TPFLog.d(TAG,"截屏触发，没有配置信息缓存，准备请求数据");
                    CallbackUtils.mShareEnableStatus = CallbackUtils.RequestStatus.REQUESTING;
                    RequestUtils.getChannelShareStatus(new CallbackUtils().new GetChannelShareStatusRequestCallback(mHandler,true));
                }else if (CallbackUtils.mShareEnableStatus == CallbackUtils.RequestStatus.REQUESTING){
                    TPFLog.d(TAG,"截屏触发，正在请求配置信息……");
                }else {
                    TPFLog.d(TAG,"截屏触发，配置信息请求已响应过！");
                }
            }else {
                TPFLog.d(TAG,"截屏触发，已有缓存信息，准备显示页面");
                showScreenshotPage(data);
            }
        });
    }

    /**
     * 展示截屏分享页面
     * @param data 后台配置结果信息
     */
    public void showScreenshotPage(String data){
        if (!TextUtils.isEmpty(data)){
            // An unsupported channel only logs an error; no page is shown.
            boolean isSupport = ShareSdk.getInstance().parseChannelShareStatusInfo(data);
            if (isSupport){
                ScreenshotActivity.start();
            }else {
                TPFLog.e(TAG,"后台配置该渠道不支持截屏分享");
            }
        }else {
            TPFLog.e(TAG,"showScreenshotPage param data is null!");
        }
    }

    public String getSharePlatform() {return mSharePlatform;}
    public void setSharePlatform(String sharePlatform){this.mSharePlatform = sharePlatform;}
    public void setInvoke(boolean isInvoke){invokeShare = isInvoke;}
    public boolean getInvoke(){return invokeShare;}
    public String getImagePath() {
        TPFLog.d(TAG,"mImgPath: "+mImgPath);
        return mImgPath;
    }
    public Handler getHandler() {
        return mHandler;
    }
}
