// Stand-in for danikula's HttpProxyCacheServer: no caching proxy; getProxyUrl gives the url back,
// getCacheRoot the cache directory it was built with (the size cap is not kept).
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    private HttpProxyCacheServer(File cacheRoot) { this.cacheRoot = cacheRoot; }

    /**
     * The library's method instead returns a local-host proxy address that streams the file and
     * caches it.
     */
    public String getProxyUrl(String url) { return url; }
    public File getCacheRoot() { return cacheRoot; }

    public static class Builder {
        private File cacheDirectory;

        public Builder(Context context) { cacheDirectory = new File(context.getCacheDir(), "video-cache"); }
        public Builder maxCacheSize(long bytes) { return this; }
        public Builder cacheDirectory(File dir) { cacheDirectory = dir; return this; }
        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(cacheDirectory); }
    }
}
