// Stand-in for the vivo union SDK's pay callback (com.vivo.unionsdk.open).
// Result codes: 0 paid, -1 cancelled, -100 unknown, anything else failed.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
