/*
 * Static checks on ad content: a recursive search of a view tree for blocked words from the
 * config, a test that a view is a native express view with children, and a null check on a reward
 * video ad.
 */
package com.jaltalor.ad.viewcheck;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.config.ConfigUpdater;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * Looks into loaded ads: blocked words (ConfigUpdater.StringConfig.ruleText, comma-separated) and express content.
 */
public final class AdViewGuard {
    private AdViewGuard() {
    }

    public static boolean containsBlockedText(ViewGroup group) {
        return containsBlockedViewText(group);
    }

    /** True when a TextView in the view (or the view itself) holds one of the blocked words. */
    public static boolean containsBlockedViewText(View view) {
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText());
            // The rule is read again for each TextView, so a config update takes effect on the
            // next check; a null rule means there are no blocked words.
            String rule = ConfigUpdater.StringConfig.ruleText;
            for (String word : rule == null ? new String[0] : rule.split(",")) {
                // Words are trimmed and blank ones skipped, so a rule of " ad , ,promo" matches
                // "ad" and "promo" and nothing else.
                if (!word.trim().isEmpty() && text.contains(word.trim())) {
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsBlockedViewText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExpressAdView(View view) {
        return view instanceof VivoNativeExpressView && ((VivoNativeExpressView) view).getChildCount() > 0;
    }

    public static boolean check(UnifiedVivoRewardVideoAd ad) {
        return ad != null;
    }
}
