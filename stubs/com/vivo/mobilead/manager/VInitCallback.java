// Stand-in for the vivo ad SDK (outside code that no registry serves): the answer to VivoAdManager.init.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
