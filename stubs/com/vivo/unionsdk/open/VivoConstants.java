// Stand-in for the vivo union SDK's constants (com.vivo.unionsdk.open); only the jump type
// the plugin uses.
package com.vivo.unionsdk.open;

public class VivoConstants {

    public enum JumpType {
        FORUM
    }
}
