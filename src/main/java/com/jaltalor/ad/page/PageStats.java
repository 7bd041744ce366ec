/*
 * Holds three long timestamps for a page, each 0 until assigned, with createdAt set in
 * milliseconds by PageEntry; toString writes them as created, last used, expires, each after a
 * constant label.
 */
package com.jaltalor.ad.page;

import com.StringDecryptor;

public class PageStats {

    public long createdAt = 0;
    public long lastUsedAt = 0;
    public long expiresAt = 0;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[]{}, ""));
        sb.append(this.createdAt);
        sb.append(StringDecryptor.decrypt(new byte[]{}, "")).append(this.lastUsedAt);
        sb.append(StringDecryptor.decrypt(new byte[]{}, "")).append(this.expiresAt);
        return sb.toString();
    }

}
