// Stand-in for FloatingX (a floating-view library), outside code: the edges a dragged view snaps to
// (the stand-in's view is not draggable, so this is only kept).
package com.petterp.floatingx.assist;

public enum FxAdsorbDirection {
    LEFT_OR_RIGHT
}
