/*
 * Sets up the shared video player and a single HTTP caching proxy. getUrl turns a remote address
 * into a proxy URL so that played streams are cached on disk. init selects the Ijk player and
 * starts a background sweep of stale cache files.
 */
package com.telvonix.sdk.ugc.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ThreadUtils;

import java.io.File;
import java.io.FileFilter;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoPlayerUtils {

    /**
     * Built when the class loads, so the application context must be available before any member
     * of this class is used.
     */
    private static final HttpProxyCacheServer sSharedProxy = newProxy();
    /**
     * 256 × 1024 × 1024 = 268,435,456 bytes.
     */
    private static final long CACHE_SIZE = 256 * 1024 * 1024; //256M
    /**
     * The 86,400,000 ms of a day fits in int arithmetic, and the trailing 7L widens the product to
     * long, giving 604,800,000 ms.
     */
    private static final long MAX_CACHE_TIME = 24 * 60 * 60 * 1000 * 7L;  //一星期
    private static final String CACHE_DIR = "tpf_ugc_video";

    private VideoPlayerUtils() {

    }

    public static void init() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                //使用IjkPlayer解码
                .setAdaptCutout(false) // 关闭刘海适配
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());
        cleanCache();
    }

    private static HttpProxyCacheServer newProxy() {
        Context context = TPFSdk.getInstance().getApplication().getApplicationContext();
        File cacheFolder = new File(context.getExternalCacheDir(), CACHE_DIR);
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(CACHE_SIZE)
                .cacheDirectory(cacheFolder)
                .build();
    }

    public static String getUrl(String url) {
        return sSharedProxy.getProxyUrl(url);
    }

    private static void cleanCache() {
        // Runs on the single-thread pool, off the calling thread, so init returns before the
        // cleanup finishes.
        ThreadUtils.getSinglePool().submit(new CacheRunnable(sSharedProxy.getCacheRoot()));
    }

    private static class CacheRunnable implements Runnable {

        private final File file;

        public CacheRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            final long curTime = System.currentTimeMillis();
            // curTime is taken once, so every file is judged against the same moment. A file last
            // modified 8 days earlier is 691,200,000 ms old, which is at least MAX_CACHE_TIME, so
            // it is deleted.
            FileUtils.deleteFilesInDirWithFilter(file, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    long lastModify = pathname.lastModified();
                    return curTime - lastModify >= MAX_CACHE_TIME;
                }
            });
        }
    }
}
