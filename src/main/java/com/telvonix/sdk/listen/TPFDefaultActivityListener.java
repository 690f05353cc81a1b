/*
 * Base class whose lifecycle and result hooks all do nothing, so a subclass overrides only the
 * callbacks it needs.
 */
package com.telvonix.sdk.listen;

import android.content.Intent;

/**
 * The game activity's lifecycle as TPFSdk hands it on; override what is needed.
 */
public class TPFDefaultActivityListener {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The codes arrive as given, so an override has to check requestCode itself to find its own
     * request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
