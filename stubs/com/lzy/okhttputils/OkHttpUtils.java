// Small working replacement of the okhttputils entry point, on okhttp3: one request per verb, and
// the cancelling of a tag's requests.
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.DeleteRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.request.PutRequest;

public class OkHttpUtils {
    private static final OkHttpUtils instance = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /** Cancels the queued and running requests of this tag; none of them calls its callback after. */
    public void cancelTag(Object tag) {
        BaseRequest.cancelTag(tag);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }
}
