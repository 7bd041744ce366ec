/*
 * Plain holder for one app's ids, keys and service URLs, filled by field assignment. The two
 * getters build the protocol and privacy page links by appending a fixed text and the value of
 * DensityUtils.getSuffix to the stored base URL.
 */
package com.jaltalor.config;

import com.StringDecryptor;
import com.jaltalor.common.DensityUtils;

public class AppConfig {
    public String tdAppId;
    public String configUrl;
    public String appId;
    public String mediaId;
    public String protocolUrl;
    public String privacyUrl;
    public String adStateReportUrl;
    public String umengKey;
    public String adActiveUrl;
    public String slsTokenUrl;

    public AppConfig() {
    }

    public String getProtocolUrl() {
        return this.protocolUrl + StringDecryptor.decrypt(new byte[]{}, "") + DensityUtils.getSuffix();
    }

    public String getPrivacyUrl() {
        return this.privacyUrl + StringDecryptor.decrypt(new byte[]{}, "") + DensityUtils.getSuffix();
    }

    @Override
    public String toString() {
        // Fields are rendered in a fixed order with a fixed text before each, and a null field
        // appears as the word null, as Java string concatenation does.
        return StringDecryptor.decrypt(new byte[]{}, "") + this.appId + StringDecryptor.decrypt(new byte[]{}, "") + this.mediaId + StringDecryptor.decrypt(new byte[]{}, "") + this.umengKey + StringDecryptor.decrypt(new byte[]{}, "") + this.tdAppId + StringDecryptor.decrypt(new byte[]{}, "") + this.protocolUrl + StringDecryptor.decrypt(new byte[]{}, "") + this.privacyUrl + StringDecryptor.decrypt(new byte[]{}, "") + this.configUrl + StringDecryptor.decrypt(new byte[]{}, "") + this.adActiveUrl + StringDecryptor.decrypt(new byte[]{}, "") + this.adStateReportUrl + StringDecryptor.decrypt(new byte[]{}, "") + this.slsTokenUrl;
    }
}
