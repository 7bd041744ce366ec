// Stand-in for OkHttpUtils (an OkHttp helper library), outside code: posts a string body through one shared okhttp3
// client and answers on the main thread.
package com.o00QO0O.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.o00QO0O.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content = "";
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // A null mediaType is passed to RequestBody.create unchanged, while OkHttpUtils itself
            // sends such content as plain text.
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(content, mediaType)).build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        // enqueues; a non-2xx answer is an error
        public void execute(StringCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The id given to the callback is always 0 here, where OkHttpUtils passes the
                    // id set on the request builder.
                    main.post(() -> callback.onError(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response answer = response) {
                        String body = answer.body().string();
                        if (answer.isSuccessful()) {
                            main.post(() -> callback.onResponse(body, 0));
                        } else {
                            main.post(() -> callback.onError(call, answer, new IOException("HTTP " + answer.code()), 0));
                        }
                    } catch (IOException e) {
                        main.post(() -> callback.onError(call, response, e, 0));
                    }
                }
            });
        }
    }
}
