// Stand-in for the vivo union (sign-in) SDK, outside code that no registry serves: a plain sign-in service.
// login shows a dialog (log in -> onVivoAccountLogin with a generated account, cancel -> onVivoAccountLoginCancel),
// exit shows a confirm dialog, getChannelInfo answers a fixed channel on the main thread.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.common.LogUtils;

import java.util.UUID;

public final class VivoUnionSDK {
    public static final String CHANNEL = "vivo-standin";
    private static VivoAccountCallback accountCallback;

    private VivoUnionSDK() {
    }

    public static void onPrivacyAgreed(Context context) {
        LogUtils.d("union stand-in: privacy agreed");
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onChannelInfo(CHANNEL));
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (activity == null) { // no screen to sign in on: as if cancelled
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setCancelable(false)
                .setPositiveButton("Log in", (dialog, which) -> {
                    String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    accountCallback.onVivoAccountLogin(uid, "player_" + uid.substring(0, 6), UUID.randomUUID().toString());
                })
                .setNegativeButton("Cancel", (dialog, which) -> accountCallback.onVivoAccountLoginCancel())
                .show();
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
