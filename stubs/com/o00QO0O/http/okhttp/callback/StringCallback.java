// Stand-in for OkHttpUtils (an OkHttp helper library), outside code: the answer callback, called on the main thread.
package com.o00QO0O.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
