// Stand-in for the XD SDK's GoogleProductDetails: product id, name and the one-time offer (price in
// micros, currency). Tests build them for XDGPayment's catalogue.
package com.xd.intl.payment.entities;

public class GoogleProductDetails {
    private final String productId;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    public GoogleProductDetails(String productId, String name, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.name = name;
        this.offer = offer;
    }

    public String getProductId() { return productId; }
    public String getName() { return name; }
    public OneTimePurchaseOfferDetails getGoogleOneTimePurchaseOfferDetails() { return offer; }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
