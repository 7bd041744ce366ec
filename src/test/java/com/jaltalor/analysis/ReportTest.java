package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.Run;
import com.jaltalor.common.DensityUtils;
import com.jaltalor.config.ConfigUpdater.StringConfig;
import com.jaltalor.game.App;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The ad state report and the SLS event log. The reporters' statics outlive each test, so the tests run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportTest extends Run {
    private static File sls; // the SLS client made in the first test keeps its App's files folder

    @Test
    public void a_reportAndSlsLogOn() throws Exception {
        sls = new File(App.getContext().getFilesDir(), LogProducerClient.FILE_NAME);
        // k01 = 1: the states of the ads the pools load through the ad SDK stand-in reach the backend
        assertTrue(Run.until(() -> !backend.reports().isEmpty(), 15000));
        assertEquals("{\"\":\"1.0\"}", backend.reports().get(0));
        // k02 = 1: a token is fetched and applied (the stand-in refuses logs before), then the events are logged
        assertTrue(Run.until(() -> {
            SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.SKIP);
            return sls.length() > 0;
        }, 10000));
        assertTrue(new String(Files.readAllBytes(sls.toPath())).contains("[\"\",\"splash\"],[\"\",\"skip\"]"));
    }

    @Test
    public void b_offSendsNothing() throws Exception {
        StringConfig.adStateReportFlag = 0;
        StringConfig.slsLogFlag = 0;
        AdStateReporter.init();
        SlsLogReporter.init();
        Run.main(1000); // reports already under way land
        int reports = backend.reports().size();
        long logged = sls.length();
        AdStateReporter.report("id", AdEvent.SHOW);
        SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.SKIP);
        Run.main(2000); // the pools keep loading ads meanwhile
        assertEquals(reports, backend.reports().size());
        assertEquals(logged, sls.length());
    }

    @Test
    public void c_cachedTokenReusedUntilExpired() throws Exception {
        StringConfig.slsLogFlag = 1;
        long now = System.currentTimeMillis() / 1000L;
        String expired = cache(now - 60);
        SlsLogReporter.init(); // as after a restart
        assertTrue(Run.until(() -> !expired.equals(DensityUtils.getCachedToken()), 10000)); // fetched and saved
        String valid = cache(now + 3600);
        SlsLogReporter.init();
        Run.main(1500);
        assertEquals(valid, DensityUtils.getCachedToken()); // a fetched token would have replaced it
    }

    private static String cache(long expiration) {
        TokenResponse cached = new TokenResponse();
        cached.code = 200;
        cached.serverTime = expiration - 3600;
        cached.token.securityToken = "cached";
        cached.token.expiration = expiration;
        String json = JSON.toJSONString(cached);
        DensityUtils.cacheToken(json);
        return json;
    }
}
