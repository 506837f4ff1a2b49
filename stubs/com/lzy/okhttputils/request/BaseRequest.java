// Small working replacement of okhttputils' request base: builds an okhttp3 request and runs it
// asynchronously on one shared OkHttpClient, posting exactly one callback to the main thread,
// none once its tag's requests are cancelled.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    // OkHttp's default ProxySelector honours the JVM's http.proxyHost/http.proxyPort.
    private static OkHttpClient client;
    private static Handler mainHandler;

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** Cancels the tag's queued and running calls and drops the callbacks that they have posted. */
    public static void cancelTag(Object tag) {
        if (tag == null) return;
        Dispatcher dispatcher = client().dispatcher();
        for (Call call : dispatcher.queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : dispatcher.runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
        mainHandler().removeCallbacksAndMessages(tag);
    }

    /** Posts to the main thread under the request's tag, so cancelTag can drop it. */
    private void post(Runnable runnable) {
        mainHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis());
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers.headersMap);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /**
     * isReplace is ignored here, so calling this again with the same key always overwrites the
     * earlier value, while okhttputils keeps both values when false is passed.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return self();
    }

    /** The verb-specific request (URL, params, body); headers and tag are added by execute. */
    protected abstract Request.Builder newBuilder();

    /**
     * Only onSuccess or onError is ever called here; okhttputils also calls the callback's
     * onBefore before the request is sent and onAfter once it ends.
     */
    public void execute(final StringCallback callback) {
        Request request;
        try {
            Request.Builder builder = newBuilder().tag(tag);
            for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
            request = builder.build();
        } catch (final RuntimeException e) { // e.g. a malformed URL
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code() + " for " + call.request().url()));
                        }
                    }
                });
            }
        });
    }
}
