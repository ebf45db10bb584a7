// Stand-in (stubs/) for Firebase Performance's Trace: keeps its attributes and metrics and logs the trace when it
// stops; nothing is uploaded.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private static final String TAG = "FirebasePerformance";
    private final String name;
    private final Map<String, String> attributes = new TreeMap<>();
    private final Map<String, Long> metrics = new TreeMap<>();
    private long startTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * This stub has no limits, while Firebase Performance drops custom attributes beyond five per
     * trace or with invalid names.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public void stop() {
        if (startTime < 0) {
            return;
        }
        Log.d(TAG, "trace " + name + " attributes=" + attributes + " metrics=" + metrics + " duration_ms="
                + (System.currentTimeMillis() - startTime));
        startTime = -1;
    }
}
