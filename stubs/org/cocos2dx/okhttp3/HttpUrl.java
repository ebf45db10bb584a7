// Stand-in (stubs/) for the Cocos2d-x engine's repackaged OkHttp: a thin class handing on to okhttp3.
package org.cocos2dx.okhttp3;

public class HttpUrl {
    final okhttp3.HttpUrl url;

    private HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    public static HttpUrl get(String url) {
        return new HttpUrl(okhttp3.HttpUrl.get(url));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
