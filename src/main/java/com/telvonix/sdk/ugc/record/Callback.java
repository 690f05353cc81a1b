/*
 * Forwards ScreenRecorder start, progress and stop events to the ScreenCaptureManager singleton,
 * so the recorder never touches the manager directly.
 */
package com.telvonix.sdk.ugc.record;

import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.TPFLog;

import java.io.File;

public class Callback implements ScreenRecorder.Callback {
    private static final String TAG = "TPF.Screen";
    private final File outputFile;


    public Callback(File outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public void onStop(Throwable error) {
        // A non-null error marks a failed recording, so the output file is passed to
        // FileUtils.deleteFile before the manager hears of the stop; the manager is told in both
        // cases.
        if (error != null) {
            error.printStackTrace();
            FileUtils.deleteFile(outputFile);
        }
        ScreenCaptureManager.INSTANCE.onRecordStop(error);
    }

    @Override
    public void onStart() {
        TPFLog.d(TAG, "onStart");
        ScreenCaptureManager.INSTANCE.onRecordStart();
    }

    @Override
    public void onRecording(long presentationTimeUs) {
        ScreenCaptureManager.INSTANCE.onRecording(presentationTimeUs);
    }

}
