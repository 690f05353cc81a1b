/*
 * Static helpers over java.io.File that report outcomes as booleans or null rather than
 * exceptions. Deleting recurses through directories. The filtered delete uses the one-level
 * filtered list but removes each matched entry completely.
 */
package com.telvonix.sdk.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file or a whole directory; true when nothing is left of it.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // listFiles is null for a plain file or an unreadable directory, so those skip the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A file that delete could not remove but that no longer exists still counts as gone.
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the directory exists afterwards.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file and its parent directories; true when the file exists afterwards.
     */
    public static boolean createOrExistsFile(File file) {
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        // Stops if the parent cannot be made; a path without a parent goes straight to
        // createNewFile.
        if (parent != null && !createDir(parent.getPath())) {
            return false;
        }
        try {
            // Returns false when something else appeared at the path in between, or when the path
            // names a directory.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The files of a directory that the filter accepts, not recursing; null when it is no directory.
     */
    public static List<File> listFilesInDirWithFilter(File dir, FileFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Deletes the entries of a directory that the filter accepts; true when all of them went.
     */
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        List<File> files = listFilesInDirWithFilter(dir, filter);
        boolean deleted = true;
        // A missing directory means nothing to delete and gives true. One failed entry makes the
        // result false, but the rest are still tried.
        for (File file : files == null ? new ArrayList<File>() : files) {
            deleted &= deleteFile(file);
        }
        return deleted;
    }
}
