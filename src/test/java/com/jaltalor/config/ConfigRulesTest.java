/*
 * Checks the config model without any network: deep copies, merging and equality of AdIdLists and
 * ConfigBundle, how ConfigUpdater.update spreads a bundle over its static flag holders, and dp
 * offsets turned into pixels at a fixed density.
 */
package com.jaltalor.config;

import static org.junit.Assert.*;

import com.jaltalor.config.ConfigUpdater.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The xxhdpi qualifier fixes the density at 3 px per dp for offsets_areDpSizesInPixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ConfigRulesTest {
    private static String[] ids(String... ids) {
        return ids;
    }

    @Test
    public void adIdLists_mergeReplacesOnlyNonEmptyAndCopyIsDeep() {
        AdIdLists base = new AdIdLists();
        assertTrue(base.isEmpty());
        base.ysIds = ids("ys-1");
        assertFalse(base.isEmpty());
        base.cpIds = ids("cp-1", "cp-2");

        AdIdLists copy = base.copy();
        assertTrue(copy.isEqual(base));
        // Changing the copy's array leaves base untouched, so copy() duplicated the arrays rather
        // than sharing them.
        copy.cpIds[0] = "cp-x";
        assertEquals("cp-1", base.cpIds[0]);
        assertFalse(copy.isEqual(base));

        AdIdLists remote = new AdIdLists();
        remote.cpIds = new String[0];
        remote.ysIds = ids("ys-r");
        remote.kpIds = ids("kp-r");
        // merge takes only non-empty lists from remote: the empty cpIds keeps base's two ids,
        // ysIds and kpIds are replaced, and the later change to remote.kpIds shows merge copied
        // that array.
        base.merge(remote);
        assertArrayEquals(ids("cp-1", "cp-2"), base.cpIds);
        assertArrayEquals(ids("ys-r"), base.ysIds);
        assertArrayEquals(ids("kp-r"), base.kpIds);
        remote.kpIds[0] = "kp-x";
        assertEquals("kp-r", base.kpIds[0]);
    }

    /**
     * Each data field gets a distinct value, so a mix-up between two keys in update shows as a
     * wrong number.
     */
    private static ConfigBundle bundle() {
        ConfigBundle b = new ConfigBundle();
        b.code = 200;
        ConfigBundle.ConfigData d = b.data;
        d.k01 = 11; d.k02 = 12; d.k03 = 13; d.k04 = 14; d.k05 = 15; d.k06 = "tag";
        d.k07 = 17; d.k08 = 18; d.k09 = 19; d.k10 = 20; d.k11 = 21; d.b01 = 22;
        b.adData.qpIds = ids("qp-1");
        return b;
    }

    @Test
    public void configBundle_copyKeepsDataAndIsDataEqualSeesEachChange() {
        ConfigBundle b = bundle();
        assertFalse(b.isDataEqual(null));
        ConfigBundle c = b.copy();
        assertEquals(200, c.code);
        assertTrue(c.isDataEqual(b.data));
        assertTrue(c.adData.isEqual(b.adData));
        c.adData.qpIds[0] = "qp-x";
        assertEquals("qp-1", b.adData.qpIds[0]);
        // A changed int field, b01, and separately a changed string field, k06, each make
        // isDataEqual false; c is recopied in between so the two checks stay apart.
        c.data.b01 = 0;
        assertFalse(c.isDataEqual(b.data));
        c = b.copy();
        c.data.k06 = "other";
        assertFalse(c.isDataEqual(b.data));
    }

    @Test
    public void configUpdater_update_mapsEachKeyToItsFlag() {
        ConfigUpdater.update(bundle());
        assertEquals(11, StringConfig.adStateReportFlag);
        assertEquals(12, StringConfig.slsLogFlag);
        assertEquals(13, ActiveState.count);
        assertEquals(14, EnabledFlag.flag);
        assertEquals(15, ShowState.count);
        assertEquals("tag", Limits.pageTag);
        assertEquals(17, Limits.minThreshold);
        assertEquals(18, Limits.maxThreshold);
        assertEquals(19, ConsentState.cache);
        assertEquals(20, ConsentState.flagValue);
        assertEquals(21, ConsentState.status);
    }

    @Test
    public void offsets_areDpSizesInPixels() {
        // xxhdpi: 3 px per dp
        assertEquals(0, FloatingDefaults.getDefaultMarginX());
        // 180 px is 60 dp and 360 px is 120 dp at 3 px per dp.
        assertEquals(180, FloatingDefaults.getDefaultMarginY());
        assertEquals(360, BubbleOffset.getBubbleOffset());
    }
}
