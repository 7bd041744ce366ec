// Stand-in for FloatingX (a floating-view library), outside code: the configuration of one floating view and its builder.
package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

public final class FxAppHelper {
    public Application application;
    public String tag = "";
    public FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
    public FxGravity gravity = FxGravity.LEFT_OR_TOP;
    public FxScopeType scope = FxScopeType.APP;
    public int marginX;
    public int marginY;
    public int layoutId;

    private FxAppHelper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final FxAppHelper config = new FxAppHelper();

        // the stand-in logs nothing of its own
        public Builder enableLog(boolean enableLog) {
            return this;
        }

        public Builder setContext(Application application) {
            config.application = application;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        // the stand-in's view is not draggable
        public Builder setEnableEdgeAdsorption(boolean enableAdsorb) {
            return this;
        }

        public Builder setEdgeAdsorbDirection(FxAdsorbDirection direction) {
            config.adsorbDirection = direction;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            config.gravity = gravity;
            return this;
        }

        // the margins from the gravity's edges
        public Builder setOffsetXY(int x, int y) {
            config.marginX = x;
            config.marginY = y;
            return this;
        }

        public Builder setLayout(int layoutId) {
            config.layoutId = layoutId;
            return this;
        }

        public Builder setScopeType(FxScopeType scope) {
            config.scope = scope;
            return this;
        }

        public FxAppHelper build() {
            // Every call returns the same object, so setters called later on this builder also
            // change configs already built, unlike FloatingX, which builds a new helper each time.
            return config;
        }
    }
}
