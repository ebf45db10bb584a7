// Stand-in (stubs/) for the Cocos2d-x engine's repackaged OkHttp: a thin class handing on to okhttp3.
package org.cocos2dx.okhttp3;

/**
 * Wraps an okhttp3 request built through the wrapped okhttp3 builder; a null body passes on as
 * null.
 */
public class Request {
    final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(HttpUrl url) {
            builder.url(url.url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Builder method(String method, RequestBody body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
