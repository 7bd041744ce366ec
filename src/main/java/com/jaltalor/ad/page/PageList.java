/*
 * Turns a configuration string into an ordered list of page entries. The string is split into
 * parts, each part may carry a number after a second separator, and only parts whose key is in
 * validKeys survive. A null source yields one shared empty instance; otherwise the constructor
 * parses eagerly, so entries and weight are settled once parse returns.
 */
package com.jaltalor.ad.page;

import android.util.Pair;

import com.StringDecryptor;
import com.jaltalor.common.ArrayUtils;
import com.jaltalor.common.LogUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PageList {

    private static final PageList EMPTY = new PageList();
    /**
     * Filled once in the static block with a single key, so only parts naming that key become
     * entries.
     */
    private static final Set<String> validKeys = new HashSet<>();

    static {
        validKeys.add(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    private final String source;
    private final List<PageEntry> entries = new LinkedList<>();
    private int weight = 0;

    private PageList() {
        source = "";
    }

    private PageList(String source) {
        this.source = source;
        parseSource();
    }

    /**
     * Hands out the internal list itself, so changes made through it alter this PageList.
     */
    public List<PageEntry> getEntries() {
        return entries;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public static PageList parse(String source) {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + source);
        if (source == null) return EMPTY;
        return new PageList(source);
    }

    private void parseSource() {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + source);
        String[] entrySource = source.split(StringDecryptor.decrypt(new byte[]{}, ""));
        List<Pair<String, Integer>> items = new LinkedList<>();
        for (String s : entrySource) {
            int i = 0;
            if (s.contains(StringDecryptor.decrypt(new byte[]{}, ""))) {
                String[] kv = s.split(StringDecryptor.decrypt(new byte[]{}, ""));
                s = kv[0];
                // A part that ends in the separator gives no second piece, because split drops
                // trailing empty strings, so its number stays 0.
                i = kv.length > 1 ? ArrayUtils.toInt(kv[1]) : 0;
            }
            if (validKeys.contains(s)) {
                items.add(new Pair<>(s, i));
            }
        }
        // A single entry gets priority 0 and its number becomes the list's weight
        if (items.size() == 1) {
            Pair<String, Integer> item = items.remove(0);
            entries.add(PageEntry.create(item.first, 0));
            weight = item.second;
        } else {
            // With two or more valid parts, including repeats of the same key, each entry keeps
            // its own number and weight stays 0.
            for (Pair<String, Integer> i : items) {
                entries.add(PageEntry.create(i.first, i.second));
            }
        }
    }

}
