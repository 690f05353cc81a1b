// Stand-in for TapSDK's ServerException: a server's error with its status code and raw response body.
package com.tds.common.net.exception;

public class ServerException extends Exception {
    public final int statusCode;
    public final String responseBody;

    public ServerException(int statusCode, String responseBody) {
        super("server error " + statusCode + ": " + responseBody);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }
}
