// Stand-in for the vivo ad SDK (outside code that no registry serves): what the app lets the SDK use; the stand-in reads none of it.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseIp();
}
