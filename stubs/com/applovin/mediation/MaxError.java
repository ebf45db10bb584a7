// Stand-in (stubs/) for AppLovin MAX's MaxError: only the members this project calls.
package com.applovin.mediation;

public class MaxError {
    private final int code;

    public MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
