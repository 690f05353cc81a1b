package com.telvonix.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;

/**
 * The example game's first Activity: it starts the SDK's plug-ins, prints every SDK callback and
 * forwards its lifecycle to the SDK.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TPFSdk.getInstance().init(this, new PrintingListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TPFSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        TPFSdk.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        TPFSdk.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TPFSdk.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPFSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TPFSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    static class PrintingListener extends TPFDefaultSdkListener {

        private static void print(String callback, int code, String msg, TPFSdkInfo info) {
            System.out.println("[game] " + callback + " code=" + code + " msg=" + msg + " info=" + info);
        }

        @Override
        public void onLoginResult(int code, String msg, TPFSdkInfo info) {
            print("onLoginResult", code, msg, info);
        }

        @Override
        public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
            print("onLogoutResult", code, msg, info);
        }

        @Override
        public void onExitResult(int code, String msg, TPFSdkInfo info) {
            print("onExitResult", code, msg, info);
        }

        @Override
        public void onPayResult(int code, String msg, TPFSdkInfo info) {
            print("onPayResult", code, msg, info);
        }

        @Override
        public void onShareResult(int code, String msg, TPFSdkInfo info) {
            print("onShareResult", code, msg, info);
        }

        @Override
        public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
            print("onScreenshotShareResult", code, msg, info);
        }

        @Override
        public void onCommonResult(int code, String msg, String key, TPFSdkInfo info) {
            print("onCommonResult " + key, code, msg, info);
        }
    }
}
