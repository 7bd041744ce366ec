// Stand-in for FloatingX (a floating-view library), outside code: the scope of a floating view (APP: every activity).
package com.petterp.floatingx.assist;

public enum FxScopeType {
    APP
}
