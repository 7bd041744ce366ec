/*
 * Copies ids from R.layout, R.id, R.style, R.string and R.color into nested holder classes, so
 * that code can name a layout, a view id, a dialog style, strings and a colour through one
 * grouping.
 */
package app.res;

import com.jaltalor.game.R;

/**
 * Each value is read from R when its holder class initialises, and no constant here holds a number
 * of its own.
 */
public final class AdThemeIds {
    public static final class Layouts {
        public static final int float_view = R.layout.float_view;
        public static final int dialog_privacy = R.layout.dialog_privacy;
    }

    public static final class ResourceIds {
        public static final int float_button = R.id.float_button;
        public static final int privacy_text = R.id.privacy_text;
        public static final int confirm_button = R.id.confirm_button;
    }

    public static final class InterstitialTheme {
        public static final int privacy_dialog = R.style.privacy_dialog;
    }

    public static final class Strings {
        public static final int privacy_content = R.string.privacy_content;
        public static final int protocol_title = R.string.protocol_title;
        public static final int privacy_title = R.string.privacy_title;
    }

    public static final class Colors {
        public static final int link_color = R.color.link_color;
    }
}
