// Stand-in for the Facebook SDK's CallbackManager: the ShareDialog stand-in reports straight to its
// callback, so no activity result is waited for here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    private CallbackManager() {
    }

    /**
     * Always false here, while the SDK's manager passes the result on to the registered callbacks.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }
}
