// Stand-in for the Aliyun SLS log producer (outside code): one log, its contents as key/value pairs in order.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class Log {
    private final List<String[]> contents = new ArrayList<>();

    public void putContent(String key, String value) {
        contents.add(new String[]{key, value});
    }

    public void putContent(String key, long value) {
        putContent(key, String.valueOf(value));
    }

    public List<String[]> getContents() {
        return contents;
    }
}
