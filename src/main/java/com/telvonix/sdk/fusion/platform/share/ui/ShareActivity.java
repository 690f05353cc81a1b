/*
 * Share page for share info passed in by the game as a JSON string extra. onCreate parses that
 * JSON, hides buttons for platforms missing from the supported list, and loads the scene's
 * position info from cache or network. Tapping a platform records its code and loads the scene's
 * share text the same way. Both loads report through mHandler messages. The activity registers
 * itself with ShareSdk while alive and clears that on destroy. Closing reports code 12 or 13
 * depending on the flag set through setInvoke.
 */
package com.telvonix.sdk.fusion.platform.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvonix.sdk.fusion.platform.R;
import com.telvonix.sdk.fusion.platform.share.ShareSdk;
import com.telvonix.sdk.fusion.platform.share.net.RequestUtils;
import com.telvonix.sdk.fusion.platform.share.util.CallbackUtils;
import com.telvonix.sdk.fusion.platform.share.util.LruCacheUtils;
import com.telvonix.sdk.fusion.platform.share.util.PermissionUtils;
import com.telvonix.sdk.fusion.platform.share.util.Utils;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.LocaleUtils;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "TPF.ShareActivity";
    public static final String SHARE_INFO = "shareInfo";
    /**
     * Preference flag set to true the first time the storage permission dialog is shown, so the
     * dialog appears only once.
     */
    private static final String SP_SHARE_SAVE_TIPS = "tpf_sp_share_save_tip";//是否保存图片提示标记
    private int mScene;
    private String mGameShareText;
    private String mImgPath;
    private String mSharePlatform;//分享平台
    private boolean invokeShare;
    private ImageView mIvFacebook,mIvLine;
    private ImageView mIv;
    /**
     * Receives the position and share-text results on the main thread; pending messages are
     * dropped in onDestroy.
     */
    private final CallbackUtils.MyHandler mHandler = new CallbackUtils().new MyHandler(Looper.getMainLooper());

    public static void start(Activity context, String shareInfo){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(SHARE_INFO,shareInfo);
        context.startActivity(intent);
        // The same zoom animation pair is applied again in finish.
        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setDensity(this);
        setContentView(R.layout.layout_share);
        // Must run before getPositionInfo, which keys on mScene; if parsing fails, mScene stays 0.
        parseData();
        initViews();
        getPositionInfo();
        ShareSdk.getInstance().shareTrack(ShareSdk.EVENT_SHOW_SHARE_PAGE,null,null);//分享到页面埋点
        ShareSdk.getInstance().setActivity(this);
    }

    /**
     * 获取位置信息
     */
    private void getPositionInfo() {
        // Cache keys are per scene, e.g. scene 3 reads "scene_position_info_cache_3".
        String data = LruCacheUtils.getInstance().getJsonFromMemCache("scene_position_info_cache_"+mScene);
        if (!TextUtils.isEmpty(data)){
            TPFLog.d(TAG,"场景分享-位置信息已有缓存");
            // A cache hit still posts a message, so cached and fetched data take the same handler
            // path.
            CallbackUtils.getInstance().sendMsg(mHandler,CallbackUtils.GET_POSITION_INFO_SUCCESS,mScene);
        }else {
            TPFLog.d(TAG,"场景分享-位置信息准备网络请求");
            RequestUtils.getPositionInfo(mScene,new CallbackUtils().new GetPositionInfoRequestCallback(mHandler,mScene));
        }
    }

    public ImageView getImageView(){return mIv;}
    public void setInvoke(boolean isInvoke){invokeShare = isInvoke;}
    public String getImagePath(){return mImgPath;}
    public String getShareText(){return mGameShareText;}
    public String getSharePlatform(){return mSharePlatform;}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSdk.getInstance().setActivity(null);
        // Stops results that arrive after destroy from being handled by this dead activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 解析游戏中传入的分享数据
     */
    private void parseData(){
        Intent intent = getIntent();
        if (null != intent){
            String shareInfo = intent.getStringExtra(SHARE_INFO);
            if (!TextUtils.isEmpty(shareInfo)){
                try {
                    JSONObject obj = new JSONObject(shareInfo);
                    // A missing key throws and skips the rest. For example, with no "text" key,
                    // mScene and mImgPath are set, but mGameShareText stays null and setScene is
                    // never called.
                    mScene = obj.getInt("scene");
                    mImgPath = obj.getString("imageData");
                    mGameShareText = obj.getString("text");
                    ShareSdk.getInstance().setScene(mScene);
                    ShareSdk.getInstance().mExtra = obj.getString("extra");
                }catch (JSONException e){ //预防异常情况产生 不影响外部工程功能正常使用
                    TPFLog.e(TAG,"exception: "+e.getMessage());
                }
            }else {
                TPFLog.e(TAG,"parseDataAndInitView() shareInfo is null!");
            }
        }else {
            TPFLog.e(TAG,"parseDataAndInitView() intent is null!");
        }
    }

    private void initViews(){
        mIvFacebook = findViewById(R.id.iv_facebook);
        mIvLine = findViewById(R.id.iv_line);
        ImageView mIvSaveToLocal = findViewById(R.id.iv_save_to_local);
        mIv = findViewById(R.id.iv);
        ImageView mIvClose = findViewById(R.id.iv_close);

        mIvFacebook.setOnClickListener(this);
        mIvLine.setOnClickListener(this);
        mIvSaveToLocal.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        List<Integer> platformList = ShareSdk.getInstance().getSupportPlatform();
        // An empty list leaves all buttons visible.
        if (platformList.size()!=0){
            // Only keys 6, 8 and 9 map to buttons. A list of [8, 6] hides just the Line button.
            for (int key = 1; key<=9; key++){
                if (!platformList.contains(key)){
                    switch (String.valueOf(key)){
                        case "8":
                            mIvFacebook.setVisibility(View.GONE);
                            break;
                        case "9":
                            mIvLine.setVisibility(View.GONE);
                            break;
                        case "6":
                            mIvSaveToLocal.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the page closes only through the close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close){
            onClickClose();
        }else {
            // Set before branching, so getSharePlatform reflects the tapped button even when
            // saving is blocked by the permission check.
            setSharePlatform(id);
            if (id == R.id.iv_save_to_local){
                if (hasPermission()){
                    getDataAndShare2Platform();
                }
            }else {
                // Only Facebook and Line are disabled to stop repeat taps; onResume enables them
                // again, e.g. on return from another app.
                setShareBtnEnable(false);
                getDataAndShare2Platform();
            }
        }
    }

    /**
     * 点击关闭按钮
     */
    private void onClickClose() {
        // Both branches report false. A share that was invoked gives 12 "success"; otherwise the
        // close is tracked and 13 "cancel" is sent.
        if (invokeShare){
            ShareSdk.getInstance().onShareCallback(false, 12, "success");
        }else {
            ShareSdk.getInstance().shareTrack(ShareSdk.EVENT_CLOSE_PAGE,null,null);
            ShareSdk.getInstance().onShareCallback(false, 13, "cancel");
        }
        finish();
    }

    private void getDataAndShare2Platform() {
        String shareInfo = LruCacheUtils.getInstance().getJsonFromMemCache("scene_share_info_cache_"+mScene);
        if (!TextUtils.isEmpty(shareInfo)){
            TPFLog.d(TAG,"场景分享-文案已有缓存");
            CallbackUtils.getInstance().sendMsg(mHandler,CallbackUtils.GET_SHARE_INFO_SUCCESS,mScene);
        }else {
            TPFLog.d(TAG,"场景分享-网络请求文案信息");
            // The request status is static and shared. NOT_REQUEST and RESPONSE both start a
            // request, while REQUESTING only logs and waits for the request already in flight.
            if (CallbackUtils.mShareInfoReqStatus == CallbackUtils.RequestStatus.NOT_REQUEST){
                TPFLog.d(TAG,"场景分享-分享文案没有请求过，准备请求");
                CallbackUtils.mShareInfoReqStatus = CallbackUtils.RequestStatus.REQUESTING;
                RequestUtils.getShareInfo(mScene,new CallbackUtils().new GetShareInfoRequestCallback(mHandler, mScene));
            }
            else if (CallbackUtils.mShareInfoReqStatus == CallbackUtils.RequestStatus.REQUESTING){
                TPFLog.d(TAG,"场景分享-分享文案请求中");
            }
            else if (CallbackUtils.mShareInfoReqStatus == CallbackUtils.RequestStatus.RESPONSE){
                TPFLog.d(TAG,"场景分享-分享文案请求已响应过，"+shareInfo);
                //异常情况处理 请求过了数据没有缓存数据  认为是请求异常 处理方式为 重新请求
                CallbackUtils.mShareInfoReqStatus = CallbackUtils.RequestStatus.REQUESTING;
                RequestUtils.getShareInfo(mScene,new CallbackUtils().new GetShareInfoRequestCallback(mHandler, mScene));
            }
        }
    }

    /**
     * 检查保存图片到相册所需的存储权限
     */
    private boolean hasPermission(){
        // The runtime check applies only from API 23 up to API 28; every other level returns true
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.Q){
            if (!PermissionUtils.hasPermission(this)){
                // If a rationale should be shown, the user has denied before, so only a failure
                // toast is shown.
                if (PermissionUtils.shouldShowRequestPermissionRationale(this)){
                    Utils.showToast(LocaleUtils.localized("tpf_share_save_fail"));
                }else {
                    boolean tip = SPUtils.getInstance().getBoolean(SP_SHARE_SAVE_TIPS);
                    // The dialog is shown once, with the request run from its callback; later
                    // attempts only toast.
                    if (!tip){
                        SPUtils.getInstance().putBoolean(SP_SHARE_SAVE_TIPS, true, false);
                        PermissionUtils.showPermissionDialog(this,
                                LocaleUtils.localized("tpf_share_save_img_tips"),
                                ()->{PermissionUtils.requestSharePermission(this);});
                    }else {
                        Utils.showToast(LocaleUtils.localized("tpf_share_save_fail"));
                    }
                }
                // Returns false whenever the permission is missing. Saving resumes from
                // onRequestPermissionsResult if it is granted.
                return false;
            }
        }
        return true;
    }

    /**
     * Any other id keeps the previous platform value.
     */
    private void setSharePlatform(int id){
        if (id == R.id.iv_line) {
            mSharePlatform = "9";
        } else if (id == R.id.iv_facebook) {
            mSharePlatform = "8";
        } else if (id == R.id.iv_save_to_local){
            mSharePlatform = "6";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setShareBtnEnable(true);
        TPFLog.e(TAG,"ShareActivity onResume called...");
    }

    public void setShareBtnEnable(boolean b){
        // The views come from initViews in onCreate, which runs before the first onResume.
        mIvFacebook.setEnabled(b);
        mIvLine.setEnabled(b);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request that is interrupted can return empty arrays, so it is ignored. If any result
        // is denied, a toast is shown. Otherwise the save runs with the platform "6" recorded when
        // the button was tapped.
        if (requestCode == PermissionUtils.REQUEST_CODE_SHARE&&permissions.length>0) {
            boolean hasDenied = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {//用户拒绝了存储权限的申请
                    hasDenied = true;
                    break;
                }
            }
            if (hasDenied) {
                Utils.showToast(LocaleUtils.localized("tpf_share_save_fail"));
            }else { //如果权限被打开
                getDataAndShare2Platform();
            }
        }
    }
}
