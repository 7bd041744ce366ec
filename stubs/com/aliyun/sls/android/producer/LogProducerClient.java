// Stand-in for the Aliyun SLS log producer (outside code): instead of the log service, addLog appends each log
// as one JSON line (its [key, value] pairs) to sls-standin.log in the app's files folder and answers through
// the callback at once: 0 = written; ERROR_UNAUTHORIZED (nothing written) while no security token is set.
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LogProducerClient {
    public static final String FILE_NAME = "sls-standin.log";
    public static final int OK = 0;
    public static final int ERROR_UNAUTHORIZED = 6;
    public static final int ERROR_WRITE = 7;

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public synchronized int addLog(Log log) {
        String token = config.securityToken;
        if (token == null || token.trim().isEmpty()) {
            return answer(ERROR_UNAUTHORIZED, "no security token set", 0);
        }
        byte[] line = (JSON.toJSONString(log.getContents()) + "\n").getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(new File(config.context.getFilesDir(), FILE_NAME), true)) {
            out.write(line);
        } catch (IOException e) {
            return answer(ERROR_WRITE, String.valueOf(e), 0);
        }
        return answer(OK, "", line.length);
    }

    private int answer(int code, String message, int bytes) {
        callback.onCall(code, UUID.randomUUID().toString(), message, bytes, bytes);
        return code;
    }
}
