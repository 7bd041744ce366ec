package com.jaltalor.analysis;

// SLS credentials issued by the backend; expiration in seconds
public class SecurityToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public long expiration;
}
