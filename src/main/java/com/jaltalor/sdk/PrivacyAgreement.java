/*
 * Shows an app-wide floating button that, when tapped, opens a non-cancelable dialog of privacy
 * text in which two title substrings are colored and made clickable to open configured URLs in an
 * in-app web activity. showFloatingWindow installs and shows the floating view on its first call
 * only, then makes the button visible, while hideFloatingWindow only hides the button. The dialog
 * field is shared by showPrivacyDialog, the confirm button handler and release. release dismisses
 * a showing dialog and cancels the floating view if an install was attempted.
 */
package com.jaltalor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.StringDecoder;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.FxScopeType;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.AppConfig;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import app.res.AdThemeIds;

import java.util.Objects;

public class PrivacyAgreement {
    // Tag under which the floating entry button is installed
    private static final String floatTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Holds the most recently built dialog, so a second tap while it is still showing is ignored
     * instead of stacking another dialog.
     */
    private Dialog dialog;
    /**
     * Set on the first install attempt and never reset, so after release a later
     * showFloatingWindow skips installing and only changes button visibility.
     */
    private boolean initialized = false;

    // Opens the clicked link in the in-app web activity
    private static class UrlSpan extends ClickableSpan {
        String url = null;

        public UrlSpan (String url) {
            this.url = url;
        }

        /**
         * Does nothing when no activity is current; the url goes into the intent unchanged, even
         * when it is null.
         */
        @Override
        public void onClick(View widget) {
            Activity currentActivity = AppStateManager.getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, WActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
                currentActivity.startActivity(intent);
            }
        }

        /**
         * The empty override leaves the paint untouched, so ClickableSpan's default link color and
         * underline are not applied and the separate ForegroundColorSpan supplies the color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    public void showFloatingWindow() {
        initFloatingWindow();
        setFloatingVisibility(View.VISIBLE);
    }

    public void hideFloatingWindow() {
        setFloatingVisibility(View.GONE);
    }

    private void initFloatingWindow() {
        if (initialized) {
            return;
        }
        // Set before installing, so a repeat call returns early even if the view lookup below
        // finds no view to attach the listener to.
        initialized = true;

        // Installs a floating view scoped to the whole app, with edge adsorption, gravity and
        // offsets from ConfigUpdater defaults, and shows it immediately, whatever the environment
        // flags.
        FloatingX.install(FxAppHelper.builder().enableLog(false).setContext(App.getInstance())
                .setTag(floatTag).setEnableEdgeAdsorption(true)
                .setEdgeAdsorbDirection(ConfigUpdater.FloatingDefaults.defaultAdsorb)
                .setGravity(ConfigUpdater.FloatingDefaults.defaultGravity)
                .setOffsetXY(ConfigUpdater.FloatingDefaults.getDefaultMarginX(), ConfigUpdater.FloatingDefaults.getDefaultMarginY())
                .setLayout(AdThemeIds.Layouts.float_view).setScopeType(FxScopeType.APP).build()).show();
        // The click listener is attached only when the install is registered and a view exists;
        // otherwise tapping the button opens nothing.
        if (FloatingX.isInstalled(floatTag)) {
            View view = FloatingX.control(floatTag).getView();
            if (view != null) {
                view.findViewById(AdThemeIds.ResourceIds.float_button).setOnClickListener(this::onFloatingClick);
            }
        }
    }

    private void onFloatingClick(View view) {
        showPrivacyDialog();
    }

    private void setFloatingVisibility(int visibility) {
        // When neither the test nor the release flag is set, the button keeps its current
        // visibility, so hideFloatingWindow has no effect.
        if (!DeviceChecks.isTestEnv && !DeviceChecks.isReleaseEnv) {
            return;
        }
        if (FloatingX.isInstalled(floatTag)) {
            View view = FloatingX.control(floatTag).getView();
            if (view != null) {
                view.findViewById(AdThemeIds.ResourceIds.float_button).setVisibility(visibility);
            }
        }
    }

    private void showPrivacyDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // requireNonNull throws a NullPointerException when no activity is current; the dialog is
        // non-cancelable, so only the confirm button closes it.
        dialog = new Dialog(Objects.requireNonNull(AppStateManager.getCurrentActivity()), AdThemeIds.InterstitialTheme.privacy_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(AdThemeIds.Layouts.dialog_privacy);
        final TextView info = dialog.findViewById(AdThemeIds.ResourceIds.privacy_text);
        final Button yes = dialog.findViewById(AdThemeIds.ResourceIds.confirm_button);
        String allText = App.getInstance().getResources().getString(AdThemeIds.Strings.privacy_content);
        final AppConfig appConfig = AdManager.getAppConfig();
        SpannableString span = new SpannableString(allText);

        ForegroundColorSpan protocolColor = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), AdThemeIds.Colors.link_color));
        String protocol = App.getInstance().getResources().getString(AdThemeIds.Strings.protocol_title);
        // Only the first occurrence of the title is marked; if the content lacks the title,
        // indexOf returns -1 and setSpan rejects the negative start. Example: content "Read the
        // User Agreement" with title "User Agreement" gives start 9 and end 23.
        int protocolStartIndex = allText.indexOf(protocol);
        int protocolEndIndex = protocolStartIndex + protocol.length();
        span.setSpan(protocolColor, protocolStartIndex, protocolEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new UrlSpan(appConfig.getProtocolUrl()), protocolStartIndex, protocolEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyColor = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), AdThemeIds.Colors.link_color));
        String privacy = App.getInstance().getResources().getString(AdThemeIds.Strings.privacy_title);
        int privacyStartIndex = allText.indexOf(privacy);
        int privacyEndIndex = privacyStartIndex + privacy.length();
        span.setSpan(privacyColor, privacyStartIndex, privacyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new UrlSpan(appConfig.getPrivacyUrl()), privacyStartIndex, privacyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        info.setText(span);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        info.setMovementMethod(LinkMovementMethod.getInstance());

        yes.setOnClickListener(this::onDialogButtonClick);

        dialog.show();
        yes.requestFocus();
    }

    /**
     * Only dismisses; the field keeps the dismissed dialog, which the isShowing check in
     * showPrivacyDialog treats as closed.
     */
    private void onDialogButtonClick(View view) {
        dialog.dismiss();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (initialized) {
            // Runs whenever an install was attempted; initialized stays true, so the floating view
            // is not installed again afterwards.
            FloatingX.control(floatTag).cancel();
        }
    }
}
