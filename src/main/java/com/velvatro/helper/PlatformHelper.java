/*
 * Bridges the game's script layer to Android platform services: Google, Facebook, Twitter and VK
 * login and sharing, Play in-app updates and reviews, install-referrer reporting, device-ID
 * selection and launcher icon switching. getInstance lazily creates one shared instance, and
 * initPlatformApi must run first because it assigns the static preferences cache and the two
 * sign-in configurations that the other methods read directly. Results go back asynchronously
 * through RGCocosCallbackHelper callbacks rather than return values. The cache holds the device
 * ID, its type and the guest flag; the guest and Google login paths overwrite them, while account
 * bindings mark them protected. onActivityResultPlatform receives activity results and routes them
 * by request code to the update, Google, Facebook, VK and Twitter handlers.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.RGActivity.RGActivityHelper;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.Mutable;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.velvatro.kotlin.vk.VKWallPostCommand;
import com.velvatro.utils.CommonUtil;
import com.safedk.android.utils.Logger;
import com.topwar.gp.vn.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.util.SharePreferenceUtil;
import com.util.permission.PermissionSupervisor;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * One instance carries the login, share and update state below, while the preferences cache is
 * static; callbacks that arrive later from SDKs and activity results read and replace these
 * fields.
 */
public class PlatformHelper {
    public static final String Tag = "PlatformHelper";
    /**
     * Cache key holding "1" or "0" once isGamePlayInstalled has probed the device; an absent key
     * means the probe has not run yet.
     */
    public static final String INSTALL_STATE_KEY = "IS_GAMEPLAY_INSTALLED";
    public static final String UUID_KEY = "device_id"; //设备ID的存储的key.
    /**
     * Values written under this key include GAID, AndroidId, GoogleUserId, CacheId, BindGoogle and
     * BindAccount; the two Bind values mark an account binding that getLoginCode reports but does
     * not overwrite.
     */
    public static final String UUID_TYPE_KEY = "device_id_type";  //device_id存储的值是什么内容.
    /**
     * Stored as "1" for a guest identity and "0" after a Google, Facebook or Twitter binding;
     * isGuestUser treats anything other than "1" as not a guest.
     */
    public static final String GUEST_MODE_KEY = "IS_GUEST_MODE";  //device_id是否是guest类型.

    /**
     * Last device ID reported at login; getLoginCode, loginGuest and resetDeviceIDCache write it
     * even when the bound ID under UUID_KEY is kept.
     */
    public static final String DEVICE_ID_CACHE = "DEVICE_ID_CACHE";

    /**
     * Request code shared by both LoginPF sign-in screens; a successful result is passed to
     * LoginSuccess.
     */
    public static int RC_SIGN_IN = 9001;
    /**
     * Request code for the LoginSNS Google binding; its result goes through handleSNSResult to
     * LoginGoogleSuccess.
     */
    public static int RC_SIGN_IN_SNS = 9002;
    /**
     * Request code of the tweet composer; onActivityResultPlatform reports "1" to sharePFCallback
     * for RESULT_OK and "0" for any other result.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 6998;
    /**
     * Channel names as the script layer passes them to canLogin, CanPFShare, getLoginCode and
     * LoginPF.
     */
    public static final String PF_GP = "googleplay";
    public static final String PF_FB = "appfb";
    public static final String PF_WX = "appwx";
    public static final String PF_QQ = "appqq";
    public static final String PF_TWITTER = "twitter";

    /**
     * Names used by LoginSNS and the Facebook login callback; SNS_GOOGLEPLAY and SNS_TWITTER hold
     * the same strings as PF_GP and PF_TWITTER.
     */
    public static final String SNS_GUEST = "guest";
    public static final String SNS_GOOGLEPLAY = "googleplay";
    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_GAMECENTER = "gamecenter";
    public static final String SNS_TWITTER = "twitter";

    /**
     * Activity captured in initPlatformApi; the deferred app-link fetch, the game request dialog
     * and the tweet text read it, while most other calls fetch the current activity afresh.
     */
    public Activity GameActivity = null;
    GoogleSignInOptions GameSignInOptions = null;  //用于游戏服播放账号登陆的配置
    /**
     * Plain sign-in configuration that also requests email and no games scope; used by the
     * interactive login and by the LoginSNS binding.
     */
    GoogleSignInOptions DefaultSignInOptions = null;

    /**
     * Static so that the static isGamePlayInstalled can read it; it stays null until
     * initPlatformApi assigns it.
     */
    private static SharedPreferences localCache;

    private static PlatformHelper _instance = null;

    /**
     * Last non-null Facebook profile seen by the profile tracker.
     */
    Profile currentProfile = null;
    public static final boolean UseNewPayFlow = true; // 是否使用新的支付流程

    //是否可以上传头像
    public static final boolean CanUploadHeadPic = true;

    //是否需要实名认证
    public static final boolean NeedRealNameVerify = false;

    // FB登陆和分享的回调管理.
    CallbackManager fbCallbackManager;
    // FB的请求的 request接口用的.
    CallbackManager requestCbManager;
    /**
     * Created once by doFBAppRequest and reused for every later invitation.
     */
    GameRequestDialog requestDialog;

    /**
     * JSON with openid and accesstoken built by the profile tracker; the same string is persisted
     * under FACEBOOOK_HEAD_CACHE.
     */
    String curHeadInfo = "";

    /**
     * Set only when loginTwitter starts a fresh authorization; onActivityResultPlatform forwards a
     * result to it only when the request code equals the client's own.
     */
    private TwitterAuthClient twitterAuthClient = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PlatformHelper getInstance() {
        if (_instance == null) {
            _instance = new PlatformHelper();
        }
        return _instance;
    }

    /**
     * Returns a fixed server flag string for every call.
     */
    public String getServerFlag() {
        String serverflag = "googleplayviet";
        return serverflag;
    }


