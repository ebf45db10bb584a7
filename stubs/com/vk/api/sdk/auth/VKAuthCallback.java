// Stand-in (stubs/) for the VK SDK's VKAuthCallback: only the members this project calls.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    int AUTH_CANCELED = 1;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
