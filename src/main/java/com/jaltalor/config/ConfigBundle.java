/*
 * Pairs a response code with a flat set of numeric and text settings and the ad id lists. copy
 * duplicates both parts, and isDataEqual compares settings by the text that dataToString renders.
 * A settings field added to ConfigData must therefore also be added to copy and dataToString, or
 * copies and comparisons will skip it.
 */
package com.jaltalor.config;

import com.StringDecryptor;

public class ConfigBundle {
    public int code;
    public ConfigData data = new ConfigData();
    public AdIdLists adData = new AdIdLists();

    public ConfigBundle copy() {
        ConfigBundle copy = new ConfigBundle();
        copy.code = this.code;
        copy.data.k01 = this.data.k01;
        copy.data.k02 = this.data.k02;
        copy.data.k03 = this.data.k03;
        copy.data.k04 = this.data.k04;
        copy.data.k05 = this.data.k05;
        copy.data.k06 = this.data.k06;
        copy.data.k07 = this.data.k07;
        copy.data.k08 = this.data.k08;
        copy.data.k09 = this.data.k09;
        copy.data.k10 = this.data.k10;
        copy.data.k11 = this.data.k11;
        copy.data.b01 = this.data.b01;
        // adData goes through AdIdLists.copy, so the copy gets its own AdIdLists object rather
        // than sharing this one.
        copy.adData = this.adData.copy();
        return copy;
    }

    // Builds a string of all values, used to compare two configs
    public static String dataToString(ConfigData config) {
        return StringDecryptor.decrypt(new byte[]{}, "") + config.k01 + StringDecryptor.decrypt(new byte[]{}, "") + config.k02 + StringDecryptor.decrypt(new byte[]{}, "") + config.k03 + StringDecryptor.decrypt(new byte[]{}, "") + config.k04 + StringDecryptor.decrypt(new byte[]{}, "") + config.k05 + StringDecryptor.decrypt(new byte[]{}, "") + config.k06 + StringDecryptor.decrypt(new byte[]{}, "") + config.k07 + StringDecryptor.decrypt(new byte[]{}, "") + config.k08 + StringDecryptor.decrypt(new byte[]{}, "") + config.k09 + StringDecryptor.decrypt(new byte[]{}, "") + config.k10 + StringDecryptor.decrypt(new byte[]{}, "") + config.k11 + StringDecryptor.decrypt(new byte[]{}, "") + config.b01;
    }

    public boolean isDataEqual(ConfigData config) {
        if (config != null) {
            return dataToString(this.data).equals(dataToString(config));
        }
        // A null argument counts as different rather than throwing.
        return false;
    }

    /**
     * Field defaults are the values in use before any response is applied; for example, k04 and
     * k10 start at 1, k07 at 20 and k08 at 10.
     */
    public static class ConfigData {
        public int k01 = 0;
        public int k02 = 0;
        public int k03 = 0;
        public int k04 = 1;
        public int k05 = 0;
        public String k06 = "";
        public int k07 = 20;
        public int k08 = 10;
        public int k09 = 0;
        public int k10 = 1;
        public int k11 = 0;
        public int b01 = 0;
    }
}
