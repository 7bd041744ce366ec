/*
 * Holds seven ad id arrays, one per placement kind, and each starts as an empty array rather than
 * null. Two lists are compared by their rendered text and copied field by field. A merge replaces
 * a current array only when the incoming one is non-empty. isEmpty is kept out of fastjson output,
 * so it is not written as a serialized property.
 */
package com.jaltalor.config;

import com.StringDecryptor;
import com.alibaba.fastjson.annotation.JSONField;
import com.jaltalor.common.ArrayUtils;

public class AdIdLists {
    public String[] cpIds = new String[0];
    public String[] hfIds = new String[0];
    public String[] jlIds = new String[0];
    public String[] kpIds = new String[0];
    public String[] qpIds = new String[0];
    public String[] xftbIds = new String[0];
    public String[] ysIds = new String[0];

    /**
     * Equality goes through toString, so the same ids in a different order within an array count
     * as different.
     */
    public boolean isEqual(AdIdLists otherLists) {
        return this.toString().equals(otherLists.toString());
    }

    public AdIdLists() {
    }

    private boolean isIdsEmpty(String[] ids) {
        return ids == null || ids.length == 0;
    }

    /**
     * Without serialize = false, fastjson would treat isEmpty as a boolean property and write an
     * extra field.
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        // Null and zero-length arrays count alike, so a list whose fields were set to null still
        // reads as empty.
        return this.isIdsEmpty(this.cpIds) && this.isIdsEmpty(this.hfIds) && this.isIdsEmpty(this.jlIds) && this.isIdsEmpty(this.kpIds) && this.isIdsEmpty(this.qpIds) && this.isIdsEmpty(this.xftbIds) && this.isIdsEmpty(this.ysIds);
    }

    public AdIdLists copy() {
        AdIdLists copy = new AdIdLists();
        copy.cpIds = ArrayUtils.copyArray(this.cpIds);
        copy.hfIds = ArrayUtils.copyArray(this.hfIds);
        copy.jlIds = ArrayUtils.copyArray(this.jlIds);
        copy.kpIds = ArrayUtils.copyArray(this.kpIds);
        copy.qpIds = ArrayUtils.copyArray(this.qpIds);
        copy.xftbIds = ArrayUtils.copyArray(this.xftbIds);
        copy.ysIds = ArrayUtils.copyArray(this.ysIds);
        return copy;
    }

    /**
     * An array overwrites this list only when it is non-null and non-empty in otherLists. For
     * example, if this.cpIds is {a} and otherLists.cpIds is {}, cpIds stays {a}, while an
     * otherLists.hfIds of {b} replaces hfIds. A null otherLists throws NullPointerException on its
     * first field read.
     */
    public void merge(AdIdLists otherLists) {
        if (checkArrayIsNotEmpty(otherLists.cpIds)) {
            this.cpIds = ArrayUtils.copyArray(otherLists.cpIds);
        }

        if (checkArrayIsNotEmpty(otherLists.hfIds)) {
            this.hfIds = ArrayUtils.copyArray(otherLists.hfIds);
        }

        if (checkArrayIsNotEmpty(otherLists.jlIds)) {
            this.jlIds = ArrayUtils.copyArray(otherLists.jlIds);
        }

        if (checkArrayIsNotEmpty(otherLists.kpIds)) {
            this.kpIds = ArrayUtils.copyArray(otherLists.kpIds);
        }

        if (checkArrayIsNotEmpty(otherLists.qpIds)) {
            this.qpIds = ArrayUtils.copyArray(otherLists.qpIds);
        }

        if (checkArrayIsNotEmpty(otherLists.xftbIds)) {
            this.xftbIds = ArrayUtils.copyArray(otherLists.xftbIds);
        }

        if (checkArrayIsNotEmpty(otherLists.ysIds)) {
            this.ysIds = ArrayUtils.copyArray(otherLists.ysIds);
        }

    }

    private boolean checkArrayIsNotEmpty(String[] ids) {
        return ids != null && ids.length > 0;
    }

    @Override
    public String toString() {
        // Each array is joined with one separator and preceded by a fixed text, in fixed field
        // order, and isEqual relies on this output.
        return StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.cpIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.hfIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.jlIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.kpIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.qpIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.xftbIds) + StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), this.ysIds);
    }
}
