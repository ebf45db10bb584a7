// Stand-in (stubs/) for the VK SDK's VKApiExecutionException: only the members this project calls.
package com.vk.api.sdk.exceptions;

/** An error answered by the API: its code and message. */
public class VKApiExecutionException extends Exception {
    private final int code;

    public VKApiExecutionException(int code, String errorMsg) {
        super("VK API error " + code + ": " + errorMsg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
