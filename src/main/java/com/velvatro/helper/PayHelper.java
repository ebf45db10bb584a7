/*
 * Bridges the game's payment calls to a Play Billing wrapper and reports results back through
 * RGCocosCallbackHelper as JSON strings. setProducts must run first: it registers the fixed SKU
 * list and builds the shared static GPPay with a purchase listener and a setup listener. The
 * price, pay, consume and query methods use GPPay without a null check. Pay and PayWithProductId
 * record a PayInfo snapshot and launch the purchase flow, and RGPurchaseFinishedListener turns the
 * outcome into a callback payload. The query methods fetch owned in-app purchases and split them
 * into redeem items, whose first product id contains both the playpoint prefix and "rew", and
 * ordinary items that are resent and offered for consumption.
 */
package com.velvatro.helper;

import android.content.Intent;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.billing.GoogleBillingUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayHelper {
    public static final boolean NeedChoosePay = false;
    private static final String CHANNEL_GOOGLE = "googleplay";


    /**
     * Created lazily on the first getInstance call. RGPurchaseFinishedListener reaches
     * checkLostOrders through it.
     */
    private static PayHelper _instance = null;
    /**
     * Assigned in setProducts. refreshPrices checks it for null; the other billing calls here
     * assume it is set.
     */
    public static GoogleBillingUtil GPPay = null;

    private List<String> consumedOrders;
    private List<String> needconsumeOrders;


    /**
     * Snapshot of the latest purchase request, replaced by each Pay or PayWithProductId call.
     * Price and currency come from the wrapper's store data rather than the caller's currency
     * argument, and quantity is stored as "1".
     */
    public class PayInfo {
        String payExchangeId;
        String payCurrency;
        String orderId;
        String paymentEnv;
        String payPrice;
        String quantity;
        int payproductid;


        PayInfo(String price, String exchangeId, String currency, String quantity, String orderId, String payEnv, int proId) {
            this.payPrice = price;
            this.payExchangeId = exchangeId;
            this.payCurrency = currency;
            this.quantity = quantity;
            this.orderId = orderId;
            this.paymentEnv = payEnv;
            this.payproductid = proId;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getPayExchangeId() {
            return payExchangeId;
        }

        public String getPayCurrency() {
            return payCurrency;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPaymentEnv() {
            return paymentEnv;
        }

        public int getPayproductid() {
            return payproductid;
        }
    }

    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public static PayHelper getInstance() {
        if (_instance == null) {
            _instance = new PayHelper();
        }
        return _instance;
    }

    public static void rg_onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Registers the 24 numbered in-app SKUs, then builds the wrapper against RGActivityHelper's
     * context with both listeners attached.
     */
    public void setProducts() {
        String[] productIds = new String[]{
                "com.topwar.vn.product_1",
                "com.topwar.vn.product_12",
                "com.topwar.vn.product_128",
                "com.topwar.vn.product_188",
                "com.topwar.vn.product_25",
                "com.topwar.vn.product_298",
                "com.topwar.vn.product_3",
                "com.topwar.vn.product_30",
                "com.topwar.vn.product_308",
                "com.topwar.vn.product_318",
                "com.topwar.vn.product_328",
                "com.topwar.vn.product_388",
                "com.topwar.vn.product_480",
                "com.topwar.vn.product_50",
                "com.topwar.vn.product_588",
                "com.topwar.vn.product_6",
                "com.topwar.vn.product_60",
                "com.topwar.vn.product_618",
                "com.topwar.vn.product_648",
                "com.topwar.vn.product_68",
                "com.topwar.vn.product_8",
                "com.topwar.vn.product_88",
                "com.topwar.vn.product_98",
                "com.topwar.vn.product_18"};
        GoogleBillingUtil.setProducts(productIds, null);
        GPPay = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(new RGPurchaseFinishedListener())
                .setOnStartSetupFinishedListener(new RGStartSetUpListener()).build(RGActivityHelper.getContext());
        // Passes false to the wrapper's auto-consume setting; the consume methods below call the
        // wrapper's consume operations explicitly.
        GPPay.setIsAutoConsumeAsync(false);

    }

    public class RGPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        /**
         * Only the first purchase in the list is reported. An empty list throws inside the try,
         * the exception is swallowed, and PayCallBack receives an empty string.
         */
        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            String result = "";

            Log.e("RGPurchaseFinished", "onPurchaseSuccess!!!!!!!!");
            try {
                Purchase p = purchases.get(0);
                JSONObject payResult = new JSONObject();
                payResult.put("result", 1);
                payResult.put("pay_method", CHANNEL_GOOGLE);
                // Each double quote in the raw purchase JSON gets a backslash before it, so
                // {"a":1} becomes {\"a\":1}, and JSONObject escapes the value again in toString.
                payResult.put("signData", p.getOriginalJson().replaceAll("\"", "\\\\\""));
                payResult.put("signature", p.getSignature());
                payResult.put("channelOrderId", p.getOrderId());
                payResult.put("errMsg", "");
                String exchangeid = "";
                String guid = "";
                AccountIdentifiers ids = p.getAccountIdentifiers();
                if (ids != null) {
                    String profileid = ids.getObfuscatedProfileId();
                    if (profileid != null && !profileid.isEmpty()) {
                        if (profileid.contains("|")) {
                            String[] parts = profileid.split("\\|", 2); // Limit to 2 parts

                            exchangeid = parts[0];
                            guid = parts[1];
                        } else {
                            exchangeid = profileid;
                        }

                    }
                }
                payResult.put("exchangeId", exchangeid);
                payResult.put("guid", guid);
                result = payResult.toString();

                // Purchased items are acknowledged if not yet acknowledged. Pending ones show a
                // message box and return without any PayCallBack, and any other state falls
                // through to the success callback.
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!p.isAcknowledged()) {
                        GPPay.acknowledgePurchase(p);
                    }
                } else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.i("pay", "Purchase pending,need to check");
                    RGCocosCallbackHelper.openGameMsgBox("system_131845", "app_pay_009");
                    return;
                }
            } catch (Exception e) {


            }
            RGCocosCallbackHelper.PayCallBack(result);
        }


        @Override
        public void onPurchaseFail(int error) {
            Log.e("RGPurchaseFinished", "onPurchaseFail!!!!!!!!" + error);
            // Already-owned also triggers checkLostOrders, so owned purchases are resent to the
            // game alongside the failure payload below.
            if (error == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                PayHelper.getInstance().checkLostOrders();
            }
            String result = "";
            try {
                JSONObject payResult = new JSONObject();
                payResult.put("result", 0);
                // For example, error 7 yields errMsg "GP_ERROR_CODE_7".
                payResult.put("errMsg", "GP_ERROR_CODE_" + error);
                result = payResult.toString();
            } catch (Exception e) {

            }
            RGCocosCallbackHelper.PayCallBack(result);
        }

        /**
         * Sends a failure payload with a fixed message instead of a numeric code, then logs.
         */
        @Override
        public void onPurchaseError() {
            String result = "";
            try {
                JSONObject payResult = new JSONObject();
                payResult.put("result", 0);
                payResult.put("errMsg", "GP_ERROR_SERVICE_NOT_SETUP");
                result = payResult.toString();
            } catch (Exception e) {
            }
            RGCocosCallbackHelper.PayCallBack(result);
            Log.e("RGPurchaseFinished", "onPurchaseError!!!!!!!!");
        }
    }

    public class RGStartSetUpListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        /**
         * Holds the pending reconnect timer, or null. startSetupLoop and stopSetupLoop keep at
         * most one pending.
         */
        private Timer _setupTimer = null;

        @Override
        public void onSetupSuccess() {
            stopSetupLoop();
        }

        @Override
        public void onSetupFail(int error) {
            // These four codes are treated as transient and schedule a reconnect. Any other code
            // cancels a pending one.
            if (error == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                    || error == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                    || error == BillingClient.BillingResponseCode.SERVICE_TIMEOUT
                    || error == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
            ) {
                startSetupLoop();
            } else
                stopSetupLoop();
        }

        @Override
        public void onSetupError() {
            startSetupLoop();
        }

        /**
         * Cancels any earlier timer first, then schedules a single reStartConnection after 5000 ms
         * on the Timer's own thread. The task fires once, so a further attempt needs another
         * failure callback to call this again.
         */
        private void startSetupLoop() {
            try {
                stopSetupLoop();
                _setupTimer = new Timer();
                _setupTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GPPay.reStartConnection();
                    }
                }, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void stopSetupLoop() {
            try {
                if (_setupTimer != null) {
                    _setupTimer.cancel();
                    _setupTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Does nothing until setProducts has built GPPay. Otherwise it re-queries in-app and
     * subscription details and owned in-app purchases, with no listener for the latter.
     */
    public void refreshPrices() {
        if (GPPay != null) {
            GPPay.queryInventoryInApp();
            GPPay.queryInventorySubs();
            GPPay.queryPurchasesInApp(null);
        }
    }

    /**
     * Builds the SKU from the number, so 30 gives the id ending in product_30. It then stores a
     * PayInfo with the store price and currency and launches the purchase on the current activity,
     * passing exchangeId and orderId along.
     */
    public void Pay(String currency, String exchangeId, String orderId, int productid, String payEnv, String quantity) {
        String SKUS = "com.topwar.vn.product_" + productid;
        String price = "" + GPPay.getPriceVal(SKUS);
        String _currency = GPPay.getCurrencyCode();
        payInfo = new PayInfo(price, exchangeId, _currency, "1", orderId, payEnv, productid);
        GPPay.purchaseInApp(RGActivityHelper.getCurrentActivity(), SKUS, exchangeId, orderId, currency);
    }

    /**
     * Like Pay, but goodsId is the full store id. productid is only recorded in PayInfo.
     */
    public void PayWithProductId(String currency, String exchangeId, String orderId, int productid, String goodsId, String payEnv, String paytimes) {
        String price = "" + GPPay.getPriceVal(goodsId);
        String _currency = GPPay.getCurrencyCode();
        payInfo = new PayInfo(price, exchangeId, _currency, "1", orderId, payEnv, productid);
        GPPay.purchaseInAppWithDetail(RGActivityHelper.getCurrentActivity(), goodsId, exchangeId, orderId, currency);
    }

    public String getCurrencyCode() {
        return GPPay.getCurrencyCode();
    }

    public String getPriceById(String productid) {
        String SKUS = "com.topwar.vn.product_" + productid;
        return GPPay.getProductPriceById(SKUS);
    }

    /**
     * Concatenating with "" turns the wrapper's numeric price into a string.
     */
    public String getPriceValById(String productid) {
        String SKUS = "com.topwar.vn.product_" + productid;
        return "" + GPPay.getPriceVal(SKUS);
    }

    /**
     * This method and the two below take the full store id instead of a number.
     */
    public String getPriceByGoodsId(String productid) {
        return GPPay.getProductPriceById(productid);
    }

    public String getPriceValByGoodsId(String productid) {
        return "" + GPPay.getPriceVal(productid);
    }

    public String getCurrencyByGoodsId(String productid) {
        return GPPay.getCurrencyByProductId(productid);
    }

    /**
     * Divides the origin price of the product_30 SKU by 30, so an origin price of 60 gives 2.0.
     */
    public float getPriceValRate() {
        String SKUS = "com.topwar.vn.product_30";
        return GPPay.getProductOriginPriceById(SKUS) / 30f;
    }

    /**
     * Checks only the first character of the product_30 formatted price: "$4.99" starts with a
     * non-digit and gives "left", while "4,99 €" gives "right". An empty price string throws at
     * charAt(0).
     */
    public String getPriceCodePos() {
        String SKUS = "com.topwar.vn.product_30";
        String price = GPPay.getProductPriceById(SKUS);

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher("" + price.charAt(0) + "");
        if (!isNum.matches()) {
            return "left";
        }
        return "right";

    }

    /**
     * Falls back to the raw code when Currency.getInstance throws for an unknown or null code. The
     * symbol returned is the one for the default locale.
     */
    public String getStoreCurrencySign() {
        String currencyCode = getCurrencyCode();
        try {
            Currency currency = Currency.getInstance(currencyCode);
            if (currency != null) {
                return currency.getSymbol();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currencyCode;
    }

    //消耗该商品
    public void consumeGoods(String goodsId) {
        GPPay.doConsumesPurchases();
    }

    //消耗该商品
    public void consumeOneGoods(String goodsId) {
        // Consumes through the wrapper's single-purchase call, whereas consumeOneGoodsBySku uses
        // its product-id lookup.
        GPPay.doConsumeSinglePurchase(goodsId);
    }

    public void consumeOneGoodsBySign(String goodsId, String sign) {

    }


    public void consumeOneGoodsBySku(String productid) {
        GPPay.consumePurchaseByProductId(productid);
    }


    //检测礼物重复领取
    public void checkRedeemOrders() {
        // Keeps only redeem items in PURCHASED state; purchases with no product id are skipped.
        // exchangeId is empty in every entry and GPSProductId names the item. The callback fires
        // only when at least one item matched.
        GPPay.queryPurchasesInApp((List<Purchase> payResult) -> {
            if (payResult != null) {
                JSONArray resultArray = new JSONArray();
                for (Purchase p : payResult) {
                    String productId = null;
                    List<String> l = p.getProducts();
                    if (l.size() > 0) {
                        productId = l.get(0);
                    }
                    if (productId == null || !productId.contains("com.topwar.playpoint.") || !productId.contains("rew")) {
                        continue;
                    }
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        try {
                            JSONObject payResultMsg = new JSONObject();
                            payResultMsg.put("result", 1);
                            payResultMsg.put("pay_method", CHANNEL_GOOGLE);
                            payResultMsg.put("signData", p.getOriginalJson().replaceAll("\"", "\\\\\""));
                            payResultMsg.put("signature", p.getSignature());
                            payResultMsg.put("channelOrderId", p.getOrderId());
                            payResultMsg.put("errMsg", "");
                            payResultMsg.put("exchangeId", "");
                            payResultMsg.put("GPSProductId", productId);

                            resultArray.put(payResultMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (resultArray.length() > 0)
                    RGCocosCallbackHelper.giftRedeemCallBack(resultArray.toString());
            }
        });
    }

    /**
     * Inverts the redeem filter: each non-redeem purchase in PURCHASED state, including one with
     * no product id, is resent with the onPurchaseSuccess fields plus GPSProductId.
     * resendGoodsListCallBack runs even when nothing matched, and then receives "[]".
     */
    public void checkLostOrders() {
        GPPay.queryPurchasesInApp((List<Purchase> needconsumeOrders) -> {

            if (needconsumeOrders != null) {
                JSONArray resultArray = new JSONArray();
                for (Purchase p : needconsumeOrders) {
                    String productId = null;
                    List<String> l = p.getProducts();
                    if (l.size() > 0) {
                        productId = l.get(0);
                    }
                    if (productId == null || !productId.contains("com.topwar.playpoint.") || !productId.contains("rew")) {

                        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            try {
                                JSONObject payResult = new JSONObject();
                                payResult.put("result", 1);
                                payResult.put("pay_method", CHANNEL_GOOGLE);
                                payResult.put("signData", p.getOriginalJson().replaceAll("\"", "\\\\\""));
                                payResult.put("signature", p.getSignature());
                                payResult.put("channelOrderId", p.getOrderId());
                                payResult.put("errMsg", "");
                                payResult.put("GPSProductId", productId);
                                String exchangeid = "";
                                String guid = "";
                                AccountIdentifiers ids = p.getAccountIdentifiers();
                                if (ids != null) {
                                    String profileid = ids.getObfuscatedProfileId();
                                    if (profileid != null && !profileid.isEmpty()) {
                                        if (profileid.contains("|")) {
                                            String[] parts = profileid.split("\\|", 2); // Limit to 2 parts

                                            exchangeid = parts[0];
                                            guid = parts[1];
                                        } else {
                                            exchangeid = profileid;
                                        }

                                    }
                                }
                                payResult.put("exchangeId", exchangeid);

                                payResult.put("guid", guid);


                                resultArray.put(payResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                RGCocosCallbackHelper.resendGoodsListCallBack(resultArray.toString());
                //补单后检查是否需要消费
                List<String> consumedOrders = new ArrayList<>();

                // The second pass collects order ids of every non-redeem purchase whatever its
                // state. checkNeedConsume is called only if there is at least one.
                for (Purchase p : needconsumeOrders) {
                    String productId = null;
                    List<String> l = p.getProducts();
                    if (l.size() > 0) {
                        productId = l.get(0);
                    }
                    if (productId != null && productId.contains("com.topwar.playpoint.") && productId.contains("rew")) {
                        continue;
                    }
                    consumedOrders.add(p.getOrderId());
                }
                if (consumedOrders.size() > 0) {
                    try {
                        JSONArray consumedOrderList = new JSONArray(consumedOrders);
                        RGCocosCallbackHelper.checkNeedConsume(consumedOrderList.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else Log.d("PAY", "Lost Order payResult===null");
        });
    }

    public void checkCanConsumedOrders() {
        Log.d("PAY", "Lost Order payResult===null");
        // Repeats the order-id collection from the second half of checkLostOrders without
        // resending anything.
        GPPay.queryPurchasesInApp((List<Purchase> needconsumeOrders) -> {

            if (needconsumeOrders != null) {
                //补单后检查是否需要消费
                List<String> consumedOrders = new ArrayList<>();

                for (Purchase p : needconsumeOrders) {
                    String productId = null;
                    List<String> l = p.getProducts();
                    if (l.size() > 0) {
                        productId = l.get(0);
                    }
                    if (productId != null && productId.contains("com.topwar.playpoint.") && productId.contains("rew")) {
                        continue;
                    }
                    consumedOrders.add(p.getOrderId());
                }
                if (consumedOrders.size() > 0) {
                    try {
                        JSONArray consumedOrderList = new JSONArray(consumedOrders);
                        RGCocosCallbackHelper.checkNeedConsume(consumedOrderList.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public int getOrderListSize() {
        // The query is asynchronous, so the method returns 0 at once. The result surfaces later as
        // handleLostOrder when at least one non-redeem purchase is PURCHASED; unlike
        // checkCanConsumedOrders, pending purchases are not counted.
        GPPay.queryPurchasesInApp((List<Purchase> needconsumeOrders) -> {

            if (needconsumeOrders != null) {
                //补单后检查是否需要消费
                List<String> consumedOrders = new ArrayList<>();

                for (Purchase p : needconsumeOrders) {
                    String productId = null;
                    List<String> l = p.getProducts();
                    if (l.size() > 0) {
                        productId = l.get(0);
                    }
                    if (productId != null && productId.contains("com.topwar.playpoint.") && productId.contains("rew")) {
                        continue;
                    }
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        consumedOrders.add(p.getOrderId());
                    }
                }
                if (consumedOrders.size() > 0) {
                    RGCocosCallbackHelper.handleLostOrder();
                }
            }
        });
        return 0;
    }


}
