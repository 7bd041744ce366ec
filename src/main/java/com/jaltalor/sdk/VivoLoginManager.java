/*
 * Drives vivo Union SDK consent, initialization and account login, and retries the login after a
 * cancel or logout. initSdk proceeds only when a view is current and an ad is loaded, and consults
 * the consent status; resumeLogin skips those checks. Both post initAndLogin to the main thread,
 * which marks the SDK initialized, reports consent, registers account callbacks and starts a
 * login. Static volatile flags are shared by all paths: canRetry gates retries, retryScheduled
 * prevents duplicate delayed retries, loginInProgress and loggedIn block duplicate logins, and
 * sdkInitialized stops further init posts once initialization has run.
 */
package com.jaltalor.sdk;

import android.app.Activity;
import android.os.Process;

import com.StringDecoder;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.analysis.AdAnalysis;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Prefs;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.detection.TaskExecutor;
import com.jaltalor.game.App;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public final class VivoLoginManager {
    /**
     * Cleared by a successful login; set from the consent status, by resumeLogin, and by logout or
     * cancel.
     */
    private static volatile boolean canRetry = true;
    private static volatile boolean retryScheduled = false;
    private static volatile boolean loginInProgress = false;
    private static volatile boolean sdkInitialized = false;
    private static volatile boolean loggedIn = false;

    public static void initSdk() {
        boolean hasView = AppStateManager.hasCurrentView();
        boolean adLoaded = AdManager.isLoaded();
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + hasView + StringDecoder.decode(new byte[]{}, "") + adLoaded);
        if (!hasView || !adLoaded) {
            return;
        }
        // Status 2 blocks, 1 allows only after more than one recorded open, 0 allows; any other
        // value keeps the previous canRetry. Example: status 1 with an open count of 1 gives false
        // and returns, while a count of 2 continues.
        int status = ConfigUpdater.ConsentState.status;
        if (status == 2) {
            canRetry = false;
        } else if (status == 1) {
            canRetry = Prefs.getInt(AdKeys.OPEN_COUNT) > 1;
        } else if (status == 0) {
            canRetry = true;
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + canRetry + StringDecoder.decode(new byte[]{}, "") + sdkInitialized);
        if (!canRetry || sdkInitialized) {
            return;
        }
        TaskExecutor.postOnMain(VivoLoginManager::initAndLogin);
    }

    public static void resumeLogin() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + sdkInitialized);
        // Unlike initSdk, this ignores the view, ad and consent checks and forces canRetry on
        // before posting.
        if (!sdkInitialized) {
            canRetry = true;
            TaskExecutor.postOnMain(VivoLoginManager::initAndLogin);
        }
    }

    private static void initAndLogin() {
        initVivoSdk();
        login();
    }

    private static void initVivoSdk() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // Set before the SDK calls, so later initSdk or resumeLogin calls stop posting init; two
        // posts queued before either runs would both initialize.
        sdkInitialized = true;
        // Consent is reported before any other Union SDK call in this class.
        VivoUnionSDK.onPrivacyAgreed(App.getInstance());
        VivoUnionSDK.getChannelInfo(VivoLoginManager::onChannelInfo);
        // The callbacks are registered against whichever activity is current at init time.
        VivoUnionSDK.registerAccountCallback(AppStateManager.getCurrentActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String uId, String userName, String userToken) {
                // Clearing canRetry makes any pending delayed retry return without logging in.
                canRetry = false;
                loginInProgress = false;
                loggedIn = true;
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + uId + StringDecoder.decode(new byte[]{}, "") + userName);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // Clearing loggedIn lets login's guard pass, so the retry scheduled next can start
                // a new login after 5 seconds.
                canRetry = true;
                loginInProgress = false;
                loggedIn = false;
                scheduleRetry();
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                canRetry = true;
                loginInProgress = false;
                scheduleRetry();
                LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    private static void onChannelInfo(String channelInfo) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + channelInfo);
        // A null channel is recorded as an empty string.
        AdAnalysis.setChannel(channelInfo == null ? "" : channelInfo);
    }

    // Retries the login once after 5 seconds unless a retry is already pending
    private static void scheduleRetry() {
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        if (retryScheduled) {
            return;
        }
        TaskExecutor.postOnMainDelayed(VivoLoginManager::retryIfAllowed, 5000L);
        retryScheduled = true;
    }

    private static void retryIfAllowed() {
        // Cleared first, so a later cancel or logout can schedule another retry even when this one
        // returns without logging in.
        retryScheduled = false;
        if (!canRetry) {
            return;
        }
        login();
    }

    private static void login() {
        // loginInProgress is cleared only by the account callbacks, so until one arrives every
        // later login call returns here.
        if (loggedIn || loginInProgress || DeviceChecks.isRiskEnvironment) {
            return;
        }
        loginInProgress = true;
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        VivoUnionSDK.login(AppStateManager.getCurrentActivity());
    }

    // Shows the vivo exit dialog; confirming kills the process
    public static void exitGame(Activity activity) {
        // Nothing is shown unless logged in and the risk flag is off, so the activity is left as
        // is.
        if (DeviceChecks.isRiskEnvironment || !loggedIn) {
            return;
        }
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Ends the process immediately without finishing any activities.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onExitCancel() {
            }
        });
    }
}
