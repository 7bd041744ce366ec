/*
 * Registers one lifecycle callback with the Application and keeps three static values from it: a
 * weak reference to the last resumed activity, a count of created activities and a count of
 * started ones. The started count going from 0 to 1 counts as the app coming to the foreground,
 * and every registered listener is told at that moment. Other code reads this state through the
 * static queries. It can also bring XActivity to the front from the application context, at once
 * or after a delay.
 */
package com.jaltalor.detection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.XActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the resumed one, whether the app is in the foreground,
 * and who waits for the app to come back to it.
 */
public final class AppStateManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write so a listener may add or remove itself while onActivityStarted is iterating.
     */
    private static final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Weak so a destroyed activity isn't kept alive. It clears only on garbage collection, which
     * is why getCurrentActivity also checks finishing and destroyed.
     */
    private static volatile WeakReference<Activity> current = new WeakReference<>(null);
    /**
     * Both counts are changed by the lifecycle callbacks on the main thread; volatile lets other
     * threads read them.
     */
    private static volatile int createdCount;
    private static volatile int startedCount;

    public interface AppStateListener {
        void onResume();
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new AppStateManager());
    }

    public static Activity getCurrentActivity() {
        Activity activity = current.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }

    public static boolean hasActivities() {
        return createdCount > 0;
    }

    public static boolean hasCurrentView() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // True only when the content frame already holds a child view, that is, once
        // setContentView has run.
        return content != null && content.getChildCount() > 0;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    public static void addListener(AppStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    public static void logMessage(String message) {
        LogUtils.i(message);
    }

    public static void openXActivity() {
        Intent intent = new Intent(App.getContext(), XActivity.class);
        // NEW_TASK is required when starting from the application context; REORDER_TO_FRONT brings
        // an existing XActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        App.getContext().startActivity(intent);
    }

    public static void scheduleMainLaunch(boolean delayed) {
        // true waits 1000 ms; false posts with no delay, to run on a later turn of the main loop.
        TaskExecutor.postOnMainDelayed(AppStateManager::openXActivity, delayed ? 1000L : 0L);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the 0 to 1 step notifies. When moving between activities the next one starts before
        // the previous stops, so the count goes 1, 2, 1 and listeners don't fire.
        if (startedCount == 1) {
            for (AppStateListener listener : listeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
    }
}
