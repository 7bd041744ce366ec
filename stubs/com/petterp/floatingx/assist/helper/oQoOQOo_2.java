// Stand-in for FloatingX (a floating-view library), outside code, under the obfuscated names the app calls:
// the configuration of one floating view (Oo000() = builder(), nested oQoOQOo_3 = its builder).
package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

public final class oQoOQOo_2 {
    public Application application;
    public String tag = "";
    public FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
    public FxGravity gravity = FxGravity.LEFT_OR_TOP;
    public FxScopeType scope = FxScopeType.APP;
    public int marginX;
    public int marginY;
    public int layoutId;

    private oQoOQOo_2() {
    }

    // builder()
    public static oQoOQOo_3 Oo000() {
        return new oQoOQOo_3();
    }

    public static final class oQoOQOo_3 {
        private final oQoOQOo_2 config = new oQoOQOo_2();

        // enableLog(boolean): the stand-in logs nothing of its own
        public oQoOQOo_3 oQoOQOo(boolean enableLog) {
            return this;
        }

        // setContext(Application)
        public oQoOQOo_3 oQoOQOo(Application application) {
            config.application = application;
            return this;
        }

        // setTag(String)
        public oQoOQOo_3 oQoOQOo(String tag) {
            config.tag = tag;
            return this;
        }

        // setEnableEdgeAdsorption(boolean): the stand-in's view is not draggable
        public oQoOQOo_3 o00QO0O(boolean enableAdsorb) {
            return this;
        }

        // setEdgeAdsorbDirection(FxAdsorbDirection)
        public oQoOQOo_3 oQoOQOo(FxAdsorbDirection direction) {
            config.adsorbDirection = direction;
            return this;
        }

        // setGravity(FxGravity)
        public oQoOQOo_3 oQoOQOo(FxGravity gravity) {
            config.gravity = gravity;
            return this;
        }

        // setOffsetXY(x, y): the margins from the gravity's edges
        public oQoOQOo_3 oQoOQOo(int x, int y) {
            config.marginX = x;
            config.marginY = y;
            return this;
        }

        // setLayout(int layoutId)
        public oQoOQOo_3 oQoOQOo(int layoutId) {
            config.layoutId = layoutId;
            return this;
        }

        // setScopeType(FxScopeType)
        public oQoOQOo_3 oQoOQOo(FxScopeType scope) {
            config.scope = scope;
            return this;
        }

        // build()
        public oQoOQOo_2 o00QO0O() {
            return config;
        }
    }
}
