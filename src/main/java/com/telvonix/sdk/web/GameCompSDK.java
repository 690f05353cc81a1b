/*
 * Holds one process-wide instance that posts the config request on each init call and keeps
 * whatever customer-service JSON is later stored through the setter.
 */
package com.telvonix.sdk.web;

import com.telvonix.sdk.web.net.GetConfigRequest;

import org.json.JSONObject;

/**
 * The game's companion services: it asks for the customer-service config at init and keeps it.
 */
public class GameCompSDK {
    private static final GameCompSDK INSTANCE = new GameCompSDK();

    /**
     * Volatile, so a value stored on one thread is seen by readers on other threads.
     */
    private volatile JSONObject customerServiceData;

    private GameCompSDK() {
    }

    public static GameCompSDK getInstance() {
        return INSTANCE;
    }

    public void init() {
        new GetConfigRequest().post();
    }

    /**
     * The customer-service config ({customerServiceUrl, active}); null until it has arrived.
     */
    public JSONObject getCustomerServiceData() {
        return customerServiceData;
    }

    public void setCustomerServiceData(JSONObject data) {
        this.customerServiceData = data;
    }
}
