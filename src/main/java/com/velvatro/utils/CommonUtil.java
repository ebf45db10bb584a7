package com.velvatro.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.RGActivity.RGActivityHelper;

public class CommonUtil {

    /**
     * Shows msg as a short toast. Callable from any thread; the toast is shown on the UI thread.
     */
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RGActivityHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
