// Stand-in for Firebase Crashlytics: keeps the user id it is given (getUserId for tests).
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }
    /**
     * Only stored here, while Crashlytics attaches the id to its crash reports.
     */
    public void setUserId(String id) { userId = id; }
    public String getUserId() { return userId; }
}
