/*
 * Exercises PayHelper over the billing client: prices from the products loaded at start, purchase
 * flows and their JS callbacks, recovery, redemption and consumption of unfinished orders, and
 * reconnection after setup failures. Before each test the store is given three products and the
 * game is launched, so the billing connection and the product query run during that launch; after
 * each test resetTestState clears the client. Results are read from the scripts sent to the game's
 * JS, mostly by parsing the argument of the last call to a named callback.
 */
package com.velvatro.helper;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.android.billingclient.api.Purchase.PurchaseState.PENDING;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
import static org.junit.Assert.*;

import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.velvatro.TestGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingPayHelperTest {
    /**
     * The game refers to a product by the number after P, so id "30" means P + "30"; REW is a
     * separate product that is bought by its full id and found later as a redeemable order.
     */
    static final String P = "com.topwar.vn.product_", REW = "com.topwar.playpoint.rew_10";
    final PayHelper pay = PayHelper.getInstance();

    /**
     * Builds a one-time product whose price is given in whole currency units and stored in micros,
     * so 6000 becomes 6000000000 priceAmountMicros, which PayHelper reports as "6000.0".
     */
    static ProductDetails product(String id, String price, long amount) throws Exception {
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
                + "{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":" + amount * 1000000 + ",\"priceCurrencyCode\":\"VND\"}}");
    }

    /**
     * Builds an owned purchase of one product, with token "t" + order and signature "s" + order;
     * the profile id carries "exchangeId|guid", or only the exchange id, as the recovery test
     * reads back.
     */
    static Purchase owned(String order, String product, int state, String profile) throws Exception {
        return new Purchase(new JSONObject().put("orderId", order).put("productIds", new JSONArray().put(product))
                .put("purchaseState", state).put("purchaseToken", "t" + order).put("obfuscatedProfileId", profile).toString(), "s" + order);
    }

    /** The string argument of the last call of the given JS callback. */
    static String arg(String fn) throws Exception {
        String s = TestGame.script(fn);
        // Takes the text between "fn(" and the last ")" and parses it as the first element of a
        // JSON array, which unescapes a quoted string argument; for example, js_X("{\"a\":1}");
        // yields {"a":1}.
        return new JSONArray("[" + s.substring(s.indexOf(fn) + fn.length() + 1, s.lastIndexOf(')')) + "]").getString(0);
    }

    static int count(String fn) {
        int n = 0;
        // Counts the scripts that mention fn, so several calls to the same callback count
        // separately.
        for (String s : TestGame.scripts()) n += s.contains(fn) ? 1 : 0;
        return n;
    }

    static List<String> ownedOrders() {
        List<String> ids = new ArrayList<>();
        for (Purchase p : BillingClient.getOwnedPurchases()) ids.add(p.getOrderId());
        return ids;
    }

    @Before
    public void start() throws Exception {
        BillingClient.setStoreProducts(product(P + "30", "₫30,000", 30000), product(P + "6", "₫6,000", 6000), product(REW, "₫10,000", 10000));
        TestGame.start();
    }

    @After
    public void reset() {
        BillingClient.resetTestState();
    }

    @Test
    public void pricesComeFromTheStoreProductsLoadedAtStart() throws Exception {
        // A short id is looked up as P plus that id; an unknown id such as "98" gives an empty
        // string.
        assertEquals("₫30,000", pay.getPriceById("30"));
        assertEquals("6000.0", pay.getPriceValById("6"));
        assertEquals("₫6,000", pay.getPriceByGoodsId(P + "6"));
        assertEquals("30000.0", pay.getPriceValByGoodsId(P + "30"));
        assertEquals("VND", pay.getCurrencyByGoodsId(P + "30"));
        assertEquals("VND", pay.getCurrencyCode());
        // The sign and its position come from the formatted price: "₫6,000" puts the sign on the
        // left, and "30.000 ₫" puts it on the right.
        assertEquals("₫", pay.getStoreCurrencySign());
        assertEquals(1000f, pay.getPriceValRate(), 0);
        assertEquals("left", pay.getPriceCodePos());
        assertEquals("", pay.getPriceById("98"));

        // refreshPrices queries the store again; the new 31000 units replace the value and the
        // format that were loaded at start.
        BillingClient.setStoreProducts(product(P + "30", "30.000 ₫", 31000));
        pay.refreshPrices();
        TestGame.idle();
        assertEquals("30.000 ₫", pay.getPriceById("30"));
        assertEquals("right", pay.getPriceCodePos());
        assertEquals("31000.0", pay.getPriceValById("30"));
    }

    @Test
    public void paidPurchaseCarriesExchangeIdAndGuidAndIsAcknowledged() throws Exception {
        // Sets the response, purchase state, order id and signature with which the next purchase
        // flow finishes.
        BillingClient.setNextFlowOutcome(OK, PURCHASED, "GPA.1", "sig1");
        pay.Pay("VND", "ex9", "guid|7", 30, "prod", "1");
        TestGame.idle();
        JSONObject r = new JSONObject(arg("js_PayCallBack"));
        Purchase p = BillingClient.getOwnedPurchases().get(0);
        assertEquals(1, r.getInt("result"));
        assertEquals("ex9", r.getString("exchangeId"));
        assertEquals("guid|7", r.getString("guid"));
        assertEquals("GPA.1", r.getString("channelOrderId"));
        assertEquals("sig1", r.getString("signature"));
        // signData is the purchase JSON as it was when bought, before acknowledgement, with its
        // quotes escaped, while the stored purchase is acknowledged afterwards.
        assertEquals(p.getOriginalJson().replace("acknowledged\":true", "acknowledged\":false"), r.getString("signData").replace("\\\"", "\""));
        assertEquals(P + "30", p.getProducts().get(0));
        assertTrue(p.isAcknowledged());
    }

    @Test
    public void purchaseOutcomes() throws Exception {
        // With no outcome set, the flow ends with code 1, which reaches the JS as result 0 and
        // errMsg GP_ERROR_CODE_1.
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        String canceled = arg("js_PayCallBack");
        assertEquals("{\"result\":0,\"errMsg\":\"GP_ERROR_CODE_1\"}", canceled);

        // A pending purchase opens a message box whose second argument is the key app_pay_009 and
        // sends no pay callback, so the count stays at one.
        BillingClient.setNextFlowOutcome(OK, PENDING, "GPA.2", "s");
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        assertEquals("app_pay_009", new JSONArray("[" + TestGame.script("js_openMsgBox").split("\\(", 2)[1].replace(");", "]")).get(1));
        assertEquals(1, count("js_PayCallBack"));

        // Buying the same product while GPA.2 is pending ends with code 7 and checks for lost
        // orders: the resend list stays empty because GPA.2 is pending, but the consumed-order
        // query lists it.
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        assertEquals("GP_ERROR_CODE_7", new JSONObject(arg("js_PayCallBack")).getString("errMsg"));
        assertEquals("[]", arg("js_payResendListCallBack"));
        assertEquals("[\"GPA.2\"]", Uri.decode(arg("js_checkConsumedOrders")));

        BillingClient.setNextFlowOutcome(OK, PURCHASED, "GPA.3", "s");
        // PayWithProductId takes the store id directly instead of building it from P and the
        // amount.
        pay.PayWithProductId("VND", "e", "g", 10, REW, "prod", "1");
        TestGame.idle();
        assertEquals("GPA.3", new JSONObject(arg("js_PayCallBack")).getString("channelOrderId"));
        assertEquals("10000.0", pay.getPriceValByGoodsId(REW));
    }

    @Test
    public void ordersAreResentRedeemedAndConsumed() throws Exception {
        // Only the purchased orders A and B, whose products start with P, are resent, in their
        // original order. Each profile id is split at "|" into exchangeId and guid, and the guid
        // is empty when there is no "|". The pending order C appears only in the consumed-order
        // query, and the REW order R appears in neither list.
        BillingClient.setOwnedPurchases(owned("A", P + "6", PURCHASED, "exA|gA"), owned("B", P + "30", PURCHASED, "exB"),
                owned("C", P + "8", PENDING, "exC|gC"), owned("R", REW, PURCHASED, null));
        pay.checkLostOrders();
        TestGame.idle();
        JSONArray resend = new JSONArray(arg("js_payResendListCallBack"));
        assertEquals(2, resend.length());
        JSONObject a = resend.getJSONObject(0), b = resend.getJSONObject(1);
        assertEquals("A|exA|gA|" + P + "6", a.getString("channelOrderId") + "|" + a.getString("exchangeId") + "|" + a.getString("guid") + "|" + a.getString("GPSProductId"));
        assertEquals("B|exB|", b.getString("channelOrderId") + "|" + b.getString("exchangeId") + "|" + b.getString("guid"));
        assertEquals("[\"A\",\"B\",\"C\"]", Uri.decode(arg("js_checkConsumedOrders")));

        // Redemption lists only the REW order, checkCanConsumedOrders sends a second
        // consumed-order query, and getOrderListSize leads to one js_handleLostOrder call.
        pay.checkRedeemOrders();
        pay.checkCanConsumedOrders();
        pay.getOrderListSize();
        TestGame.idle();
        JSONArray redeem = new JSONArray(arg("js_giftRedeemCallBack"));
        assertEquals(1, redeem.length());
        assertEquals("R", redeem.getJSONObject(0).getString("channelOrderId"));
        assertEquals(REW, redeem.getJSONObject(0).getString("GPSProductId"));
        assertEquals(2, count("js_checkConsumedOrders"));
        assertEquals(1, count("js_handleLostOrder"));

        // Consuming by product id removes A and B; then consumeGoods("") removes R but leaves the
        // pending order C owned.
        pay.consumeOneGoodsBySku(P + "6");
        pay.consumeOneGoods(P + "30");
        TestGame.idle();
        assertEquals(List.of("C", "R"), ownedOrders());
        pay.consumeGoods("");
        TestGame.idle();
        assertEquals(List.of("C"), ownedOrders());
        // Once only the pending order is left, getOrderListSize sends no further
        // js_handleLostOrder call.
        pay.getOrderListSize();
        TestGame.idle();
        assertEquals(1, count("js_handleLostOrder"));
    }

    @Test
    public void setupFailuresRetryAfter5sOnlyForTheRetryKinds() throws Exception {
        BillingClient.setSetupResponseCode(SERVICE_UNAVAILABLE);
        // Launches again, so the billing connection is set up with the failing response code.
        TestGame.start();
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        assertEquals("GP_ERROR_SERVICE_NOT_SETUP", new JSONObject(arg("js_PayCallBack")).getString("errMsg"));
        BillingClient.setSetupResponseCode(OK);
        // The test waits 5.5 s of real time and then idles, after which the retried connection is
        // up and Pay reaches the flow, ending with code 1.
        Thread.sleep(5500);
        TestGame.idle();
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        assertEquals("GP_ERROR_CODE_1", new JSONObject(arg("js_PayCallBack")).getString("errMsg"));

        // BILLING_UNAVAILABLE and DEVELOPER_ERROR do not schedule a retry, so even after the same
        // wait Pay still reports that the service is not set up.
        BillingClient.setSetupResponseCode(BILLING_UNAVAILABLE);
        PayHelper.GPPay.reStartConnection();
        TestGame.idle();
        BillingClient.setSetupResponseCode(DEVELOPER_ERROR);
        PayHelper.GPPay.reStartConnection();
        TestGame.idle();
        BillingClient.setSetupResponseCode(OK);
        Thread.sleep(5500);
        TestGame.idle();
        pay.Pay("VND", "e", "g", 6, "prod", "1");
        TestGame.idle();
        assertEquals("GP_ERROR_SERVICE_NOT_SETUP", new JSONObject(arg("js_PayCallBack")).getString("errMsg"));
    }
}
