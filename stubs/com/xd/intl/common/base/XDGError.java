// Stand-in for the XD SDK's XDGError: a code and a message handed to failing callbacks.
package com.xd.intl.common.base;

public class XDGError {
    private final int code;
    private final String message;

    public XDGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    @Override
    public String toString() {
        return "XDGError{code=" + code + ", message='" + message + "'}";
    }
}
