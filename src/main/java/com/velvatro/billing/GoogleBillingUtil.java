/*
 * Wraps a Play Billing client as a process-wide singleton. Callers set the product ids and both
 * listeners, then call build, which connects. A successful setup queries details for both id lists
 * into a map keyed by product id, which the price getters and purchaseInApp read. Purchase results
 * arrive on one updated-listener that, by default, consumes purchased items before reporting them.
 * The listeners are called without null checks, so they have to be set before build or any
 * purchase call.
 */
package com.velvatro.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";

    /**
     * Product ids read by the inventory queries; they stay empty until setProducts is called, and
     * an empty list skips its query.
     */
    private static String[] inAppSKUS = new String[]{};
    private static String[] subsSKUS = new String[]{};

    private static GoogleBillingUtil mGoogleBillingUtil = null;

    private BillingClient mBillingClient;
    private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    /**
     * When true, each PURCHASED item in a successful update is consumed right away so it can be
     * bought again; when false, consuming or acknowledging is left to the caller.
     */
    private boolean isAutoConsumeAsync = true;
    /**
     * Maps product id to details, filled by the inventory queries and by purchaseInAppWithDetail;
     * a later result for the same id overwrites the earlier one.
     */
    private final Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseFail(int responseCode);

        void onPurchaseError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryPurchasesListener {
        void onQueryPurchases(List<Purchase> purchases);
    }

    /**
     * A null array becomes an empty one, so the queries never see null.
     */
    public static void setProducts(String[] inApp, String[] subs) {
        inAppSKUS = inApp == null ? new String[]{} : inApp;
        subsSKUS = subs == null ? new String[]{} : subs;
    }

    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            mGoogleBillingUtil = new GoogleBillingUtil();
        }
        return mGoogleBillingUtil;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    /**
     * Run this after the listeners are set, because the setup callback and purchase updates call
     * them directly. Calling it again replaces the client and reconnects.
     */
    public GoogleBillingUtil build(Context context) {
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        startConnection();
        return this;
    }

    /**
     * Reuses the existing client, so build has to have run first.
     */
    public void reStartConnection() {
        startConnection();
    }

    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are queried only after setup succeeds, because the queries return early
                // while the client is not ready.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "billing setup finished");
                    mOnStartSetupFinishedListener.onSetupSuccess();
                    queryInventoryInApp();
                    queryInventorySubs();
                } else {
                    Log.e(TAG, "billing setup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    mOnStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "billing service disconnected");
                // A disconnect is reported as a setup error; reconnecting happens only when
                // reStartConnection is called.
                mOnStartSetupFinishedListener.onSetupError();
            }
        });
    }

    private boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener = (billingResult, purchases) -> {
        int code = billingResult.getResponseCode();
        // An OK code with a null list is treated as a failure and reported with the OK code.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (isAutoConsumeAsync) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Pending purchases are skipped here but still passed to onPurchaseSuccess
                        // with the rest. Consuming runs asynchronously, so onPurchaseSuccess is
                        // called before it completes.
                        consumePurchase(purchase);
                    }
                }
            }
            mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
        } else {
            Log.e(TAG, "purchase failed: " + code + " " + billingResult.getDebugMessage());
            mOnPurchaseFinishedListener.onPurchaseFail(code);
        }
    };

    public void queryInventoryInApp() {
        queryInventory(BillingClient.ProductType.INAPP, inAppSKUS);
    }

    public void queryInventorySubs() {
        queryInventory(BillingClient.ProductType.SUBS, subsSKUS);
    }

    private void queryInventory(String productType, String[] productIds) {
        // Returns quietly when the client isn't ready or no ids are set; nothing retries, so the
        // map then lacks those products.
        if (!isReady() || productIds.length == 0) {
            return;
        }
        queryProductDetails(productType, Arrays.asList(productIds), (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "query " + productType + " failed: " + billingResult.getResponseCode());
                return;
            }
            // Ids the store doesn't return are simply absent from the map.
            for (ProductDetails details : productDetailsList) {
                mProductDetailsMap.put(details.getProductId(), details);
            }
        });
    }

    private void queryProductDetails(String productType, List<String> productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        // All ids go in one request of a single product type.
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), listener);
    }

    private ProductDetails.OneTimePurchaseOfferDetails getOfferDetails(String productId) {
        ProductDetails details = mProductDetailsMap.get(productId);
        // Subscriptions have no one-time offer, so their details give null here and the getters
        // below fall back to their defaults.
        return details == null ? null : details.getOneTimePurchaseOfferDetails();
    }

    public String getProductPriceById(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails offer = getOfferDetails(productId);
        return offer == null ? "" : offer.getFormattedPrice();
    }

    public double getPriceVal(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails offer = getOfferDetails(productId);
        // Prices come in micros: 4990000 micros gives 4.99, and an unknown id gives 0.
        return offer == null ? 0 : offer.getPriceAmountMicros() / 1000000.0;
    }

    public float getProductOriginPriceById(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails offer = getOfferDetails(productId);
        // The same value as getPriceVal, narrowed to float.
        return offer == null ? 0 : (float) (offer.getPriceAmountMicros() / 1000000.0);
    }

    public String getCurrencyByProductId(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails offer = getOfferDetails(productId);
        return offer == null ? "" : offer.getPriceCurrencyCode();
    }

    public String getCurrencyCode() {
        // HashMap order isn't fixed, so with mixed currencies any one of them may be returned; a
        // map with no one-time products gives "".
        for (ProductDetails details : mProductDetailsMap.values()) {
            if (details.getOneTimePurchaseOfferDetails() != null) {
                return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }
        }
        return "";
    }

    public void purchaseInApp(Activity activity, String productId, String exchangeId, String orderId, String currency) {
        if (!isReady()) {
            mOnPurchaseFinishedListener.onPurchaseError();
            return;
        }
        ProductDetails details = mProductDetailsMap.get(productId);
        // Only products already in the map can be bought here, which depends on the inventory
        // query having finished; otherwise the purchase fails as ITEM_UNAVAILABLE.
        if (details == null) {
            mOnPurchaseFinishedListener.onPurchaseFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        launchBillingFlow(activity, details, exchangeId, orderId);
    }

    public void purchaseInAppWithDetail(Activity activity, String productId, String exchangeId, String orderId, String currency) {
        if (!isReady()) {
            mOnPurchaseFinishedListener.onPurchaseError();
            return;
        }
        // Fetches fresh details for this one id, so it works even before or without the inventory
        // query.
        queryProductDetails(BillingClient.ProductType.INAPP, Collections.singletonList(productId), (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mOnPurchaseFinishedListener.onPurchaseFail(billingResult.getResponseCode());
                return;
            }
            if (productDetailsList.isEmpty()) {
                mOnPurchaseFinishedListener.onPurchaseFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                return;
            }
            // Only the first entry is used, since the request named a single id.
            ProductDetails details = productDetailsList.get(0);
            mProductDetailsMap.put(productId, details);
            launchBillingFlow(activity, details, exchangeId, orderId);
        });
    }

    private void launchBillingFlow(Activity activity, ProductDetails details, String exchangeId, String orderId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .setObfuscatedProfileId(exchangeId + "|" + orderId)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, params);
        // Only an immediate launch failure is reported here; the purchase outcome itself comes
        // later through the updated-listener.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mOnPurchaseFinishedListener.onPurchaseFail(billingResult.getResponseCode());
        }
    }

    /**
     * Acknowledging suits items that are kept rather than consumed; the result is only logged.
     */
    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(params, billingResult ->
                Log.d(TAG, "acknowledge " + purchase.getOrderId() + ": " + billingResult.getResponseCode()));
    }

    public void queryPurchasesInApp(OnQueryPurchasesListener listener) {
        if (!isReady()) {
            if (listener != null) {
                // A null list means not ready or a failed query, which listeners must tell apart
                // from an empty list meaning no purchases.
                listener.onQueryPurchases(null);
            }
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (listener != null) {
                listener.onQueryPurchases(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? purchases : null);
            }
        });
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.consumeAsync(params, (billingResult, purchaseToken) ->
                Log.d(TAG, "consume " + purchase.getOrderId() + ": " + billingResult.getResponseCode()));
    }

    /**
     * Looks up owned in-app purchases and consumes each one in PURCHASED state; pending ones are
     * left alone.
     */
    public void doConsumesPurchases() {
        queryPurchasesInApp(purchases -> {
            if (purchases == null) {
                return;
            }
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    consumePurchase(purchase);
                }
            }
        });
    }

    public void doConsumeSinglePurchase(String productId) {
        consumePurchaseByProductId(productId);
    }

    public void consumePurchaseByProductId(String productId) {
        queryPurchasesInApp(purchases -> {
            if (purchases == null) {
                return;
            }
            for (Purchase purchase : purchases) {
                // A purchase can list several products, and it is consumed whole if any of them
                // matches.
                if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    consumePurchase(purchase);
                }
            }
        });
    }
}
