// Stand-in for the vivo union (sign-in) SDK, outside code that no registry serves: the answer to getChannelInfo.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onChannelInfo(String channelInfo);
}
