/*
 * Adapts an OkHttp client to a connection-style API. Setters only record timeouts, method, TLS
 * factory, headers and body. connect() then derives a client if any override is set, builds the
 * request, runs it synchronously on the calling thread and stores the response. The getters read
 * that stored response and return null or 0 until a connect() succeeds. disconnect() cancels the
 * call and closes the response, after which the getters return those defaults again.
 */
package org.cocos2dx.lib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.HttpUrl;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;

@SuppressWarnings("unused")
public class HttpURLConnection {
    private OkHttpClient _client = null;

    private HttpUrl _url = null;
    /**
     * -1 means unset; connect() applies only values of zero or more, as milliseconds.
     */
    private int _connectTimout = -1;
    private int _readTimeout = -1;
    private String _method = null;
    private SSLSocketFactory _sf = null;
    private X509TrustManager _trustManger = null;
    /**
     * Flat list of alternating name and value, so index 2k is a name and 2k+1 its value; connect()
     * walks it in steps of two.
     */
    private ArrayList<String> _headerList = null;
    private Response _response = null;
    private byte[] _requestBodyBA = null;
    private Call _call = null;

    public HttpURLConnection(OkHttpClient client, String url) {
        _client = client;
        // HttpUrl.get rejects a malformed URL with IllegalArgumentException, so a bad URL fails
        // here rather than in connect().
        _url = HttpUrl.get(url);
    }

    public HttpUrl getURL() {
        return _url;
    }

    public void setConnectTimeout(int connectTimeout) {
        _connectTimout = connectTimeout;
    }

    public void setReadTimeout(int timeout) {
        _readTimeout = timeout;
    }

    public void setRequestMethod(String method) {
        _method = method;
    }

    public void setSSLSocketFactory(SSLSocketFactory sf, X509TrustManager tm) {
        _sf = sf;
        _trustManger = tm;
    }

    /**
     * Repeated fields are appended, not replaced, and each pair is later sent with addHeader.
     */
    public void setRequestProperty(String field, String newValue) {
        if (_headerList == null) {
            _headerList = new ArrayList<String>();
        }

        _headerList.add(field);
        _headerList.add(newValue);
    }

    public void setRequestBody(byte[] body) {
        _requestBodyBA = body;
    }

    public void connect() throws IOException {
        // A new client is built only when an override is set, and it replaces _client, so later
        // connects start from the modified client.
        if (_connectTimout >=0 || _readTimeout >= 0 || _sf != null) {
            OkHttpClient.Builder clientBuilder = _client.newBuilder();
            if (_connectTimout >=0 ) {
                clientBuilder.connectTimeout(_connectTimout, TimeUnit.MILLISECONDS);
            }
            if (_readTimeout >=0) {
                clientBuilder.readTimeout(_readTimeout, TimeUnit.MILLISECONDS);
            }
            if (_sf != null) {
                clientBuilder.sslSocketFactory(_sf, _trustManger);
            }
            _client = clientBuilder.build();
        }

        Request.Builder reqBuilder = new Request.Builder().url(_url);
        // With neither a method nor headers set, the request stays a default GET and any body is
        // not sent; with headers but no method it is still a GET.
        if (_method != null || _headerList != null) {
            MediaType mediaType = null;


            if (_headerList != null) {
                int size = _headerList.size();
                for (int i = 0; i < size; i+=2) {
                    String field = _headerList.get(i);
                    String value = _headerList.get(i+1);
                    reqBuilder.addHeader(field, value);

                    // The name is matched case-insensitively and the last Content-Type wins; for
                    // example " text/plain " is trimmed to "text/plain" before parsing.
                    if (field.toLowerCase().compareTo("content-type") == 0) {
                        String mediaTypeStr = value.trim();
                        mediaType = MediaType.get(mediaTypeStr);
                    }
                }
            }

            if (_method != null) {
                RequestBody body = null;
                // Bytes are attached whenever they were set; without a Content-Type the media
                // type stays null. They are kept, so a second connect() sends them again.
                if (_requestBodyBA != null) {
                    body = RequestBody.create(mediaType, _requestBodyBA);
                }
                reqBuilder.method(_method, body);
            }
        }

        Request request = reqBuilder.build();
        _call = _client.newCall(request);
        // If execute throws IOException, _response keeps its previous value, which is null on a
        // first attempt.
        _response = _call.execute();
    }

    public Map<String, List<String>> getResponseHeaders() {
        if (_response != null) {
            return _response.headers().toMultimap();
        }
        return null;
    }

    public String getResponseHeaderByKey(String key) {
        if (_response != null) {
            return _response.header(key);
        }
        return null;
    }

    public byte[] getReponseContent() throws IOException {
        if (_response != null) {
            // Reads the whole body into memory.
            return _response.body().bytes();
        }
        return null;
    }

    public int getResponseCode() {
        if (_response != null) {
            return _response.code();
        }
        // 0 stands for no response, since real HTTP status codes are at least 100.
        return 0;
    }

    public String getResponseMessage() {
        if (_response != null) {
            return _response.message();
        }
        return null;
    }

    /**
     * Nulling both fields lets a second disconnect() do nothing and sends the getters back to
     * their defaults.
     */
    public void disconnect() {
        if (_call != null) {
            _call.cancel();
            _call = null;
        }
        if (_response != null) {
            _response.close();
            _response = null;
        }
    }
}
