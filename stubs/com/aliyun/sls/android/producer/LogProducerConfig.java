// Stand-in for the Aliyun SLS log producer (outside code): the producer's settings; the stand-in keeps the
// context (for its log file) and the security token (logs are refused while it is blank).
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final Context context;
    volatile String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        this.context = context;
    }

    // the stand-in has no delayed logs to drop
    public void setDropDelayLog(int drop) {
    }

    // the stand-in has no unauthorised logs to drop: it refuses them
    public void setDropUnauthorizedLog(int drop) {
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.securityToken = securityToken;
    }
}
