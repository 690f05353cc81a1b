// Stand-in for the XD SDK's XDGPayment, answering on the main looper. A payment fails (code 2,
// unpaid) unless a test called setPaidForTest(true); no order or product id: -1. A product query
// answers the known ones among the ids from a catalogue that only addProductForTest fills (none: 4).
package com.xd.intl.payment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.GoogleProductDetails;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XDGPayment {
    private static final Map<String, GoogleProductDetails> catalogue = new LinkedHashMap<>();
    private static boolean paid;
    private static List<Object> lastPayment;

    public static void payWithWeb(String orderId, String productId, String productName, int price, String roleId,
                                  String serverId, String extra, XDGPaymentCallback<Object> callback) {
        pay(callback, "web", orderId, productId, productName, price, roleId, serverId, extra);
    }

    public static void payWithProduct(String orderId, String productId, String roleId, String serverId, String extra,
                                      XDGPaymentCallback<Object> callback) {
        pay(callback, "product", orderId, productId, roleId, serverId, extra);
    }

    private static synchronized void pay(XDGPaymentCallback<Object> callback, Object... args) {
        lastPayment = Arrays.asList(args);
        String orderId = (String) args[1];
        XDGPaymentResult r = TextUtils.isEmpty(orderId) || TextUtils.isEmpty((String) args[2])
                ? new XDGPaymentResult(-1, "orderId and productId are required")
                : paid ? new XDGPaymentResult(0, "order " + orderId + " paid")
                : new XDGPaymentResult(2, "order " + orderId + " not paid");
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentCallback(r, orderId));
    }

    public static synchronized void queryWithProductIds(List<String> productIds,
                                                        XDGPaymentCallback<List<GoogleProductDetails>> callback) {
        List<GoogleProductDetails> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        XDGPaymentResult r = found.isEmpty() ? new XDGPaymentResult(4, "no product found for " + productIds)
                : new XDGPaymentResult(0, "success");
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentCallback(r, found.isEmpty() ? null : found));
    }

    // For tests.
    public static synchronized void setPaidForTest(boolean isPaid) { paid = isPaid; }
    public static synchronized void addProductForTest(GoogleProductDetails p) { catalogue.put(p.getProductId(), p); }

    // The last payment's arguments after the callback, headed by "web" or "product", in call order.
    public static synchronized List<Object> getLastPayment() { return lastPayment; }

    public static synchronized void resetForTest() {
        catalogue.clear();
        paid = false;
        lastPayment = null;
    }
}
