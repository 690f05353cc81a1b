/*
 * Full-screen album screen hosting two tabs, screenshots and screen recordings, each shown by its
 * own fragment in one container. start passes the requested tab as an int extra and suppresses the
 * opening transition, and finish does the same on exit. initView hides any tab the album
 * configuration disables, then showContent picks the first tab. switchTab keeps one fragment per
 * tab, tagged with the tab type, and switches by hiding and showing instead of replacing, so each
 * tab keeps its state. Destroying the activity reports an album-close event to the SDK.
 */
package com.telvonix.sdk.ugc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.ResourceUtils;

public class GameAlbumActivity extends FragmentActivity implements View.OnClickListener {

    private static final String CONTENT_TYPE = "contentType";

    private View screenRecordTab;
    private View screenshotTab;
    private Fragment mCurrentFragment;
    private View root;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, GameAlbumActivity.class);
        intent.putExtra(CONTENT_TYPE, type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        // The window flags are set before super.onCreate and before any content view exists,
        // giving an immersive layout that hides the status and navigation bars.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许使用刘海屏区域
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        // resetDensity runs before setContentView, so it applies before the layout is inflated.
        DensityUtils.resetDensity(this);
        setContentView(R.layout.tpf_activity_ugc_album);
        initView();
    }

    private void initView() {
        findViewById(android.R.id.content).setBackgroundResource(R.color.tpf_ugc_preview_bg_gray);
        root = findViewById(R.id.root);
        findViewById(R.id.ib_close).setOnClickListener(this);
        Typeface typeface = AlbumManager.getAlbumFont();
        ((TextView) findViewById(R.id.title_tv)).setTypeface(typeface);

        boolean screenshotEnable = AlbumManager.isScreenshotEnable();
        screenshotTab = findViewById(R.id.screenshot_container);
        // A disabled tab is hidden and gets no listener, so onClick only receives the close button
        // and enabled tabs.
        if (screenshotEnable) {
            screenshotTab.setOnClickListener(this);
        } else {
            screenshotTab.setVisibility(View.GONE);
        }

        screenRecordTab = findViewById(R.id.screen_record_container);
        if (AlbumManager.isScreenRecordEnable()) {
            screenRecordTab.setOnClickListener(this);
        } else {
            screenRecordTab.setVisibility(View.GONE);
        }

        // The tab labels are looked up by resource name, where 0 means no such id exists. Fonts
        // are applied only when both ids are found.
        int stId = ResourceUtils.getIdByName("screenshot_tv");
        int srId = ResourceUtils.getIdByName("record_tv");
        if (stId != 0 && srId != 0) {
            TextView screenshotTv = findViewById(stId);
            TextView screenRecordTv = findViewById(srId);
            screenshotTv.setTypeface(typeface);
            screenRecordTv.setTypeface(typeface);
        }
        showContent(screenshotEnable);
    }

    private void showContent(boolean screenshotEnable) {
        // The screenshot tab opens only when it is requested and enabled. A screenshot request
        // with screenshots disabled, or any other type, falls through to the recording tab.
        int contentType = getIntent().getIntExtra(CONTENT_TYPE, AlbumManager.SCREENSHOT);
        if (contentType == AlbumManager.SCREENSHOT && screenshotEnable) {
            //默认显示截图
            switchTab(AlbumManager.SCREENSHOT);
        } else {
            switchTab(AlbumManager.SCREEN_RECORD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the root that BaseAlbumFragment hides before opening a preview.
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_close) {
            finish();
        } else if (i == R.id.screen_record_container) {
            switchTab(AlbumManager.SCREEN_RECORD);
        } else {
            switchTab(AlbumManager.SCREENSHOT);
        }
    }

    private void switchTab(int tabType) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = String.valueOf(tabType);
        // Fragments are found by the tag String.valueOf(tabType), so an existing one, including
        // one restored after recreation, is reused instead of duplicated.
        Fragment targetFragment = fm.findFragmentByTag(tag);
        if (targetFragment == null) {
            targetFragment = tabType == AlbumManager.SCREENSHOT ? ScreenshotFragment.newInstance() :
                    ScreenRecordFragment.newInstance();
        }
        // Selecting the current tab again does nothing, so no redundant transaction is committed.
        if (targetFragment == mCurrentFragment) {
            return;
        }
        //改变Tab背景
        changeBg(tabType);
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment == null) {
            // After a recreation the restored fragments are back, the other tab's among them.
            mCurrentFragment = fm.findFragmentByTag(String.valueOf(1 - tabType));
        }
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        mCurrentFragment = targetFragment;
        // A fragment is added only the first time; later switches just show it, keeping its list
        // and scroll position.
        if (!targetFragment.isAdded()) {
            ft.add(R.id.container, targetFragment, tag);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // then the change can be lost if the activity is restored.
        ft.show(targetFragment).commitAllowingStateLoss();
    }

    private void changeBg(int tabType) {
        if (tabType == AlbumManager.SCREENSHOT) {
            screenshotTab.setSelected(true);
            screenRecordTab.setSelected(false);
        } else {
            screenshotTab.setSelected(false);
            screenRecordTab.setSelected(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reported after super.onDestroy, with code 0 and an empty message under the album-close
        // key.
        TPFSdk.getInstance().onCommonResult(0, "", "CommonEventKey_Close_UGC_Album", null);
    }
}
