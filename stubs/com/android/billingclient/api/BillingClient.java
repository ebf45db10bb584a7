// Stand-in (stubs/) for Google Play Billing's BillingClient (with its Builder, BillingResponseCode and ProductType): only the members this project calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Test state: the Play Store outside the app. It answers unpaid (no products, nothing owned, a billing
    // flow ends USER_CANCELED, connection OK) until a test sets it with the setters below.
    private static int setupResponseCode = BillingResponseCode.OK;
    private static final List<ProductDetails> storeProducts = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static int nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
    private static int nextFlowPurchaseState;
    private static String nextFlowOrderId;
    private static String nextFlowSignature;

    /** Test state: the response code the next connections get. */
    public static void setSetupResponseCode(int responseCode) {
        setupResponseCode = responseCode;
    }

    /** Test state: the products the store sells. */
    public static void setStoreProducts(ProductDetails... products) {
        storeProducts.clear();
        Collections.addAll(storeProducts, products);
    }

    /** Test state: the in-app purchases the user owns (not yet consumed). */
    public static void setOwnedPurchases(Purchase... purchases) {
        ownedPurchases.clear();
        Collections.addAll(ownedPurchases, purchases);
    }

    /** Test state: what the store holds as owned now (purchases made, acknowledged, consumed). */
    public static List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    /** Test state: the outcome of the next billing flow; with OK the user pays and owns a purchase in that state. */
    public static void setNextFlowOutcome(int responseCode, int purchaseState, String orderId, String signature) {
        nextFlowResponseCode = responseCode;
        nextFlowPurchaseState = purchaseState;
        nextFlowOrderId = orderId;
        nextFlowSignature = signature;
    }

    /** Test state: back to the unpaid default. */
    public static void resetTestState() {
        setSetupResponseCode(BillingResponseCode.OK);
        setStoreProducts();
        setOwnedPurchases();
        setNextFlowOutcome(BillingResponseCode.USER_CANCELED, 0, null, null);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored in this stub, unlike the library, which binds to the Play Store
     * billing service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled = false;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchasesEnabled) {
                throw new IllegalArgumentException("A listener and enablePendingPurchases() are required");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here only reads the static setup code and answers on the main looper, and
     * onBillingServiceDisconnected is never called, unlike the library, which calls it when the
     * service connection drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            int code = setupResponseCode;
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(result(code, ready ? "" : "Billing setup failed"));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected"), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : storeProducts) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen appears in this stub, unlike the library: the flow ends at once with the
     * static next outcome, or ITEM_ALREADY_OWNED when a held purchase lists the product, the
     * listener hears it on the main looper, and the launch itself returns OK whenever the client
     * is ready.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (activity == null) {
            throw new IllegalArgumentException("launchBillingFlow needs an Activity");
        }
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int code = nextFlowResponseCode;
        List<Purchase> purchases = null;
        if (findOwned(productId) != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (code == BillingResponseCode.OK) {
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", nextFlowOrderId)
                        .put("productIds", new JSONArray().put(productId))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", nextFlowPurchaseState)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("acknowledged", false)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId);
                Purchase purchase = new Purchase(json.toString(), nextFlowSignature);
                ownedPurchases.add(purchase);
                purchases = Collections.singletonList(purchase);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each flow uses up the set outcome, so the next flow ends USER_CANCELED unless a test
        // sets it again.
        setNextFlowOutcome(BillingResponseCode.USER_CANCELED, 0, null, null);
        BillingResult flowResult = result(code, code == BillingResponseCode.OK ? "" : "Billing flow ended with " + code);
        List<Purchase> updated = purchases;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, updated));
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Acknowledging only rewrites the purchase in the static owned list, unlike the library, which
     * records it with the Play Store.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        Purchase owned = findByToken(params.purchaseToken);
        if (owned != null) {
            try {
                JSONObject json = new JSONObject(owned.getOriginalJson()).put("acknowledged", true);
                ownedPurchases.set(ownedPurchases.indexOf(owned), new Purchase(json.toString(), owned.getSignature()));
                code = BillingResponseCode.OK;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        int responseCode = code;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(responseCode, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase owned = findByToken(params.purchaseToken);
        int code = owned != null && ownedPurchases.remove(owned) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(result(code, ""), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected"), new ArrayList<>()));
            return;
        }
        // Owned purchases here are in-app products; this project owns no subscriptions.
        List<Purchase> owned = ProductType.INAPP.equals(params.productType) ? getOwnedPurchases() : new ArrayList<>();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private static Purchase findOwned(String productId) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findByToken(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
