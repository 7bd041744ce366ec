package com.jaltalor.analysis;

// Ad state reported to the backend
public enum AdEvent {
    READY(1), LOAD(2), FAILED(3), SHOW(4), CLICK(5), CLOSE(6);

    public final int code;

    AdEvent(int code) {
        this.code = code;
    }
}
