// Stand-in for the vivo ad SDK (outside code that no registry serves): an internal ad type the app only tests with instanceof; nothing here is one.
package com.vivo.mobilead.unified.interstitial;

public class a {
}
