// Stand-in (stubs/) for the Cocos2d-x engine's repackaged OkHttp: a thin class handing on to okhttp3.
package org.cocos2dx.okhttp3;

import java.io.Closeable;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class Response implements Closeable {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public Headers headers() {
        return response.headers();
    }

    public String header(String name) {
        return response.header(name);
    }

    public ResponseBody body() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    @Override
    public void close() {
        response.close();
    }
}
