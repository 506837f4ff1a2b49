// Small working replacement of okhttputils' StringCallback: the body as a string, or the error.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** Called on the main thread with the body of a 2xx response. */
    public void onSuccess(String s, Call call, Response response) {
    }

    /** Called on the main thread on a transport failure (response null) or a non-2xx status. */
    public void onError(Call call, Response response, Exception e) {
    }
}
