/*
 * Wraps one shared Gson instance, turning parse errors into null results instead of exceptions.
 * parseSeverProxyData decodes in two stages: first the ProxyEntity envelope, then its msgContent
 * string into the requested MsgContent type, and only when the envelope's code is 0.
 */
package com.telvonix.sdk.ugc.utils;

import com.google.gson.Gson;
import com.telvonix.sdk.ugc.entity.MsgContent;
import com.telvonix.sdk.ugc.entity.ProxyEntity;

public class GsonUtils {

    private static final Gson gson = new Gson();


    private GsonUtils(){}


    public static <T extends MsgContent> T parseSeverProxyData(String json, Class<T> clazz){
        try{
            ProxyEntity proxyEntity = gson.fromJson(json, ProxyEntity.class);
            // A nonzero code returns null. If json is null, Gson returns a null envelope, and the
            // resulting NullPointerException is caught below as null.
            if(proxyEntity.code == 0){
                return gson.fromJson(proxyEntity.msgContent,clazz);
            }else{
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }




    public static <T> T parseData(String json, Class<T> clazz){
        try{
            return gson.fromJson(json,clazz);
        }catch (Exception e){
            return null;
        }
    }

}
