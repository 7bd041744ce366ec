// Stand-in for the vivo ad SDK (outside code that no registry serves): a location the app may hand to the SDK (it hands none).
package com.vivo.mobilead.model;

public class VLocation {
}
