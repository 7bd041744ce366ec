package com.jaltalor.analysis;

// Ad kind of an SLS event
public enum EventData {
    INTERSTITIAL("interstitial"), REWARD("reward"), SPLASH("splash");

    public final String name;

    EventData(String name) {
        this.name = name;
    }
}
