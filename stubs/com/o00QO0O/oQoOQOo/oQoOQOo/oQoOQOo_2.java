// Stand-in for an obfuscated OkHttp helper library (outside code), under the names the app calls: posts a string
// body through one shared okhttp3 client and answers on the main thread. o00QO0O() = postString() (a builder:
// oQoOQOo(url), o00QO0O(body), oQoOQOo(MediaType), oQoOQOo() = build); the built call's o00QO0O(callback) = enqueue.
package com.o00QO0O.oQoOQOo.oQoOQOo;

import android.os.Handler;
import android.os.Looper;

import com.o00QO0O.oQoOQOo.oQoOQOo.o00QO0O.o00QO0O_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class oQoOQOo_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private oQoOQOo_2() {
    }

    // postString()
    public static PostStringBuilder o00QO0O() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content = "";
        private MediaType mediaType;

        // url(String)
        public PostStringBuilder oQoOQOo(String url) {
            this.url = url;
            return this;
        }

        // content(String)
        public PostStringBuilder o00QO0O(String content) {
            this.content = content;
            return this;
        }

        // mediaType(MediaType)
        public PostStringBuilder oQoOQOo(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        // build()
        public RequestCall oQoOQOo() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(content, mediaType)).build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        // execute(callback): enqueues; a non-2xx answer is an error
        public void o00QO0O(o00QO0O_2 callback) {
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.oQoOQOo(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response answer = response) {
                        String body = answer.body().string();
                        if (answer.isSuccessful()) {
                            main.post(() -> callback.oQoOQOo(body, 0));
                        } else {
                            main.post(() -> callback.oQoOQOo(call, answer, new IOException("HTTP " + answer.code()), 0));
                        }
                    } catch (IOException e) {
                        main.post(() -> callback.oQoOQOo(call, response, e, 0));
                    }
                }
            });
        }
    }
}
