// Stand-in for an obfuscated OkHttp helper library (outside code), under the names the app calls: the answer
// callback, called on the main thread: oQoOQOo(call, response, e, id) on an error, oQoOQOo(body, id) on success.
package com.o00QO0O.oQoOQOo.oQoOQOo.o00QO0O;

import okhttp3.Call;
import okhttp3.Response;

public abstract class o00QO0O_2 {
    public abstract void oQoOQOo(Call call, Response response, Exception e, int id);

    public abstract void oQoOQOo(String response, int id);
}
