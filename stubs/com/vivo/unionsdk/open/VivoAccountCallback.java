// Stand-in for the vivo union (sign-in) SDK, outside code that no registry serves: the account callback.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String uId, String userName, String userToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
