/*
 * Plain public-field holder for the proxy's reply code and the body text.
 */
package com.telvonix.sdk.ugc.entity;

/**
 * The proxy's reply: code 0 when the call went through, msgContent the JSON text of the body.
 */
public class ProxyEntity {
    public int code;
    public String msgContent;
}