    /**
     * Must run before the other methods: it assigns localCache and both GoogleSignInOptions, which
     * later calls read directly, then sets up the Facebook SDK, review prefetch and Twitter.
     */
    public void initPlatformApi() {
        this.GameActivity = RGActivityHelper.getCurrentActivity();
        //更新支付的配置.
        PayHelper.getInstance().setProducts();

        // Private preferences file used by every cache read and write in this class.
        localCache = RGActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
        //support for android gms games. load play account when out of Platform login scene.
        GameSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.google_client_id)) // request idtoken for identifying the account
                .requestId()
                .requestProfile()
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        // Both configurations request an ID token for the same client ID resource; the games one
        // adds the games scope, this one adds email.
        DefaultSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.google_client_id))
                .requestProfile()
                .requestEmail()
                .build();

        //初始化Facebook SDK
        requestCbManager = CallbackManager.Factory.create();

        // The SDK is initialized and app activation logged before isInitialized is checked; the
        // profile tracker, deferred link fetch and review prefetch all sit inside that check.
        FacebookSdk.sdkInitialize(RGActivityHelper.getContext());
        AppEventsLogger.activateApp(RGActivityHelper.getCurrentActivity().getApplication());
        if (FacebookSdk.isInitialized()) {

            // Fires when the signed-in Facebook profile changes; only a non-null profile with a
            // non-expired, non-empty token produces a cached head-info record.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile cProfile) {
                    if (cProfile != null) {
                        currentProfile = cProfile;
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // A missing or expired token yields no new record, so getFBGameHeadInfo
                        // keeps returning the previous value.
                        if (accessToken == null || accessToken.isExpired()) {
                            return;
                        }
                        String token = accessToken.getToken();
                        if (token == null || token.equals("")) {
                            return;
                        }
                        // The openid is read from the static current profile rather than from the
                        // cProfile argument.
                        String openid = Profile.getCurrentProfile().getId();
                        JSONObject headInfoJson = new JSONObject();
                        try {
                            headInfoJson.put("openid", openid);
                            headInfoJson.put("accesstoken", token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example result: {"openid":"42","accesstoken":"t"}, which
                        // getFBGameHeadInfo later returns unchanged.
                        curHeadInfo = headInfoJson.toString();

                        SharedPreferences.Editor edit = localCache.edit();
                        edit.putString("FACEBOOOK_HEAD_CACHE", curHeadInfo);
                        // commit writes synchronously, so the value is stored before the script
                        // layer is asked to sync the head info.
                        edit.commit();

                        //通过异步的方式来修改头像信息.
                        RGCocosCallbackHelper.SyncFacebookHeadInfo();
                    }
                }
            };


            // Asks once per init for a deferred deep link; the answer arrives on the completion
            // handler.
            AppLinkData.fetchDeferredAppLinkData(GameActivity, new AppLinkData.CompletionHandler() {

                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                    Log.d("TopWar", "appLinkData: " + appLinkData);
                    if (appLinkData == null) {
                        return;
                    }
                    //process applink data
                    Uri uri = appLinkData.getTargetUri();
                    if (uri == null) {
                        return;
                    }
                    // A deep link already held in RGAndroidCocosHelper.DeepLink is not replaced by
                    // the deferred one; only an empty value is filled.
                    if (RGAndroidCocosHelper.DeepLink.equals("")) {
                        RGAndroidCocosHelper.DeepLink = uri.toString();
                        Log.d("Go", "defered deeplink URi :" + RGAndroidCocosHelper.DeepLink);
                    }
                }
            });


            // Tracking starts here, after the deferred-link request has been issued.
            profileTracker.startTracking();

            //初始化InAppReview
            if (RGAndroidCocosHelper.playCoreAvailable()) {
                // Review info is requested up front so openInAppReview can launch at once; if the
                // request fails, reviewInfo stays null and openInAppReview does nothing.
                RWmanager = ReviewManagerFactory.create(RGActivityHelper.getContext());
                Task<ReviewInfo> request = RWmanager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        reviewInfo = task.getResult();
                    }
                });
            }
        }

        //初始化 推特的接口 用于返回回调.
        TwitterConfig config = new TwitterConfig.Builder(RGActivityHelper.getContext())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(RGActivityHelper.getContext().getResources().getString(R.string.twitter_api_key),
                        RGActivityHelper.getContext().getResources().getString(R.string.twitter_api_secret)))
                .debug(true)
                .build();
        // Twitter is initialized whether or not the Facebook SDK reported itself initialized.
        Twitter.initialize(config);


    }

    /**
     * Called on entering the game; its only step is the install-referrer check.
     */
    public void handleEnterGame() {
        checkInstallRefererInfo();
    }

    /**
     * 拉取GP的install信息
     * 检测fb的广告信息.
     */
    public void checkInstallRefererInfo() {
        // Any exception while building or connecting the client is logged and the check is skipped
        // with nothing reported.
        try {
            InstallReferrerClient referrerClient;
            // 创建 InstallReferrer 客户端
            referrerClient = InstallReferrerClient.newBuilder(RGActivityHelper.getContext()).build();
            // 开始连接到 Google Play Store
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Only OK starts the read. Any other response code ends the connection and
                    // nothing is sent to the game.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // 连接成功，获取 referrer 数据
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                                        String referralQueyNew = referrerDetails.getInstallReferrer();
                                        if (referralQueyNew != null) {
                                            // Example: a Play referrer without utm_content is
                                            // replaced by the Facebook provider's referrer when
                                            // one exists; a referrer containing utm_content is
                                            // sent unchanged.
                                            if (referralQueyNew.indexOf("utm_content") < 0) {
                                                //do fb Ad data report
                                                String faceResult = getFaceBookAdInfo();
                                                if (faceResult != null) {
                                                    referralQueyNew = faceResult;
                                                }
                                            }
                                            RGCocosCallbackHelper.syncGPInstallRefer(referralQueyNew);
                                        } else {
                                            // With no Play referrer at all, only a Facebook
                                            // referrer is reported; when that is also absent the
                                            // script layer hears nothing.
                                            String faceResult = getFaceBookAdInfo();
                                            if (faceResult != null) {
                                                RGCocosCallbackHelper.syncGPInstallRefer(faceResult);
                                            }
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The connection is ended on every path of the read,
                                        // including after a RemoteException.
                                        referrerClient.endConnection();
                                    }
                                }
                            }).start();

                            break;
                        default:
                            referrerClient.endConnection();
                    }
                }

                // A service disconnect is ignored; no reconnection is attempted.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            Log.e("InstallReferrerHelper", e.toString());
        }
    }


    //---------------------------------------------------------------------------
    //in app updates  -----
    public static final int DAYS_FOR_FLEXIBLE_UPDATE = 3;
    /**
     * Request code of the flexible update flow; a non-OK result resets the update time in the
     * script layer and an OK result shows a start snackbar.
     */
    public static final int UPDATE_REQUEST_CODE = 1998;
    /**
     * Request code of the immediate update flow; onActivityResultPlatform has no branch for it.
     */
    public static final int UPDATE_I_REQUEST_CODE = 1997;
    /**
     * Static and replaced each time an update check starts; popupSnackBarForCompleteUpdate and its
     * action use whichever manager was created last.
     */
    public static AppUpdateManager appUpdateManager;
    /**
     * Registered with the manager only when a flexible flow is actually started.
     */
    public static InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Returns false only below Android 5.0; otherwise returns true at once, before the
     * asynchronous update check has produced any result.
     */
    public boolean startUpdateService(String type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0 以下 禁用内更新逻辑.
            return false;
        }

        // The comparison is case-sensitive: exactly "Immediate" selects the immediate flow, and
        // any other value runs the flexible flow.
        if (type.equals("Immediate")) {
            //立即更新, 不能立即更新时打开商店
            appUpdateManager = AppUpdateManagerFactory.create(RGActivityHelper.getContext());

            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    int updateAvaliability = appUpdateInfo.updateAvailability();
                    boolean canImm = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
                    // Example: an available update that disallows the immediate type, or no
                    // available update at all, opens the store page instead.
                    if (updateAvaliability == UpdateAvailability.UPDATE_AVAILABLE && canImm) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    // Pass the intent that is returned by 'getAppUpdateInfo()'.
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    // The current activity making the update request.
                                    RGActivityHelper.getCurrentActivity(),
                                    // Include a request code to later monitor this update request.
                                    UPDATE_I_REQUEST_CODE
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PlatformHelper.openStore();
                    }
                }
            });
        } else {
            //灵活更新
            handleInAppUpdate();
        }
        return true;
    }

    /**
     * Queries availability, registers the state listener and launches the flexible flow; a
     * finished download is remembered in the cache so a later launch can offer installation
     * directly.
     */
    public void handleInAppUpdate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0 以下 禁用内更新逻辑.
            return;
        }

        appUpdateManager = AppUpdateManagerFactory.create(RGActivityHelper.getContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        //create a listener for app-update state changes
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                int installState = state.installStatus();
                // DOWNLOADED is persisted as its int status so the in-progress branch below can
                // show the install prompt after a restart.
                if (installState == InstallStatus.DOWNLOADED) {
                    //弹出安装提示
                    popupSnackBarForCompleteUpdate();
                    SharedPreferences.Editor edit = localCache.edit();
                    edit.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", installState);
                    edit.commit();
                }

                // A failed install state only shows a toast; the stored download state is left as
                // it was.
                if (installState == InstallStatus.FAILED) {

                    //提示更新这里失败了 下次再试
                    CommonUtil.showToast(RGActivityHelper.getContext().getResources().getString(R.string.gp_error1));

                }
                //更新其他的set 这里暂时忽略.
            }
        };

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                int upstate = appUpdateInfo.updateAvailability();
                boolean canFlexible = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
                switch (upstate) {
                    case UpdateAvailability.UPDATE_AVAILABLE: {

                        // When the flexible type is not allowed, an available update leads to
                        // nothing.
                        if (canFlexible) {
                            // Request the update.
                            try {
                                // The listener is registered before the flow starts so download
                                // states from this flow reach it.
                                appUpdateManager.registerListener(installStateUpdatedListener);  //监听下载状态
                                appUpdateManager.startUpdateFlowForResult(
                                        // Pass the intent that is returned by 'getAppUpdateInfo()'.
                                        appUpdateInfo,
                                        AppUpdateType.FLEXIBLE,
                                        // The current activity making the update request.
                                        RGActivityHelper.getCurrentActivity(),
                                        // Include a request code to later monitor this update request.
                                        UPDATE_REQUEST_CODE
                                );
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    // An update started earlier, possibly in a previous session, is still pending:
                    // a stored DOWNLOADED state shows the install prompt, otherwise the flexible
                    // flow is resumed.
                    case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS: {
                        //更新下载
                        if (localCache.getInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1) == InstallStatus.DOWNLOADED) {
                            //弹出安装提示
                            popupSnackBarForCompleteUpdate();
                        } else {
                            // Without a recorded download the flexible flow is launched again with
                            // the listener, if that type is allowed.
                            if (canFlexible) {
                                // Request the update.
                                try {
                                    appUpdateManager.registerListener(installStateUpdatedListener);  //监听下载状态
                                    appUpdateManager.startUpdateFlowForResult(
                                            // Pass the intent that is returned by 'getAppUpdateInfo()'.
                                            appUpdateInfo,
                                            AppUpdateType.FLEXIBLE,
                                            // The current activity making the update request.
                                            RGActivityHelper.getCurrentActivity(),
                                            // Include a request code to later monitor this update request.
                                            UPDATE_REQUEST_CODE
                                    );
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        });

    }

    /**
     * Does nothing if no update manager has been created in this process.
     */
    private void popupSnackBarForCompleteUpdate() {
        if (appUpdateManager != null) {
            // Indefinite length is set here, but setDuration below replaces it with 10 seconds.
            Snackbar snackbar =
                    Snackbar.make(
                            RGActivityHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView(),
                            RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateTip),
                            Snackbar.LENGTH_INDEFINITE);
            // The action installs the downloaded update, asks the script layer to reset its update
            // time and clears the stored download state back to -1.
            snackbar.setAction(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateBtn), view -> {
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                    //重置更新时间.
                    RGCocosCallbackHelper.ResetInAppUpdateTime();
                    SharedPreferences.Editor edit = localCache.edit();
                    edit.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1);
                    edit.commit();
                }
            });
            snackbar.setDuration(10000);

            View snackbarView = snackbar.getView();
            TextView tView = snackbarView.findViewById(net.aihelp.R.id.snackbar_text);
            // Gray text on a white background, with the action colored by the Facebook blue color
            // resource.
            tView.setTextColor(Color.GRAY);
            snackbarView.setBackgroundColor(ContextCompat.getColor(RGActivityHelper.getCurrentActivity(), R.color.PURE_WHITE));
            snackbar.setActionTextColor(RGActivityHelper.getCurrentActivity().getResources().getColor(R.color.com_facebook_blue));
            snackbarView.setFitsSystemWindows(false);
            // force re-inset so fit logic picks up change
            ViewCompat.setOnApplyWindowInsetsListener(snackbarView, null);
            snackbar.show();
        }
    }


    //--------------------------------------------------------------------------
    //in app review  ----
    ReviewInfo reviewInfo = null;
    /**
     * Created in initPlatformApi together with the prefetched reviewInfo; both must be non-null
     * for openInAppReview to launch a flow.
     */
    ReviewManager RWmanager = null;

    /**
     * Without Play Core the store page opens; otherwise the prefetched review flow launches and
     * the store opens as a fallback when the flow ends quickly.
     */
    public void openInAppReview() {

        //判断是否能支持
        if (!RGAndroidCocosHelper.playCoreAvailable()) {
            PlatformHelper.openStore();
            return;
        }


        // Without prefetched review info nothing happens, not even the store fallback.
        if (RWmanager == null || reviewInfo == null) {
            return;
        }

        // Start time captured so the completion listener can measure how long the flow stayed
        // open.
        long StartOpen = System.currentTimeMillis();
        Task<Void> flow = RWmanager.launchReviewFlow(RGActivityHelper.getCurrentActivity(), reviewInfo); //show inapp Review only
        flow.addOnCompleteListener(task1 -> {
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown.
            long duration = System.currentTimeMillis() - StartOpen;
            // Example: a flow completing after 800 ms opens the store, while one completing after
            // 4000 ms does not.
            Log.d("IAR", "Revidew Completed duration = " + duration);
            //finished in under 2.5s: treat the in-app review as not shown and open the store
            if (duration < 2500) {
                PlatformHelper.openStore();
            }
        });

    }

    /**
     * Looks up the Play Store package; a missing package yields false.
     */
    public boolean isGPStroreInstalled() {
        try {
            RGActivityHelper.getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //---------------------------------------------------------------------------
    public String getFBGameHeadInfo() {
        // Returns the JSON written by the profile tracker, or an empty string before any Facebook
        // profile has been recorded.
        String openid = localCache.getString("FACEBOOOK_HEAD_CACHE", "");
        return openid;
    }

    /**
     * Always true, since it returns the CanUploadHeadPic constant.
     */
    public boolean CanShareImageSNS() {
        return PlatformHelper.CanUploadHeadPic;
    }

    /**
     * Only PF_FB returns true; every other channel, listed or not, returns false.
     */
    public boolean CanPFShare(String channel) {

        boolean canPFShare = false;
        switch (channel) {
            case PlatformHelper.PF_GP:
                canPFShare = false;
                break;
            case PlatformHelper.PF_FB:
                canPFShare = true;
                break;
            case PlatformHelper.PF_WX:
                canPFShare = false;
                break;
            case PlatformHelper.PF_QQ:
                canPFShare = false;
                break;
            default:
                canPFShare = false;
        }
        return canPFShare;
    }

    /**
     * Always returns false.
     */
    public boolean isSupportGetPGSInfo() {

        //true gp 可以cocos直接获取tips.
        // false GP fb tw cocos要自己编辑tips信息.
        return false;
    }


    /**
     * True for PF_GP, PF_FB and PF_TWITTER; false for every other channel.
     */
    public boolean canLogin(String channel) {
        boolean canLogin = false;
        switch (channel) {
            case PlatformHelper.PF_GP: //gp 登陆后不返回其他信息.
                canLogin = true;
                break;
            case PlatformHelper.PF_FB:
                canLogin = true;
                break;
            case PlatformHelper.PF_TWITTER:
                canLogin = true;
                break;
            case PlatformHelper.PF_WX:
                canLogin = false;
                break;
            case PlatformHelper.PF_QQ:
                canLogin = false;
                break;
            default:
                canLogin = false;
        }
        return canLogin;
    }

    /**
     * Acts only for PF_GP: picks a device ID in a fixed order, sends it as JSON to the script
     * layer, and stores it as the guest identity unless an account binding is already stored.
     */
    public void getLoginCode(String channel) {

        if (channel.equals(PlatformHelper.PF_GP)) {
            boolean isCompleteBind = false;
            String DeviceID = localCache.getString(UUID_KEY, "");
            String DeviceKey = localCache.getString(UUID_TYPE_KEY, "");

            //返回门户版本的deviceid和类型.
            if (DeviceKey != null && (DeviceKey.equals("BindGoogle") || DeviceKey.equals("BindAccount"))) {
                // BindGoogle or BindAccount means the stored ID belongs to a bound account, so it
                // is reported below but not overwritten.
                isCompleteBind = true;
            }
            if (DeviceID == null || DeviceID.equals("")) {
                DeviceID = "";
                DeviceKey = "";
            } else {
                // An ID made only of zeros and hyphens counts as absent, so the fallback chain
                // below runs.
                if (DeviceID.matches("[-0]+")) {
                    DeviceID = "";
                }
                if (DeviceKey == null || DeviceKey.equals("")) {
                    // A cached ID with no recorded type is reported with idt CacheId.
                    DeviceKey = "CacheId";
                }
            }

            // Fallback order is cached ID, then the last Google account ID, then GAID, then
            // Android ID; each step runs only while the ID is still empty.
            if (DeviceID == null || DeviceID.equals("")) {
                //如果 游戏本地缓存未能得到数据.则先通过googlePlay的接口读取
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(RGActivityHelper.getCurrentActivity());
                if (account != null) {
                    if (account.getAccount() == null || !account.getAccount().equals("")) {
                        DeviceID = account.getId(); //用户的google account.
                        DeviceKey = "GoogleUserId";
                    }
                }
            }

            // Example: no cache and no Google account but a GAID available gives idt GAID with
            // that value.
            if (DeviceID == null || DeviceID.equals("")) {
                DeviceID = RGAndroidCocosHelper.GetGaid();
                DeviceKey = "GAID"; //返回给游戏服的设备ID的说明.
            }
            if (DeviceID == null || DeviceID.equals("")) {
                DeviceID = RGAndroidCocosHelper.GetAndroidId();
                DeviceKey = "AndroidId";
            }
            // Example payload: {"deviceId":"abc","idt":"GAID"}; it stays an empty string only if
            // building the JSON throws.
            String DeviceJson = "";
            try {
                //组件json信息,之后透传.
                JSONObject tmpJson = new JSONObject();
                tmpJson.put("deviceId", DeviceID);
                tmpJson.put("idt", DeviceKey);
                DeviceJson = tmpJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The script layer is told before the cache is updated.
            RGCocosCallbackHelper.PFLoginCallBack(channel, DeviceJson, "");
            SharedPreferences.Editor edit = localCache.edit();
            if (!isCompleteBind) { //没有绑定过平台的时候才要记录.
                edit.putString(UUID_KEY, DeviceID);
                edit.putString(UUID_TYPE_KEY, DeviceKey);
                edit.putString(GUEST_MODE_KEY, "1");
            }
            // DEVICE_ID_CACHE is updated on every call, bound or not.
            edit.putString(DEVICE_ID_CACHE, DeviceID);
            edit.commit();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset; a
     * NoSuchAlgorithmException is rethrown unchecked.
     */
    public static String getMd5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        //16是表示转换为16进制数
        String md5Str = new BigInteger(1, digest).toString(16);
        // BigInteger drops leading zeros, so the hex is padded to 32 digits; example: a digest
        // whose first byte is 0x0a gives 31 digits and one zero is prepended.
        while (md5Str.length() < 32) {
            md5Str = "0" + md5Str;
        }
        return md5Str;
    }

    /**
     * Returns the MD5 hex of the stored device ID, or an empty string when none is stored or it
     * holds only zeros and hyphens.
     */
    public String getCurentDeviceId() {
        //返回门户版本的deviceid和类型.
        String DeviceID = localCache.getString(UUID_KEY, "");
        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = "";
        } else {
            if (DeviceID.matches("[-0]+")) {
                DeviceID = "";
            } else {
                try {
                    DeviceID = PlatformHelper.getMd5(DeviceID);
                } catch (Exception e) {
                }
            }
        }
        return DeviceID;
    }

    /**
     * Same pattern for the stored role ID under WB_PLAYER_ROLE_ID: MD5 hex when present, empty
     * string otherwise.
     */
    public String getCurenRoleId() {
        String roleid = localCache.getString("WB_PLAYER_ROLE_ID", "");
        if (roleid == null || roleid.equals("")) {
            roleid = "";
        } else {
            try {
                roleid = PlatformHelper.getMd5(roleid);
            } catch (Exception e) {
            }
        }
        return roleid;
    }


    /**
     * Guest login is needed when the Play Games app was not found; the answer comes from
     * isGamePlayInstalled's cached probe.
     */
    public boolean needGuestLogin() {
        return !isGamePlayInstalled();
    }

    /**
     * Only the exact string "1" means guest; a missing key reads as empty and returns false.
     */
    public boolean isGuestUser() {
        String guestFlag = localCache.getString(GUEST_MODE_KEY, "");
        if (guestFlag.equals("1")) {
            return true;
        }
        return false;
    }


   /**
    * Returns a fixed status of 1 for every call.
    */
   public int getRealNameStatus(){
       return  1;
    }

    /**
     * Handles PF_GP and the alias appgp, ignoring other channels; a non-expired last signed-in
     * account logs in at once, otherwise silent sign-in starts.
     */
    public void LoginPF(String channel) {

        if (channel.equals(PF_GP) || channel.equals("appgp")) {
            // 已有未过期的Google账号则直接登陆，否则静默登陆.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(RGActivityHelper.getCurrentActivity());
            if (account != null) {
                if (account.getAccount() == null || !account.getAccount().equals("")) {
                    if (!account.isExpired()) {
                        LoginSuccess(account);
                        return;
                    }
                }

            }
            signInSilently();
        }
    }

    /**
     * Routes one activity result to every interested handler; the checks are separate ifs, so one
     * result can reach more than one handler.
     */
    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data) {

        // Flexible update result: non-OK asks the script layer to reset its update time, OK shows
        // a long confirmation snackbar.
        if (requestCode == UPDATE_REQUEST_CODE) {  //游戏更新回调
            if (resultCode != Activity.RESULT_OK) {
                //当前取消重置更新时间.
                RGCocosCallbackHelper.ResetInAppUpdateTime();
            } else {
                Snackbar snackbar =
                        Snackbar.make(
                                RGActivityHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView(),
                                RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateStart),
                                Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView tView = snackbarView.findViewById(net.aihelp.R.id.snackbar_text);
                tView.setTextColor(Color.GRAY);
                snackbarView.setBackgroundColor(ContextCompat.getColor(RGActivityHelper.getCurrentActivity(), R.color.PURE_WHITE));
                snackbarView.setFitsSystemWindows(false);
                // force re-inset so fit logic picks up change
                ViewCompat.setOnApplyWindowInsetsListener(snackbarView, null);
                snackbar.show();
            }
        }

        // Both Facebook callback managers receive every result, whatever its request code.
        if (fbCallbackManager != null) {  //设置FB登陆回调，回调处理再在这
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCbManager != null) {  //设置FB登陆回调，回调处理再在这
            requestCbManager.onActivityResult(requestCode, resultCode, data);
        }

        // Binding result from loginGoogle; handleSNSResult reports both success and failure.
        if (requestCode == RC_SIGN_IN_SNS) {  //第三方认证信息回调
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSNSResult(task);
        }

        // Result of either LoginPF sign-in screen; a failed task is dropped without any callback
        // to the script layer.
        if (requestCode == RC_SIGN_IN) {  //LoginPF 登陆界面回调
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                LoginSuccess(task.getResult());
            }
        }


        //VK登陆的关键接口
        if (data != null) {
            // VK results are forwarded only once shareVK has stored a login callback and the
            // intent is non-null; any exception from the SDK is printed and ignored.
            if(vkLoginCallback != null) {
                try {
                    VK.onActivityResult(requestCode, resultCode, data, vkLoginCallback);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        //Twitter Plugin
        if (twitterAuthClient != null && twitterAuthClient.getRequestCode() == requestCode) {
            // Only the client created by a fresh authorization in loginTwitter can match here.
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        //TW 分享.
        if(requestCode == TWEET_COMPOSER_REQUEST_CODE){   //分享回调
            // Tweet composer outcome: "1" for RESULT_OK, "0" for cancel or any other code.
            if(resultCode == Activity.RESULT_OK){
                RGCocosCallbackHelper.sharePFCallback("1");
            }else{
                RGCocosCallbackHelper.sharePFCallback("0");
            }
        }
    }

    /**
     * Unwraps the binding task; success goes to LoginGoogleSuccess, while an ApiException reports
     * "bind failed" with its status code on PF_GP.
     */
    private static void handleSNSResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            PlatformHelper.getInstance().LoginGoogleSuccess(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("handleSignInResult", "signInResult:failed code=" + e.getStatusCode());
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "", "bind failed " + e.getStatusCode());
        }
    }


    /**
     * channel is ignored: content becomes the link, msg the title and imgUrl the image path of the
     * three-argument Share.
     */
    public void Share(String channel, String content, String msg, String imgUrl) {
        Share(content, msg, imgUrl);
    }

    //已有链接
    public void shareTwitter(Context context, String shortcontent, String url) {

        //跳转至安卓平台的分享插件
        try {
            String tagurl = url;
            // The marker is appended with an ampersand, so url must already carry a query string.
            tagurl += "&canUrl=tw_onelink";
            Intent shareIntent = null;
            // A malformed URL leaves shareIntent null, and the start call below then returns
            // without launching anything.
            try {
                shareIntent = new TweetComposer.Builder(context)
                        .url(new URL(tagurl))
                        .text(GameActivity.getResources().getString(R.string.app_name) + "-" + shortcontent)
                        .createIntent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The cast needs the current activity to be an AppActivity; a failing cast is caught
            // by the outer handler and only printed.
            safedkStartActivityForResult((AppActivity) RGActivityHelper.getCurrentActivity(), shareIntent, TWEET_COMPOSER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // VK分享.
    public void shareVK(Context context, String shareContent, String link) {
        // Logged in: posts to the wall at once with the cached VK user id, which reads as 0 if
        // never stored. Not logged in: starts VK login with wall scope and posts after onLogin.
        if (VK.isLoggedIn()) {
            //vk来源标记.
            String VKlink = link;
            VKlink += "&canUrl=vk_onelink";
            //直接调用分享逻辑
            int uid = localCache.getInt("WB_VK_UID", 0);
            VKWallPostCommand command = new VKWallPostCommand(shareContent, VKlink, uid);
            VK.execute(command, new VKApiCallback<Integer>() {
                @Override
                public void success(Integer res) {
                    RGCocosCallbackHelper.sharePFCallback("1");
                }

                @Override
                public void fail(VKApiExecutionException error) {
                    RGCocosCallbackHelper.sharePFCallback("0");
                    error.printStackTrace();
                }
            });
        } else {
            final ArrayList<VKScope> scopes = new ArrayList<>();
            scopes.add(VKScope.WALL);
            //VK登陆
            VK.login(RGActivityHelper.getCurrentActivity(), scopes);
            // The callback is kept in a field so onActivityResultPlatform can hand it to
            // VK.onActivityResult when the login screen returns.
            vkLoginCallback = new VKAuthCallback() {
                //VK登陆回调
                @Override
                public void onLogin(VKAccessToken vkAccessToken) {

                    // A null token ends the flow without telling the script layer.
                    if (vkAccessToken == null) {
                        //直接失败
                        return;
                    }
                    // The uid is cached so later shares while logged in can post without logging
                    // in again.
                    int uid = vkAccessToken.getUserId();
                    SharedPreferences.Editor edite = localCache.edit();
                    edite.putInt("WB_VK_UID", uid);
                    edite.commit();

                    //直接调用分享逻辑
                    VKWallPostCommand command = new VKWallPostCommand(shareContent, link + "&canUrl=vk_onelink", uid);
                    VK.execute(command, new VKApiCallback<Integer>() {
                        @Override
                        public void success(Integer res) {
                            RGCocosCallbackHelper.sharePFCallback("1");
                        }

                        @Override
                        public void fail(VKApiExecutionException error) {
                            RGCocosCallbackHelper.sharePFCallback("0");
                            error.printStackTrace();
                        }
                    });
                }

                // A failed VK login reports nothing to the script layer.
                @Override
                public void onLoginFailed(int i) {
                }
            };
        }
    }

    //VK登陆完成后执行分享
    VKAuthCallback vkLoginCallback = null;

    // 分享链接.
    public void Share(String link, String titleName, String imgUrl) {
        // 获取URL中的查询字符串部分  需要保证被分享的链接是有参数值的
        Uri uri = Uri.parse(link);
        // 获取id参数的值
        String shareId = uri.getQueryParameter("sharetype");
        //编码原始链接.
        String encode = Uri.encode(link);
        // Maps the device language to a locale for the share page; the checks run in order, so
        // zh_CN must precede the general zh case. Examples: zh_HK becomes zh_TW, pt_PT becomes
        // pt_BR, and vi falls through to en_US.
        String lang_id = "";
        String SLang = RGAndroidCocosHelper.GetDeviceLanguage();
        if(SLang.startsWith("en")){
            SLang = "en_US";
        }else if(SLang.startsWith("de")){
            SLang = "de_DE";
        }else if(SLang.startsWith("fr")){
            SLang = "fr_FR";
        }else if(SLang.startsWith("ja")){
            SLang = "ja_JP";
        }else if(SLang.startsWith("ru")){
            SLang = "ru_RU";
        }else if(SLang.startsWith("es")){
            SLang = "es_ES";
        }else if(SLang.startsWith("zh_CN")){
            SLang = "zh_CN";
        }else if(SLang.startsWith("zh")){
            SLang = "zh_TW";
        }else if(SLang.startsWith("ko")){
            SLang = "ko_KR";
        }else if(SLang.startsWith("pt")){
            SLang = "pt_BR";
        }else if(SLang.startsWith("tr")){
            SLang = "tr_TR";
        }else if(SLang.startsWith("it")){
            SLang = "it_IT";
        }else if(SLang.startsWith("pl")){
            SLang = "pl_PL";
        }else if(SLang.startsWith("ar")){
            SLang = "ar_SA";
        }else{
            SLang = "en_US";
        }
        lang_id = SLang;

        // Share page URL built from the sharetype value, the mapped locale and the percent-encoded
        // original link.
        String og_url = String.format("https://global-platform-api.example/opengraph_n.php?id=%s&my_locale=%s&url=%s",shareId,lang_id,encode);
        RGAndroidCocosHelper.GetDeviceCountry();

        // Only sharetype fb20 shares the image through Facebook; any other value shares the page
        // URL through the system chooser.
        if(shareId.equals("fb20")){
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FB20");
            //登陆facebook后分享图片.
            try {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = (accessToken != null && !accessToken.isExpired());
                if (!isLoggedIn) {  // to login Facebook for auth
                    // Not logged in: a login callback is registered that uploads the photo on
                    // success, then a fresh read-permission login starts.
                    fbCallbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(fbCallbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    // 登录成功的回调
                                    Log.e(Tag, "登录成功: " + loginResult.getAccessToken().getUserId());
                                    sharePhotoPath(imgUrl);
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    // 登录错误的回调
                                    Log.e(Tag, "登录错误");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                    // The logout runs before the login call, so any existing token is cleared
                    // first.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
                } else {
                    // 用户已经登录，可以直接进行分享
                    sharePhotoPath(imgUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //直接在native层分享文字信息
            RGActivityHelper.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The chooser is opened on the UI thread.
                    shareOtherLink(og_url);
                }
            });

            // The share event is recorded right after the chooser is queued, whether or not the
            // user completes a share.
            RGEventDotHelper.do_ModEvent_WechatShare();
        }
    }

    /**
     * Appends a source marker to the link, which must already hold a query string, and offers it
     * as plain text in the system chooser with no title.
     */
    public void shareOtherLink(String originalLink) {
        originalLink += "&canUrl=other_link_vn";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, originalLink);
        sharingIntent.setType("text/plain");
        Intent wrapped = Intent.createChooser(sharingIntent, null);
        safedkStartActivity(RGActivityHelper.getContext(), wrapped);
    }


    //上传图片后打开FB的media asset链接
    private void sharePhotoPath(String picLocalPath) {
        // Decodes the local file, uploads it with sharePhotoContent and, on success, opens the
        // Facebook media-asset page for the new post id; cancel and error only log.
        Bitmap image = BitmapFactory.decodeFile(picLocalPath);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        sharePhotoContent(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String url = "http://fb.gg/me/media_asset/" + result.getPostId();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                safedkStartActivity(RGActivityHelper.getContext(), intent);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Share", "Facebook share onError= " + error.getLocalizedMessage());
            }
        });
    }

    //uploads each photo to /me/photos and reports the first result to the callback
    private void sharePhotoContent(SharePhotoContent photoContent, final FacebookCallback<Sharer.Result> callback) {
        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FBPH");
        // Counts outstanding uploads; the callback that brings it to zero reports the overall
        // outcome.
        final Mutable<Integer> requestCount = new Mutable<>(0);
        final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        final List<GraphRequest> requests = new ArrayList<>();
        final List<JSONObject> results = new ArrayList<>();
        final List<GraphResponse> errorResponses = new ArrayList<>();
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                JSONObject result = response.getJSONObject();
                if (result != null) {
                    results.add(result);
                }
                if (response.getError() != null) {
                    errorResponses.add(response);
                }
                // Example: two photos set the count to 2; the first completion leaves 1, the
                // second reaches 0 and reports the first error if any, else the first result's id.
                requestCount.value--;
                if (requestCount.value == 0) {
                    // Errors take priority over successes; with neither an error nor a JSON
                    // result, nothing is reported.
                    if (!errorResponses.isEmpty()) {
                        ShareInternalUtility.invokeCallbackWithResults(callback, null, errorResponses.get(0));
                    } else if (!results.isEmpty()) {
                        String postId = results.get(0).optString("id");
                        ShareInternalUtility.invokeCallbackWithResults(callback, postId, response);
                    }
                }
            }
        };

        try {
            for (SharePhoto photo : photoContent.getPhotos()) {
                Bitmap bitmap = photo.getBitmap();
                Uri imageUri = photo.getImageUrl();
                String caption = photo.getCaption();
                if (caption == null) { // default caption
                    caption = "TopWar:BattleGame";
                }
                // A bitmap takes precedence over an image URL, and a photo with neither is
                // skipped.
                if (bitmap != null) {  //whatever PNG or JPG
                    GraphRequest request = GraphRequest.newUploadPhotoRequest(
                            currentAccessToken,
                            "/me/photos",
                            bitmap,
                            caption,
                            photo.getParameters(),
                            requestCallback
                    );
                    requests.add(request);
                } else if (imageUri != null) {   //whatever PNG or JPG
                    GraphRequest request = GraphRequest.newUploadPhotoRequest(
                            currentAccessToken,
                            "/me/photos",
                            imageUri,
                            caption,
                            photo.getParameters(),
                            requestCallback
                    );
                    requests.add(request);
                }
            }
            // The count is set after every request is built and before any runs, so no callback
            // can reach zero early.
            requestCount.value += requests.size();

            for (GraphRequest request : requests) {
                request.executeAsync();
            }
        } catch (FileNotFoundException e) {
            // A missing file for a URI upload reports the exception, and the requests built before
            // it are never sent.
            ShareInternalUtility.invokeCallbackWithException(callback, e);
        }
    }

//--------------------------------------------------------------------------------------------------------
    // handle Facebook APP request  API.
    public void doFBAppRequest() {

        //Facebook 的邀请.
        if (requestDialog == null) {
            // The dialog is created and its callback registered only once, and only while the
            // Facebook SDK reports initialized; otherwise no dialog is shown.
            if (FacebookSdk.isInitialized()) {
                requestDialog = new GameRequestDialog(GameActivity);
                //注册一个回调事件.
                requestDialog.registerCallback(requestCbManager
                        , new FacebookCallback<GameRequestDialog.Result>() {
                            public void onCancel() {
                                RGCocosCallbackHelper.appRequestCallBack("cancel");
                            }

                            public void onError(FacebookException error) {
                                RGCocosCallbackHelper.appRequestCallBack("fail");
                            }

                            // A non-empty request id is passed on, an empty one reports nothing,
                            // and a null result counts as cancel.
                            public void onSuccess(GameRequestDialog.Result result) {
                                if (result != null) {
                                    //返回了信息 通知回调.
                                    String requestId = result.getRequestId();
                                    if (requestId != null && !requestId.equals("")) {
                                        RGCocosCallbackHelper.appRequestCallBack(requestId);
                                    }
                                } else {
                                    RGCocosCallbackHelper.appRequestCallBack("cancel");
                                }
                            }
                        });
            }
        }
        if (requestDialog != null) {
            // Each call shows the invitation with the same fixed message.
            GameRequestContent rqContent = new GameRequestContent.Builder().setMessage("Top War:Battle Game").build();
            requestDialog.show(rqContent);
        }
    }

    /**
     * Without the Play Games app the plain interactive sign-in runs; otherwise a silent games
     * sign-in, falling back to the games sign-in screen on failure. Both screens return under
     * RC_SIGN_IN.
     */
    private void signInSilently() {
        if (!isGamePlayInstalled()) {
            LoginInterractiveView();
            return;
        }

        GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), GameSignInOptions);
        gameSignInClient.silentSignIn().addOnCompleteListener(RGActivityHelper.getCurrentActivity(),
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            GoogleSignInAccount signInAccount = task.getResult();
                            LoginSuccess(signInAccount);
                        } else {
                            Exception e = task.getException();
                            e.printStackTrace();
                            LoginGPGameView();
                        }
                    }
                });
    }

    /**
     * Launches the Google sign-in screen with the default options; the result returns to
     * onActivityResultPlatform under RC_SIGN_IN.
     */
    public void LoginInterractiveView() {

        GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), DefaultSignInOptions);
        Intent signInIntent = gameSignInClient.getSignInIntent();
        safedkStartActivityForResult((AppActivity) RGActivityHelper.getCurrentActivity(), signInIntent, RC_SIGN_IN);
    }

    /**
     * Same as LoginInterractiveView but with the games options, so the games scope is requested.
     */
    public void LoginGPGameView() {
        GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), GameSignInOptions);
        Intent signInIntent = gameSignInClient.getSignInIntent();
        safedkStartActivityForResult((AppActivity) RGActivityHelper.getCurrentActivity(), signInIntent, RC_SIGN_IN);
    }

    /**
     * Reports a Google login to the script layer and stores the account ID as a bound identity; an
     * account without an ID token is signed out and signInSilently is started again instead.
     */
    public void LoginSuccess(GoogleSignInAccount accountToken) {
        try {
            if (accountToken.getIdToken() == null || accountToken.getIdToken().equals("")) {
                //获取不到idtoken.
                //登出后重新登陆一次.
                GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), GameSignInOptions);
                gameSignInClient.signOut().addOnCompleteListener(RGActivityHelper.getCurrentActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        signInSilently();
                    }
                });
                // This return also skips the login statistics event at the end.
                return;
            }
            String AccountID = accountToken.getId();
            String authToken = accountToken.getIdToken();
            String loginInfo = accountToken.getId();
            String displayName = accountToken.getDisplayName();
            try {
                JSONObject cocosValue = new JSONObject();
                // Example payload: {"pfuid":"123","pftoken":"<id
                // token>","name":"Player","encoded":"1"}.
                cocosValue.put("pfuid", AccountID);
                cocosValue.put("pftoken", authToken);
                cocosValue.put("name", displayName);
                cocosValue.put("encoded", "1");
                loginInfo = cocosValue.toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, loginInfo, ""); //pf推送登陆信息
            //更新为已经绑定google account.
            SharedPreferences.Editor edit = localCache.edit();
            // Unlike LoginGoogleSuccess, this path overwrites UUID_KEY with the Google account ID;
            // the BindGoogle type then keeps getLoginCode from replacing it.
            edit.putString(UUID_KEY, AccountID);
            edit.putString(UUID_TYPE_KEY, "BindGoogle");
            edit.putString(GUEST_MODE_KEY, "0");
            edit.commit();
            // Achievement and leaderboard popups are attached to the content view only when the
            // games scope was granted.
            if (GoogleSignIn.hasPermissions(accountToken, Games.SCOPE_GAMES_LITE)) {
                //用户已经认证了GamesClient权限  可以执行后续成就、排行榜弹窗
                Games.getGamesClient(RGActivityHelper.getCurrentActivity(), accountToken).setViewForPopups(RGActivityHelper.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            }


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The event is posted even after an IllegalStateException in the block above.
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", accountToken.getId());
        StatisticsHelper.postEvent("user_login", param);
    }

    /**
     * Probes once for the Play Games launcher entry and caches "1" or "0". Example: a first call
     * finding no launcher intent stores "0" and returns false; later calls return false without
     * probing, even if the app is installed afterwards.
     */
    public static boolean isGamePlayInstalled() {
        String installString = localCache.getString(INSTALL_STATE_KEY, "-1");
        if (installString.equals("-1")) {
            boolean installed = false;
            try {
                PackageManager pm = RGActivityHelper.getContext().getPackageManager();
                Intent appStartIntent = pm.getLaunchIntentForPackage("com.google.android.play.games");
                if (appStartIntent != null) {
                    installed = true;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = localCache.edit();

            String stateParam = installed ? "1" : "0";
            editor.putString(INSTALL_STATE_KEY, stateParam);
            editor.commit();
            return installed;
        }
        return installString.equals("1");
    }

    /**
     * Opens this package's page in the store app; if no activity handles market links, opens the
     * web page instead.
     */
    public static void openStore() {
        try {
            String url = "market://details?id=com.topwar.gp.vn";
            Intent gotomarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            safedkStartActivity(RGActivityHelper.getContext(), gotomarket);
        } catch (ActivityNotFoundException anfe) {
            String url = "https://play.google.com/store/apps/details?id=com.topwar.gp.vn";
            safedkStartActivity(RGActivityHelper.getContext(), new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Read-only: returns the stored device ID if usable, else GAID, else Android ID, without
     * writing the cache.
     */
    public String getDeviceIdCache() {
        String DeviceID = localCache.getString(UUID_KEY, "");
        if (DeviceID == null || DeviceID.equals("") || DeviceID.matches("[-0]+")) {
            DeviceID = "";
        }

        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetGaid();
        }
        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetAndroidId();
        }

        return DeviceID;
    }

    /**
     * Discards any stored or bound ID and stores GAID, or Android ID when GAID is empty, under
     * both UUID_KEY and DEVICE_ID_CACHE; the guest flag keeps its old value.
     */
    public void resetDeviceIDCache() { //获取新的Id重置.
        //获取设备ID.
        String DeviceID = RGAndroidCocosHelper.GetGaid();
        String DeviceKey = "";

        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetAndroidId();
            DeviceKey = "AndroidId"; //返回给游戏服的设备ID的说明.
        } else {
            DeviceKey = "GAID";
        }
        //重置本地存储的数据.
        SharedPreferences.Editor edit = localCache.edit();
        edit.putString(UUID_KEY, DeviceID);
        edit.putString(UUID_TYPE_KEY, DeviceKey);
        edit.putString(DEVICE_ID_CACHE, DeviceID);
        edit.commit();
    }

    /**
     * GAID when non-empty, else Android ID; the cache is ignored.
     */
    public String getRealDeviceID() {
        String DeviceID = RGAndroidCocosHelper.GetGaid();//获取设备ID.
        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetAndroidId();
        }
        return DeviceID;
    }


    /**
     * Follows getLoginCode's fallback chain without the Google account step, but always overwrites
     * the stored ID, type and guest flag, and reports through the guest callback.
     */
    public void loginGuest() {

        String DeviceID = localCache.getString(UUID_KEY, "");
        String DeviceKey = localCache.getString(UUID_TYPE_KEY, "");

        //返回门户版本的deviceid和类型.
        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = "";
            DeviceKey = "";
        } else {
            if (DeviceID.matches("[-0]+")) {
                DeviceID = "";
            }
            if (DeviceKey == null || DeviceKey.equals("")) {
                DeviceKey = "CacheId";
            }
        }

        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetGaid();
            DeviceKey = "GAID"; //返回给游戏服的设备ID的说明.
        }
        if (DeviceID == null || DeviceID.equals("")) {
            DeviceID = RGAndroidCocosHelper.GetAndroidId();
            DeviceKey = "AndroidId";
        }
        String DeviceJson = "";
        try {
            //组件json信息,之后透传.
            JSONObject tmpJson = new JSONObject();
            tmpJson.put("deviceId", DeviceID);
            tmpJson.put("idt", DeviceKey);
            DeviceJson = tmpJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The script layer is notified before the cache write, as in getLoginCode.
        RGCocosCallbackHelper.LoginGuestCallBack(DeviceJson, "");
        SharedPreferences.Editor edit = localCache.edit();
        edit.putString(UUID_KEY, DeviceID);
        edit.putString(UUID_TYPE_KEY, DeviceKey);
        edit.putString(GUEST_MODE_KEY, "1");
        edit.putString(DEVICE_ID_CACHE, DeviceID);
        edit.commit();

        HashMap<String, String> param = new HashMap<>();
        param.put("uid", DeviceID);
        StatisticsHelper.postEvent("user_login", param);
    }

    //取得绑定的账号信息
    public void LoginSNS(String channel) {
        // Binding entry: Google and Twitter match their platform names, Facebook matches
        // SNS_FACEBOOK, and other channels do nothing; a Crashlytics key records which flow
        // started.
        if (channel.equals(PF_GP)) {
            //使用Google绑定登陆接口
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "GPL");
            loginGoogle();
        } else if (channel.equals(SNS_FACEBOOK)) {
            //使用现有Facebook登陆逻辑
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FBL");
            loginFB();
        } else if(channel.equals(PF_TWITTER)){
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "TWL");
            loginTwitter();

        }
    }

    /**
     * Reuses an active Twitter session when one exists; otherwise authorizes and keeps the client
     * so onActivityResultPlatform can deliver its result.
     */
    private void loginTwitter(){

        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(activeSession == null){

            twitterAuthClient = new TwitterAuthClient();
            twitterAuthClient.authorize(RGActivityHelper.getCurrentActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {

                    //twitter登陆成功.
                    TwitterSession session = result.data;
                    getTwitterData(session);

                }

                @Override
                public void failure(TwitterException exception) {
                    exception.printStackTrace();
                    CommonUtil.showToast("Twitter:" + exception.getLocalizedMessage());
                }
            });
        }else{
            getTwitterData(activeSession);
        }
    }
    /**
     * Verifies credentials and, on success, marks the account bound and reports id, token, secret
     * and the optional name and mail to the script layer.
     */
    private void getTwitterData(TwitterSession session){

        AccountService accountService = new TwitterApiClient(session).getAccountService();
        // The three flags are include entities, skip status and include email, so the email field
        // can be filled.
        Call<User> userCall = accountService.verifyCredentials(true, false, true);
        userCall.enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {

                User user = result.data;
                if (user != null) {
                    //持久化login信息，作为绑定信息.
                    String originUid =  user.idStr;
                    String email = user.email;
                    SharedPreferences.Editor edit = localCache.edit();
                    // The binding flags are stored before the token check, so a session without
                    // token or secret still marks the account bound while no callback is sent.
                    edit.putString(UUID_TYPE_KEY, "BindAccount");
                    edit.putString(GUEST_MODE_KEY, "0");
                    edit.commit();

                    //回调
                    try {

                        if(session != null && session.getAuthToken() != null){
                            String token = session.getAuthToken().token;
                            String secret = session.getAuthToken().secret;
                            if(token != null && secret != null ){
                                JSONObject twitterInfo = new JSONObject();
                                twitterInfo.put("id",originUid);
                                twitterInfo.put("token",token);
                                twitterInfo.put("secret",secret);
                                twitterInfo.put("encoded","1");
                                //data信息
                                String name = user.name;

                                if(name != null && !name.equals("")){
                                    twitterInfo.put("name",name);
                                }

                                if(email != null && !email.equals("")){
                                    twitterInfo.put("mail",email);
                                }

                                RGCocosCallbackHelper.PFLoginCallBackNew(PF_TWITTER, twitterInfo.toString(), "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> param = new HashMap<>();
                    param.put("uid", user.idStr);
                    StatisticsHelper.postEvent("user_login", param);
                }
            }
            @Override
            public void failure(TwitterException exception) {
                Log.e("Twitter", "Failed to get user data " + exception.getMessage());
                CommonUtil.showToast("Twitter:" + exception.getLocalizedMessage());
                // Failure to fetch user data is reported as a bind failure, whereas an
                // authorization failure in loginTwitter only shows a toast.
                RGCocosCallbackHelper.PFLoginCallBackNew(PF_TWITTER, "", "bind failure");
            }
        });

    }

    // get userInfo after authClient login.
    private void loginGoogle() {
        // Launches default sign-in under RC_SIGN_IN_SNS so its result goes through
        // handleSNSResult.
        GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), DefaultSignInOptions);
        Intent signInIntent = gameSignInClient.getSignInIntent();
        safedkStartActivityForResult((AppActivity) RGActivityHelper.getCurrentActivity(), signInIntent, RC_SIGN_IN_SNS);
    }

    /**
     * Reports a Google binding with an optional gmail field; unlike LoginSuccess it keeps UUID_KEY
     * and updates only the type and guest flag. A missing ID token signs out and restarts
     * loginGoogle.
     */
    public void LoginGoogleSuccess(GoogleSignInAccount accountToken) {
        try {
            if (accountToken.getIdToken() == null || accountToken.getIdToken().equals("")) {
                //获取不到idtoken.
                //登出后重新登陆一次.
                GoogleSignInClient gameSignInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), GameSignInOptions);
                gameSignInClient.signOut().addOnCompleteListener(RGActivityHelper.getCurrentActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        loginGoogle();
                    }
                });
                // Returning here skips the statistics event.
                return;
            }

            String AccountID = accountToken.getId();
            String authToken = accountToken.getIdToken();
            String loginInfo = accountToken.getId();
            String displayName = accountToken.getDisplayName();
            String gmail = accountToken.getEmail();
            try {
                JSONObject cocosValue = new JSONObject();
                cocosValue.put("pfuid", AccountID);
                cocosValue.put("pftoken", authToken);
                cocosValue.put("name", displayName);
                cocosValue.put("encoded", "1");
                if (gmail != null && !gmail.equals("")) {
                    cocosValue.put("gmail", gmail);
                }
                loginInfo = cocosValue.toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, loginInfo, ""); //pf推送登陆信息
            //更新为已经绑定google account.
            SharedPreferences.Editor edit = localCache.edit();
            edit.putString(UUID_TYPE_KEY, "BindGoogle");
            edit.putString(GUEST_MODE_KEY, "0");
            edit.commit();
            if (GoogleSignIn.hasPermissions(accountToken, Games.SCOPE_GAMES_LITE)) {
                //用户已经认证了GamesClient权限  可以执行后续成就、排行榜弹窗
                Games.getGamesClient(RGActivityHelper.getCurrentActivity(), accountToken).setViewForPopups(RGActivityHelper.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            }


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", accountToken.getId());
        StatisticsHelper.postEvent("user_login", param);
    }


    /**
     * Replaces the Facebook callback manager, registers the login callback, then starts a
     * read-permission login; the result arrives through onActivityResultPlatform.
     */
    public void loginFB() {
        // 初始化Callback Manager
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 登录成功的回调, 回传token
                        String openContent = loginResult.getAccessToken().getToken();
                        // The access token string itself is sent as the uid, both to the script
                        // layer and to the statistics event.
                        String uid = openContent;
                        RGCocosCallbackHelper.PFLoginCallBackNew(SNS_FACEBOOK, uid, "");
                        SharedPreferences.Editor edit = localCache.edit();
                        edit.putString(UUID_TYPE_KEY, "BindAccount");
                        edit.putString(GUEST_MODE_KEY, "0");
                        edit.commit();

                        HashMap<String, String> param = new HashMap<>();
                        param.put("uid", openContent);
                        StatisticsHelper.postEvent("user_login", param);
                    }

                    @Override
                    public void onCancel() {
                        // 登录取消的回调
                        RGCocosCallbackHelper.PFLoginCallBackNew(SNS_FACEBOOK, "", "bind canceled by user");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // 登录错误的回调
                        Log.e(Tag, "登录错误");
                        CommonUtil.showToast("Facebook:" + exception.getLocalizedMessage());
                        RGCocosCallbackHelper.PFLoginCallBackNew(SNS_FACEBOOK, "", "bind failed " + exception.getLocalizedMessage());

                    }
                });

        // The logout comes first, so the login request starts without the previous token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));

    }

    /**
     * Shows a bottom sheet with Facebook, save and cancel buttons for a local image; titleName and
     * imgUrl are passed only to prepareShareFacebook.
     */
    public void ShareImageSNS(String localPath, String titleName, String imgUrl) {
        //播放分享窗体
        RGActivityHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog mShareDialog = new Dialog(RGActivityHelper.getCurrentActivity(), R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(RGActivityHelper.getCurrentActivity()).inflate(
                        R.layout.dialog_sharepic_drawer, null);
                // 初始化视图

                View.OnTouchListener handleClick = (v, e) -> {
                    // Press feedback: cancel darkens its background, the other buttons shrink to
                    // 80%; release, cancel or outside restores them. Returning false lets the
                    // click listeners still fire.
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (v.getId() == R.id.btn_cancel) {
                                v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            } else {
                                v.setScaleX(0.8f);
                                v.setScaleY(0.8f);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (v.getId() == R.id.btn_cancel) {
                                v.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                v.setScaleX(1);
                                v.setScaleY(1);
                            }
                            break;
                    }
                    return false;
                };
                root.findViewById(R.id.btn_fb).setOnTouchListener(handleClick);
                root.findViewById(R.id.btn_fb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PlatformHelper", localPath);
                        prepareShareFacebook(localPath, titleName, imgUrl);
                        mShareDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_save).setOnTouchListener(handleClick);
                root.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PlatformHelper", localPath);
                        // Saving goes through the permission helper, which receives the image
                        // path.
                        PermissionSupervisor.getInstance().requestSavePermissions(RGActivityHelper.getCurrentActivity(), localPath);
                        mShareDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_cancel).setOnTouchListener(handleClick);
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShareDialog.dismiss();
                    }
                });

                mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mShareDialog.setContentView(root);
                Window dialogWindow = mShareDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The dialog sits at the bottom and is stretched to the full display width.
                lp.width = RGActivityHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                dialogWindow.setAttributes(lp);
                mShareDialog.show();

            }
        });
    }

    //将输入的文件内容提交给facebook.
    public void prepareShareFacebook(String imgPath, String Title, String hint) {

        // Shares at once with a valid token; otherwise registers a login callback, logs out, logs
        // in with read permissions and shares after the login succeeds.
        try {
            //直接启动facebook的分享
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = (accessToken != null && !accessToken.isExpired());
            if (!isLoggedIn) {  // to login Facebook for auth
                fbCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(fbCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // 登录成功的回调
                                Log.e(Tag, "登录成功: " + loginResult.getAccessToken().getUserId());
                                shareImageToFacebook(imgPath);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                // 登录错误的回调
                                Log.e(Tag, "登录错误");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
            } else {
                // 用户已经登录，可以直接进行分享
                shareImageToFacebook(imgPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //execute shareImage to Facebook
    private void shareImageToFacebook(String imagePath) {
        // 创建Callback Manager
        fbCallbackManager = CallbackManager.Factory.create();

        // 创建一个Facebook的分享实例
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // A fresh callback manager was created just above and replaces the login one, so later
        // activity results reach this share callback.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        // AUTOMATIC mode lets the SDK choose how to present the share; outcomes are only logged
        // and nothing reaches the script layer.
        ShareDialog shareDialog = new ShareDialog(RGActivityHelper.getCurrentActivity());

        // 注册分享回调
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // 分享成功的回调
                Log.e(Tag, "分享成功: ");
            }

            @Override
            public void onCancel() {
                // 分享取消的回调
                Log.e(Tag, "分享取消: ");
            }

            @Override
            public void onError(FacebookException error) {
                // 分享错误的回调
                Log.e(Tag, "分享失败: ");
            }
        });

        // 启动分享对话框
        shareDialog.show(sharePhotoContent,  ShareDialog.Mode.AUTOMATIC);
    }

    //自定义逻辑的埋点
    public void CustomPerformaceTrace(String title, String info) {

        // Expects info such as {"attribute":{"scene":"main"},"metrics":{"load_ms":320}}.
        // Attributes are copied as strings and metrics as longs. The trace stops right away, so it
        // carries these values rather than a measured duration. A missing attribute or metrics object
        // adds nothing. If info is not valid JSON, nothing is recorded.
        try {
            JSONObject jsonInfo = new JSONObject(info);
            Trace trace = FirebasePerformance.startTrace(title);
            //属性的添加
            JSONObject attributeMap = jsonInfo.optJSONObject("attribute");
            Iterator<String> it = attributeMap != null ? attributeMap.keys() : Collections.<String>emptyIterator();
            while (it.hasNext()) {
                String key = it.next();
                // getString also turns a number such as 3 into "3", so numeric attribute values
                // are accepted.
                String value = attributeMap.getString(key);
                trace.putAttribute(key, value);
            }
            //度量的添加
            JSONObject metricMap = jsonInfo.optJSONObject("metrics");
            Iterator<String> keyMetric = metricMap != null ? metricMap.keys() : Collections.<String>emptyIterator();
            while (keyMetric.hasNext()) {
                String key = keyMetric.next();
                // getLong accepts numeric strings such as "320" and truncates decimals, so 3.9 is
                // stored as 3.
                long value = metricMap.getLong(key);
                trace.putMetric(key, value);
            }
            //结束该跟踪
            trace.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 2nd splash screen
    public void showExtraSplashs() {

        // Covers the activity with a black full-screen view showing a centered drawable, then
        // removes it after 1200 ms.
        final AppActivity activity = AppActivity.getInstance();
        final ImageView secondSplashView = new ImageView(activity);
        secondSplashView.setBackgroundColor(Color.BLACK);
        secondSplashView.setImageResource(R.drawable.splash_funtap);
        secondSplashView.setScaleType(ImageView.ScaleType.CENTER);
        activity.addContentView(secondSplashView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the UI thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The view is hidden and then detached; the parent check covers a view that has
                // already been removed.
                if (secondSplashView != null) {
                    secondSplashView.setVisibility(View.GONE);
                    ViewGroup vp = (ViewGroup) secondSplashView.getParent();
                    if (vp != null) {
                        vp.removeView(secondSplashView);
                    }
                }
            }
        }, 1200);
    }

    /**
     * Reads the install referrer published by the Facebook app's content provider, or by a second
     * provider when that is absent, for this app's Facebook app id; returns it with "&client=1"
     * appended, or null when there is no provider, row or value, or on any error.
     */
    private String getFaceBookAdInfo(){

        Cursor cursor = null;
        try {
            String app_id = RGActivityHelper.getCurrentActivity().getResources().getString(R.string.facebook_app_id);
            Uri referrerUri;
            String[] selection = new String[]{"install_referrer", "is_ct", "actual_timestamp"};
            if (RGActivityHelper.getContext().getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                referrerUri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + app_id);
            } else if (RGActivityHelper.getContext().getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                referrerUri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + app_id);
            } else {
                return null;
            }
            // Queries the referrer, click-type and timestamp columns, but only the referrer from
            // the first row is read.
            cursor = RGActivityHelper.getContext().getContentResolver().query(referrerUri, selection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String content = cursor.getString(cursor.getColumnIndex("install_referrer"));
                if (content == null) {
                    return null;
                }
                content = content + "&client=1";
                return content;
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setGetSMSTokenUrl(String url){

    }


    //多icon切换的支持.
    private String[] iconList = new String[]{
            "com.velvatro.activity.MainActivity.icon0", "com.velvatro.activity.MainActivity.icon1"
    };

    //设置app图标
    public  void setAppIcon(int iconIndex){
        // Records a pending icon index for doChangeAppIcon; a request for the current icon is
        // dropped, and so is index 1 while no icon change has ever been applied.
        int curIndex  = SharePreferenceUtil.getSharePreferenceInt(RGActivityHelper.getContext(), "CUR_APP_ICON_INDEX", -1);
        if(curIndex == iconIndex){
            return; //图标相同的情况.
        }
        if(curIndex == -1 && iconIndex ==1){ //最初第一版本.
            return;
        }
        // Only the request is stored; no launcher component changes until doChangeAppIcon runs.
        SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", iconIndex);
    }
    //激活切换应用图标.
    public  void doChangeAppIcon(){
        // Applies the pending index: clears it, records it as current, enables that launcher alias
        // and disables the other one, all without killing the app; any exception only clears the
        // pending index.
        try {
            //切换所有图标
            int nextIndex = SharePreferenceUtil.getSharePreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
            // Example: a pending value of -1, meaning none, or 2 with two aliases returns without
            // any change.
            if (nextIndex < 0 || nextIndex >= iconList.length) {
                return; //图标选项非法，直接跳出.
            }
            //设置过了 则清理标记 并设置改icon
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "CUR_APP_ICON_INDEX", nextIndex);
            PackageManager pkgMag = RGActivityHelper.getContext().getPackageManager();
            // The chosen alias is enabled before the other is disabled, so at no point between the
            // calls are both aliases disabled.
            pkgMag.setComponentEnabledSetting(new ComponentName(RGActivityHelper.getContext().getPackageName(), iconList[nextIndex]),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            for (int i = 0; i < iconList.length; i++) {
                if (i != nextIndex) { // 不是选中的图标，全部隐藏.
                    pkgMag.setComponentEnabledSetting(new ComponentName(RGActivityHelper.getContext().getPackageName(), iconList[i]),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }catch (Exception e){
            //一起都暴力重置
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
        }


    }

    public void getPgsInfo() {
    }

    public void shareVideoContent(String messageInfo) {
    }

    /**
     * Logs the call, then starts the intent for a result; a null intent is skipped silently, so
     * callers can pass an intent that failed to build.
     */
    public static void safedkStartActivityForResult(AppActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as above without a request code; a null intent starts nothing.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
