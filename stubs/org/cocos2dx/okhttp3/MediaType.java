// Stand-in (stubs/) for the Cocos2d-x engine's repackaged OkHttp: a thin class handing on to okhttp3.
package org.cocos2dx.okhttp3;

public class MediaType {
    final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType get(String string) {
        return new MediaType(okhttp3.MediaType.get(string));
    }
}
