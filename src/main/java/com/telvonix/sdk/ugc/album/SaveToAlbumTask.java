/*
 * Copies screenshots or screen recordings into the shared DCIM gallery as a ThreadUtils.Task and
 * reports the result through OnResultListener. doInBackground picks the image or the video path by
 * contentType and walks the list in order. Each image is replaced by the file returned from
 * ShareManager.addQrCodeOnImage, decoded to a bitmap and re-encoded as JPEG into a new MediaStore
 * row. Each video is streamed byte for byte. On Android Q and later rows are inserted as pending
 * and published after the write; earlier versions point the row at a DCIM path and trigger a media
 * scan. The first failing file throws out of the loop, so later files are not attempted, and
 * onFail reports the failure.
 */
package com.telvonix.sdk.ugc.album;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.ugc.utils.ShareManager;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 保存图片或视频到相册
 */

public class SaveToAlbumTask extends ThreadUtils.Task<Boolean> {
    private static final String TAG = "TPF.SaveAlbum";
    /**
     * Iterated in order; an empty list saves nothing and still ends in onSaveSuccess.
     */
    private final List<File> needSaveFiles;
    /**
     * Only AlbumManager.SCREENSHOT selects the image path; any other value is handled as video.
     */
    private final int contentType;
    private final OnResultListener mListener;

    public SaveToAlbumTask(List<File> saveFiles, int type, OnResultListener listener) {
        this.contentType = type;
        this.needSaveFiles = saveFiles;
        this.mListener = listener;
    }

    /**
     * A file that can't be written to the gallery throws out of the save methods, so onFail tells
     * the listener; the result is true once every file is saved.
     */
    @Override
    public Boolean doInBackground() throws IOException {
        if (contentType == AlbumManager.SCREENSHOT) {
            saveImagesToGallery();
        } else {
            saveVideosToGallery();
        }
        return true;
    }

    /**
     * 保存图片
     */
    private void saveImagesToGallery() throws IOException {
        List<File> files = needSaveFiles;
        for (int i = 0, size = files.size(); i < size; i++) {
            File imageFile = files.get(i);
            String imagePath = imageFile.getAbsolutePath();
            // The gallery receives the returned file, not the original screenshot.
            File destImage = ShareManager.addQrCodeOnImage(imagePath, "6");
            //目标文件写入相册
            saveImageToGallery(destImage);
        }
    }

    private void saveImageToGallery(File destImage) throws IOException {
        // The bitmap is recycled once the copy returns normally.
        Bitmap bitmap = BitmapFactory.decodeFile(destImage.getAbsolutePath());
        //图片文件名
        String fileName = destImage.getName();
        copyImageToAlbum(bitmap, fileName);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void copyImageToAlbum(Bitmap bitmap, String fileName) throws IOException {
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds; integer division drops
        // the remainder, so 5,250 ms becomes 5 s.
        long currentMillisecond = System.currentTimeMillis();
        Context context = TPFSdk.getInstance().getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, currentMillisecond / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentMillisecond);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH places the image directly in the DCIM folder of primary external
            // storage.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            // IS_PENDING = 1 hides the row from other apps until the write finishes. A failed write
            // removes the row instead.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    values);
            if (null != uri) {
                try (OutputStream output = resolver.openOutputStream(uri)) {
                    // Quality 100 is the highest JPEG setting. A false return becomes an
                    // IOException so the catch below removes the half-written row.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                        throw new IOException("cannot write " + fileName);
                    }
                } catch (Exception e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }

                // Clearing the values first makes the update change only IS_PENDING, which
                // publishes the finished image.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                throw new IOException("cannot add " + fileName + " to the gallery");
            }
        } else {
            // Before Q the DATA column names the absolute target DCIM/<fileName>, and the resolver
            // writes the bitmap to that path.
            File tmpFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), fileName);
            String targetPath = tmpFile.getAbsolutePath();
            values.put(MediaStore.Images.Media.DATA, targetPath);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (null != uri) {
                try (OutputStream output = resolver.openOutputStream(uri)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                        throw new IOException("cannot write " + fileName);
                    }
                } catch (Exception e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }
            } else {
                throw new IOException("cannot add " + fileName + " to the gallery");
            }
            // The scan broadcast is sent only when the file is present at the target path.
            if (tmpFile.exists()) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
            }
        }
    }

    /**
     * 保存视频到相册
     */
    private void saveVideosToGallery() throws IOException {
        List<File> files = needSaveFiles;
        for (int i = 0, size = files.size(); i < size; i++) {
            File video = files.get(i);
            saveVideoToGallery(video);
        }
    }

    private void saveVideoToGallery(File video) throws IOException {
        Context context = TPFSdk.getInstance().getApplication();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Computed for both branches; on Q and later it serves only the media scan at the end.
        String targetPath = dir + File.separator + video.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
        } else {
            values.put(MediaStore.Video.Media.DATA, targetPath);
        }
        ContentResolver resolver = context.getContentResolver();
        // A failed insert or copy throws before the pending flag is cleared and before the scan;
        // a failed copy removes its row first.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (null != uri) {
            // Try-with-resources closes both streams whether or not the copy succeeds.
            try (OutputStream outputStream = resolver.openOutputStream(uri);
                 FileInputStream inputStream = new FileInputStream(video)
            ) {
                copyFile(inputStream, outputStream);
            } catch (IOException e) {
                resolver.delete(uri, null, null);
                throw e;
            }
        } else {
            throw new IOException("cannot add " + video.getName() + " to the gallery");
        }
        // On Q and later the row stays hidden until IS_PENDING is set back to 0 here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
        // The scan uses the DCIM path built above with the MIME type video/mp4, and no completion
        // callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{targetPath},
                new String[]{"video/mp4"}, null);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. A 10,000-byte file, for instance, can
     * arrive as 4096, 4096 and 1808 bytes; only the bytes read are written each time.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onSuccess(Boolean result) {
        // The Boolean result is ignored; reaching this method is itself the success signal.
        if (null != mListener) mListener.onSaveSuccess();
    }

    @Override
    public void onCancel() {
        // A cancelled task is reported the same way as a failed one.
        if (null != mListener) mListener.onSaveFail();
    }

    @Override
    public void onFail(Throwable t) {
        // Logs only the message of the throwable before notifying the listener.
        TPFLog.e(TAG, t.getMessage());
        if (null != mListener) mListener.onSaveFail();
    }

    public interface OnResultListener {
        void onSaveSuccess();

        void onSaveFail();
    }
}
