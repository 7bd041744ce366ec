// Stand-in for FloatingX (a floating-view library), outside code, under the obfuscated names the app calls:
// the registry of installed floating views by tag (oQoOQOo(config) = install, O0oO00o(tag) = isInstalled,
// oQoOQOo(tag) = control).
package com.petterp.floatingx;

import java.util.HashMap;
import java.util.Map;

public final class oQoOQOo_2 {
    private static final Map<String, FxControl> CONTROLS = new HashMap<>();

    private oQoOQOo_2() {
    }

    // install(config)
    public static synchronized FxControl oQoOQOo(com.petterp.floatingx.assist.helper.oQoOQOo_2 config) {
        FxControl control = new FxControl(config);
        CONTROLS.put(config.tag, control);
        return control;
    }

    // isInstalled(tag)
    public static synchronized boolean O0oO00o(String tag) {
        return CONTROLS.containsKey(tag);
    }

    // control(tag)
    public static synchronized FxControl oQoOQOo(String tag) {
        return CONTROLS.get(tag);
    }

    static synchronized void remove(String tag) {
        CONTROLS.remove(tag);
    }
}
