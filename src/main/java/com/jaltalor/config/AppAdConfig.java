/*
 * Pairs one app's settings with its ad id lists; toString renders each through its own toString,
 * behind fixed texts.
 */
package com.jaltalor.config;

import com.StringDecryptor;

public class AppAdConfig {
    public AppConfig appData = new AppConfig();
    public AdIdLists adData = new AdIdLists();

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, "") + this.appData + StringDecryptor.decrypt(new byte[]{}, "") + this.adData;
    }
}
