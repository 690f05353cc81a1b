package com.telvonix.sdk.fusion.platform;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for tests: keeps the rows inserted (newest answers every query),
 * notifies observers of each insert, and keeps each row's file in the cache directory.
 */
public class TestMediaStore extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A new image row, as the system adds one for a screenshot at that path. */
    public void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public synchronized List<ContentValues> rows() {
        return new ArrayList<>(rows);
    }

    public File file(int row) {
        return new File(getContext().getCacheDir(), "media_" + row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!rows.isEmpty()) {
            ContentValues last = rows.get(rows.size() - 1);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = last.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row;
        synchronized (this) {
            rows.add(new ContentValues(values));
            row = ContentUris.withAppendedId(uri, rows.size());
        }
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(Integer.parseInt(uri.getLastPathSegment()));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
