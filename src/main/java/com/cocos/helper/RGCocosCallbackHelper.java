/*
 * Builds JavaScript calls to the game's window.AppNativeJSCallback handlers and runs them in the
 * Cocos JS engine. Each public method assembles one call string and hands it to
 * callCocosCreatorFunc, which queues evaluation on the GL thread. Every script starts with
 * window.AppNativeJSCallback&& so it does nothing when that object is not defined. String
 * arguments are escaped in one of two ways: as JSON string literals through toJsString, or
 * percent-encoded with Uri.encode, which the JS side must decode itself. curEvalScript holds the
 * script being evaluated while evalString runs.
 */
package com.cocos.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.RGActivity.RGActivityHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class RGCocosCallbackHelper {

    private static final String TAG = RGCocosCallbackHelper.class.getName();

    /**
     * Fixed platform tag sent as the first argument to several handlers; it contains no quote
     * characters, so it is spliced in without escaping.
     */
    private static final String curPlatForm = "android";

    /**
     * Written only on the GL thread, just before and just after evalString, so code that runs
     * during evaluation can see which script is executing; it is null at all other times.
     */
    public static String curEvalScript;

    /**
     * Wraps the value in double quotes and escapes quotes, backslashes and control characters,
     * giving a JSON string literal that is also a valid JS string; for example the input a"b
     * yields "a\"b". A null input becomes the quoted text null, not a JS null.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    public static void callCocosCreatorFunc(final String script)
    {
        // Evaluation is queued rather than run inline because the JS engine is driven from the GL
        // thread; the method returns before the script runs, so callers on any thread get no
        // result or JS error back.
        RGActivityHelper.getCurrentActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                curEvalScript = script;
                Cocos2dxJavascriptJavaBridge.evalString(script);
                curEvalScript = null;
            }
        });
    }

    public static void getDeviceIdCallback(String deviceID) {

        // Produces js_rgGetDeviceId("android" ,<quoted id>,"localDeviceId"); only the device id
        // needs escaping because the other two arguments are constants.
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_rgGetDeviceId(" +
                "\"android" + "\"" + " ," + toJsString(deviceID) +
                "," + "\"" + "localDeviceId" + "\"" +
                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void OnShowCallback() {
        // The show event is dropped entirely while RGActivityHelper.onShowActive is false, so JS
        // never learns of it later.
        if (!RGActivityHelper.onShowActive){
            return;
        }
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_rgOnShowCallback();";


        callCocosCreatorFunc(vScript);
    }

    public static void OnHideCallback() {
        // The same gate as OnShowCallback, but it uses the separate onHideActive flag.
        if (!RGActivityHelper.onHideActive){
            return;
        }
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_rgOnHideCallback();";


        callCocosCreatorFunc(vScript);
    }

    public static void PayCallBack(String payData) {

        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_PayCallBack(" +
                toJsString(payData) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void FixOrderOnlineCallBack(String orderData,String orderSource) {

        // The two values are quoted separately, so JS receives two string arguments, order data
        // first and then its source.
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_fixLostOrderFromOrderData(" +
                toJsString(orderData) + ", " +
                toJsString(orderSource) +
                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void FixOrderEncodedCallBack(String encodedData, String orderSource) {
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_fixLostOrderFromEncodedOrderData(" +
                toJsString(encodedData) + ", " +
                toJsString(orderSource) +
                ");";

        // 调用 cocos creator 执行方法
        callCocosCreatorFunc(vScript);
    }

    public static void resendGoodsCallBack(String goodsData) {

        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_payResendCallBack(" +
                toJsString(goodsData) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void resendGoodsListCallBack(String goodsListData) {

        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_payResendListCallBack(" +
                toJsString(goodsListData) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void giftRedeemCallBack(String redeemData){

        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_giftRedeemCallBack(" +
                toJsString(redeemData) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void appRequestCallBack(String requestData) {
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_appRequestCallBack(" +
                toJsString(requestData) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void syncGPInstallRefer(String referData) {
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_syncGPInstallRefer(" +
                toJsString(referData) +

                ");";


        callCocosCreatorFunc(vScript);
    }
    /**
     * Package-visible switch, true by default; when it is false the head path is still sent to JS
     * but is no longer saved locally.
     */
    static boolean useHeadImgCache= true;
    public static void savedLocalHeadPathCallBack(String headPicPath, String headPicUrl) {



        if (useHeadImgCache){
            Context context = RGActivityHelper.getContext();
            // commit writes synchronously, so the path is stored under LOCAL_HEADIMG_CACHE in
            // WB_CACHE before the script is even queued; each call overwrites the previous path.
            SharedPreferences preferences = context.getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LOCAL_HEADIMG_CACHE",headPicPath);
            editor.commit();
        }


        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_savedLocalHeadPathCallBack(" +
                "'" + curPlatForm + "'" + "," +
                toJsString(headPicPath) + "," +
                toJsString(headPicUrl) +
                ");";
        callCocosCreatorFunc(vScript);
    }

    public static void loadTableCallback(String jsonText) {

        // jsonText is inserted unquoted, so it must already be a JS expression; for example
        // {"a":1} becomes js_loadTableCallback({"a":1}).
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_loadTableCallback(" +
                jsonText +

                ")";

        callCocosCreatorFunc(vScript);

    }

    public static void ShowADCallBack(String adInfo) {

    }

    public static void GetPFCodeCallBack(String uid, String errorString) {
        // errorString must not be null because isEmpty is called on it. An empty string sends
        // "success" and anything else sends "failed"; for example uid u1 with error "" gives
        // ("android" ,"success","u1","").
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_pfLoginResultCallback(" +
                "\"" + curPlatForm + "\"" + " ," +
                "\"" + (errorString.isEmpty() ? "success" : "failed") + "\"" + "," +
                toJsString(uid) + "," +
                toJsString(errorString) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void PFLoginCallBack(String pfType, String token, String errorString) {

        // Uses the same success rule as GetPFCodeCallBack, but the first argument is the caller's
        // pfType, escaped, rather than the fixed platform tag.
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_pfLoginCallback(" +
                toJsString(pfType) + " ," +
                "\"" + (errorString.isEmpty() ? "success" : "failed") + "\"" + "," +
                toJsString(token) + "," +
                toJsString(errorString) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void LoginGuestCallBack(String uid, String errorString) {
        // Only the status and the uid are sent; errorString decides the status but is not passed
        // to JS.
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_pfLoginGuestCallback(" +
                "\"" + (errorString.isEmpty() ? "success" : "failed") + "\"" + "," +
                toJsString(uid) +

                ");";


        callCocosCreatorFunc(vScript);
    }

    public static void PFLoginCallBackNew(String pfType, String pfData, String errorString) {
        // pfData is percent-encoded instead of JSON-quoted, so JS must decode it; for example a
        // b&c becomes "a%20b%26c". errorString must not be null.
        String vScript = "window.AppNativeJSCallback&&" +

                "window.AppNativeJSCallback.js_pfLoginResultCallback(" +
                toJsString(pfType) + " ," +
                "\"" + (errorString.isEmpty() ? "success" : "failed") + "\"" + "," +
                "\"" + Uri.encode(pfData) + "\"" + "," +
                toJsString(errorString) +

                ");";

        // 调用 cocos creator 执行方法
        try{
            // The catch only covers exceptions thrown while the call is being posted; errors
            // raised later, while the script runs on the GL thread, do not reach this handler.
            callCocosCreatorFunc(vScript);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sharePFCallback (String shareType) {
        try {
            String vScript = "window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_SharePFCallBack(" +
                    toJsString(shareType) +
                    ");";

            callCocosCreatorFunc(vScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PauseGame()
    {
        String vScript = "window.AppNativeJSCallback&&"
                + "window.AppNativeJSCallback.js_pauseGame()";
        callCocosCreatorFunc(vScript);
    }

    public static void ResumeGame()
    {
        String vScript = "window.AppNativeJSCallback&&"
                + "window.AppNativeJSCallback.js_resumeGame()";
        callCocosCreatorFunc(vScript);
    }

    public static void ResetInAppUpdateTime()
    {
        String vScript = "window.AppNativeJSCallback&&"
                + "window.AppNativeJSCallback.js_resetInAppUpdateTime()";
        callCocosCreatorFunc(vScript);
    }

    public static void SetFastLineHost(String ip)
    {
        // Sends the platform tag and the escaped ip in that order.
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_findBestConnectIpCallback("
                +"\""+curPlatForm+"\","
                +toJsString(ip)
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void SetFastDonwloadURL(String url)
    {
        // The same shape as SetFastLineHost, but it sends the escaped URL to
        // js_findBestCDNCallback.
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_findBestCDNCallback("
                +"\""+curPlatForm+"\","
                +toJsString(url)
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void ReportError(String errorString)
    {
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_errorReport("
                +toJsString(errorString)
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void ReportNetLog(String naNetInfo)
    {

        // The network info is percent-encoded and placed inside double quotes, which is safe
        // because Uri.encode turns every double quote into %22.
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_ReportNetLog("
                +"\""+Uri.encode(naNetInfo)+"\""
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void openGameMsgBox(String title, String text){
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_openMsgBox("
                +toJsString(title) + ","
                +toJsString(text)
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void closeGameMsgBox(int id){
        // id is appended as a decimal number literal, so JS receives a number, not a string.
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_closeMsgBox("
                + id
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void serJSOrentation(int orientation){
        // orientation is passed as a bare integer, for example js_syncOrentation(1).
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_syncOrentation("
                + orientation
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void checkNeedConsume(String orderList){
        // orderList is percent-encoded like ReportNetLog, so the JS side must decode it before
        // parsing.
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_checkConsumedOrders("
                +"\""+Uri.encode(orderList)+"\""
                +");";
        callCocosCreatorFunc(vScript);
    }

    public static void getNewCustumerServiceMessage(){
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_getNewCustumerServiceMessage()";
        callCocosCreatorFunc(vScript);
    }


    public static void UserLogoutCallBack()
    {
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_userLogoutCallback();";

        // 调用 cocos creator 执行方法
        callCocosCreatorFunc(vScript);
    }

    public static void SyncFacebookHeadInfo(){
        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_syncFacebookHeadInfo()";

        // 调用 cocos creator 执行方法
        callCocosCreatorFunc(vScript);
    }

    public static void native_postBI(String eventName, String eventData) {

        String vScript = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_nativeCallBI"
                + "(\"" +curPlatForm+ "\"" + " ";
        vScript += "," + toJsString(eventName);
        vScript += "," + toJsString(eventData);
        vScript += ");" ;

        // The full script, including the event data, is written to the debug log before it is
        // queued.
        Log.d(TAG,"script: "+vScript);

        // 调用 cocos creator 执行方法
        callCocosCreatorFunc(vScript);
    }

    public static void FaceVerifyCallBack(JSONObject faceInfo) {
        // faceInfo must not be null. It is serialized and then quoted, so JS receives a JSON
        // string to parse, not an object.
        String vScript = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_faceVerifyCallBack(" + toJsString(faceInfo.toString()) + ")";
        callCocosCreatorFunc(vScript);
    }

    public static void OcrFaceVerifyCallBack(JSONObject faceInfo) {
        String vScript = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_orcFaceVerifyCallBack(" + toJsString(faceInfo.toString()) + ")";
        callCocosCreatorFunc(vScript);
    }

    /// 商品数据回调接口
    public static void onStorePriceRefreshed() {
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_onStorePriceRefreshed()";
        callCocosCreatorFunc(vScript);
    }

    /// 处理丢失的订单
    public static void handleLostOrder() {
        String vScript = "window.AppNativeJSCallback&&"
                +"window.AppNativeJSCallback.js_handleLostOrder()";
        callCocosCreatorFunc(vScript);
    }

    public static void onErrorReportTrace(JSONObject errorInfo) {
        // The error object is serialized and quoted the same way as in FaceVerifyCallBack.
        String vScript = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_onErrorReport(" + toJsString(errorInfo.toString()) + ")";
        callCocosCreatorFunc(vScript);
    }

    /// 回传PGS信息
    public static void onPGSInfoCallBack(String sourceData, int code, String accessToken){
        try{
            // code is the first argument and is sent as a bare number, followed by the escaped
            // source data and access token.
            String vScript = "window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_pgsInfoCallback("
                    +code +","
                    + toJsString(sourceData) + ","
                    + toJsString(accessToken)
                    +");";
            // 调用 cocos creator 执行方法
            callCocosCreatorFunc(vScript);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

}
