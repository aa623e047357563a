// Stand-in for the vivo ad SDK (com.vivo.mobilead.model.VivoAdError): an error code and message.
package com.vivo.mobilead.model;

public class VivoAdError {

    private final int errorCode;
    private final String errorMsg;

    public VivoAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
