// Stand-in (stubs/) for the VK SDK's VKMethodCall and its Builder: only the members this project calls.
package com.vk.api.sdk;

import java.util.HashMap;
import java.util.Map;

/** An API method name with its arguments. */
public class VKMethodCall {
    private final String method;
    private final Map<String, String> args;

    private VKMethodCall(Builder builder) {
        method = builder.method;
        args = new HashMap<>(builder.args);
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private String method;
        private final Map<String, String> args = new HashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder args(String key, Object value) {
            args.put(key, String.valueOf(value));
            return this;
        }

        public VKMethodCall build() {
            return new VKMethodCall(this);
        }
    }
}
