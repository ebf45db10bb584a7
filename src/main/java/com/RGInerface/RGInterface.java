package com.RGInerface;

public class RGInterface {
    /**
     * A result handed back to the game's JS caller.
     */
    public interface CallBackFunction {
        void callBackFunc(String result);
    }
}
