// Stand-in for the Aliyun SLS log producer (outside code): the answer to each sent log (resultCode 0 = ok).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
