/*
 * Builds a JSON envelope of module, method and a params array that a subclass fills, POSTs it from
 * a shared thread pool, and reports the outcome to the subclass's callback. post builds the body
 * on the calling thread, send does the network work on a worker, and fail is the single failure
 * path for both. Each subclass supplies the params, the URL and the callback, and the callback may
 * be null.
 */
package com.telvonix.sdk.net;

import com.telvonix.sdk.util.TPFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to a module of the game's proxy server. The body is {"module", "method", "params"},
 * where params is the list that getReqBody fills; it is POSTed as JSON off the main thread.
 */
public abstract class BaseNewProxyRequest {
    private static final String TAG = "TPF.Request";
    /**
     * A cached pool starts a new thread whenever no idle one is free, so requests never wait in a
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The same limit is used for connecting and for reading, so a silent server is given up after
     * 15 seconds at either step.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String method;
    private final String module;

    public BaseNewProxyRequest(String method, String module) {
        this.method = method;
        this.module = module;
    }

    protected abstract void getReqBody(JSONArray params);

    protected abstract String url();

    protected abstract TPFHttpCallback callback();

    public void post() {
        final String body;
        try {
            JSONArray params = new JSONArray();
            // The subclass fills params on the caller's thread, so the values it reads are the
            // ones current at post time.
            getReqBody(params);
            body = new JSONObject().put("module", module).put("method", method).put("params", params).toString();
        } catch (JSONException e) {
            // A body that cannot be built never reaches the network. The callback hears -1 on the
            // calling thread, not on a worker.
            fail(-1, e.getMessage());
            return;
        }
        EXECUTOR.execute(() -> send(body));
    }

    private void send(String body) {
        HttpURLConnection connection = null;
        int code;
        String reply;
        try {
            connection = (HttpURLConnection) new URL(url()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream ends the request body before getResponseCode waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            // For a status other than 200 the body is not read, and the HTTP reason phrase is kept
            // as the message.
            reply = code == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()) : connection.getResponseMessage();
        } catch (IOException e) {
            // Every I/O failure, timeouts included, is reported as -1 with the exception text,
            // which matches the callback contract for "no reply came".
            fail(-1, String.valueOf(e));
            return;
        } finally {
            // disconnect runs on every path after the reply has been read in full, so the
            // callbacks below always run with the connection closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // For example, a 404 with reason "Not Found" reaches onFailure(404, "Not Found").
        if (code != HttpURLConnection.HTTP_OK) {
            fail(code, reply);
            return;
        }
        TPFLog.d(TAG, method + " reply:" + reply);
        // callback() is asked again for each outcome, so a subclass that builds a new object on
        // each call gives a fresh callback here.
        TPFHttpCallback callback = callback();
        if (callback != null) {
            callback.onSuccess(reply);
        }
    }

    private void fail(int code, String msg) {
        TPFLog.e(TAG, method + " failed:" + code + "," + msg);
        TPFHttpCallback callback = callback();
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    /**
     * Reads the whole stream into memory 4096 bytes at a time and decodes it as UTF-8. The stream
     * is closed even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
