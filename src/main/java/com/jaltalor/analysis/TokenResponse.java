package com.jaltalor.analysis;

// The backend's answer to an SLS token request; serverTime in seconds
public class TokenResponse {
    public int code;
    public long serverTime;
    public SecurityToken token = new SecurityToken();
}
