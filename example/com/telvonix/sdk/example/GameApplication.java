package com.telvonix.sdk.example;

import android.app.Application;

import com.telvonix.sdk.TPFSdk;

/**
 * The example game's Application: it starts the SDK as a game does.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TPFSdk.getInstance().onAppCreate(this);
    }
}
