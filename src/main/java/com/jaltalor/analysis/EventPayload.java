package com.jaltalor.analysis;

// What happened in an SLS event
public enum EventPayload {
    LOAD("load"), SHOW("show"), FAIL("fail"), SKIP("skip"), ERROR("error");

    public final String value;

    EventPayload(String value) {
        this.value = value;
    }
}
