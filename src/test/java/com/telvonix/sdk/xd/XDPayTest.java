/*
 * Tests the XD plug-in's payment. pay() picks its route by XD_Platform: a Google product purchase,
 * or a web payment for TapTap. doQueryProductDetails turns Google product details into JSON for
 * the game. The user id and zone id come from TPFLogin's state, which each test sets before
 * paying. XDGPayment records its last call's arguments, and the tests compare them in order.
 */
package com.telvonix.sdk.xd;

import static org.junit.Assert.assertEquals;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPay;
import com.telvonix.sdk.net.login.TPFLogin;
import com.xd.intl.payment.XDGPayment;
import com.xd.intl.payment.entities.GoogleProductDetails;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XDPayTest {
    private TestGame game;

    @After
    public void tearDown() {
        game.stop();
    }

    private static TPFDefaultPay pay() {
        return TPFSdk.getInstance().getPlugin(TPFDefaultPay.class);
    }

    private static TPFSdkInfo order() {
        TPFSdkInfo order = new TPFSdkInfo();
        order.put("OrderId", "order-1");
        order.put("ProductId", "gem_60");
        // Extra carries its own ProductId, but the payment calls use the top-level gem_60 and
        // never other; for the web path, Extra supplies only the name and amount.
        order.put("Extra", "{\"ProductId\":\"other\",\"ProductName\":\"60 Gems\",\"Amount\":199}");
        return order;
    }

    @Test
    public void googlePaysByProductAndTheGameHearsUnpaidOrPaid() {
        game = XDGame.start();
        TPFLogin.getInstance().setUserId("100001");
        TPFLogin.getInstance().getGameInfo().zoneId = "zone-3";

        pay().pay(order());
        // Until XDGPayment is set as paid, the game hears 11; the same order with
        // setPaidForTest(true) gives 10.
        assertEquals(11, game.await("pay").code);
        // The recorded arguments, in order: payment kind, order id, product id, user id, zone id,
        // then the order id again.
        assertEquals(Arrays.asList("product", "order-1", "gem_60", "100001", "zone-3", "order-1"),
                XDGPayment.getLastPayment());

        game.events.clear();
        XDGPayment.setPaidForTest(true);
        pay().pay(order());
        assertEquals(10, game.await("pay").code);
        // getPrePayInfo names the payment method of the last order.
        assertEquals("{\"payMethod\":\"google\"}", pay().getPrePayInfo());
    }

    @Test
    public void tapTapPaysOnTheWebWithNameAndAmountFromExtra() {
        game = XDGame.start();
        // TapTap switches pay() to the web path, which also takes the product name and amount from
        // Extra.
        TPFSdk.getInstance().getTpfConfig().put("XD_Platform", "TapTap");
        TPFLogin.getInstance().setUserId("100001");
        TPFLogin.getInstance().getGameInfo().zoneId = "zone-3";

        pay().pay(order());
        assertEquals(11, game.await("pay").code);
        assertEquals(Arrays.asList("web", "order-1", "gem_60", "60 Gems", 199, "100001", "zone-3", "order-1"),
                XDGPayment.getLastPayment());
        assertEquals("{\"payMethod\":\"web\"}", pay().getPrePayInfo());

        pay().doQueryProductDetails("[\"gem_60\"]");
        // On TapTap, a product-details query answers -1.
        assertEquals(-1, game.await("CommonEventKey_Query_Product_Details").code);
    }

    @Test
    public void productDetailsCarryIdNameAmountAndCurrency() throws Exception {
        game = XDGame.start();
        XDGPayment.addProductForTest(new GoogleProductDetails("gem_60", "60 Gems",
                new GoogleProductDetails.OneTimePurchaseOfferDetails(1990000, "USD")));

        // Ids that XDGPayment does not know are dropped, so only gem_60 comes back.
        pay().doQueryProductDetails("[\"gem_60\", \"unknown\"]");
        TestGame.Event details = game.await("CommonEventKey_Query_Product_Details");
        assertEquals(0, details.code);
        assertEquals("[{\"ProductId\":\"gem_60\",\"ProductName\":\"60 Gems\",\"Amount\":199,\"CurrencyCode\":\"USD\"}]",
                new JSONArray(details.info.getString("Extra")).toString());

        game.events.clear();
        // An empty id list is rejected with -1 and the message params error.
        pay().doQueryProductDetails("[]");
        TestGame.Event empty = game.await("CommonEventKey_Query_Product_Details");
        assertEquals(-1, empty.code);
        assertEquals("params error", empty.msg);
    }
}
