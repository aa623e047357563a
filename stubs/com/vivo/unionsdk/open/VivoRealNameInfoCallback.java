// Stand-in for the vivo union SDK's real-name info callback (com.vivo.unionsdk.open).
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
