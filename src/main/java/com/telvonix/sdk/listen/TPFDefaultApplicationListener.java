/*
 * Base class with a single empty hook that receives the Application at creation.
 */
package com.telvonix.sdk.listen;

import android.app.Application;

/**
 * A plug-in part that starts with the game's Application (named in the config).
 */
public class TPFDefaultApplicationListener {

    public void onCreate(Application application) {
    }
}
