// Stand-in for the vivo union (sign-in) SDK, outside code that no registry serves: the exit dialog's callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
