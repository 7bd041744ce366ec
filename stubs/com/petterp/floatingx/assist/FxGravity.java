// Stand-in for FloatingX (a floating-view library), outside code: where the floating view sits in the content.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
