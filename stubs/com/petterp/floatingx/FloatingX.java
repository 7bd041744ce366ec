// Stand-in for FloatingX (a floating-view library), outside code: the registry of installed floating views by tag.
package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.util.HashMap;
import java.util.Map;

public final class FloatingX {
    private static final Map<String, FxControl> CONTROLS = new HashMap<>();

    private FloatingX() {
    }

    public static synchronized FxControl install(FxAppHelper config) {
        FxControl control = new FxControl(config);
        CONTROLS.put(config.tag, control);
        return control;
    }

    public static synchronized boolean isInstalled(String tag) {
        return CONTROLS.containsKey(tag);
    }

    public static synchronized FxControl control(String tag) {
        // An unknown tag gives null in this stub, unlike FloatingX, which throws.
        return CONTROLS.get(tag);
    }

    static synchronized void remove(String tag) {
        CONTROLS.remove(tag);
    }
}
