/*
 * Lists the device encoders that report capabilities for H.264 (AVC) video, runs that search as a
 * ThreadUtils task, and hands the list to ScreenCaptureManager.onFindEncoder. Cancel and failure
 * both report null, which the manager treats like an empty list and ends the recording request.
 */
package com.telvonix.sdk.ugc.record;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.telvonix.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class EncoderFinderTask extends ThreadUtils.Task<List<MediaCodecInfo>> {

    @Override
    public List<MediaCodecInfo> doInBackground() {
        return findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    @Override
    public void onSuccess(List<MediaCodecInfo> result) {
        ScreenCaptureManager.INSTANCE.onFindEncoder(result);
    }

    @Override
    public void onCancel() {
        ScreenCaptureManager.INSTANCE.onFindEncoder(null);
    }

    @Override
    public void onFail(Throwable t) {
        ScreenCaptureManager.INSTANCE.onFindEncoder(null);
    }

    private List<MediaCodecInfo> findEncodersByType(String mimeType) {
        // ALL_CODECS also lists codecs with special features, such as secure or tunneled ones, not
        // only those for regular use.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        List<MediaCodecInfo> codecInfos = new ArrayList<>();

        MediaCodecInfo[] infos = codecList.getCodecInfos();

        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }

            // getCapabilitiesForType throws IllegalArgumentException for a MIME type the codec
            // does not handle; that case and a null result both skip the codec.
            try {
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
                if (caps == null) {
                    continue;
                }

            } catch (IllegalArgumentException e) {
                // unsupported
                continue;
            }

            codecInfos.add(info);
        }
        // May be empty when no encoder handles AVC, and onFindEncoder then reports failure.
        return codecInfos;
    }
}
