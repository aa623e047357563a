// Stand-in for the vivo union SDK's order result (com.vivo.unionsdk.open): the vivo trade
// number and the game's order number.
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String transNo;
    private final String cpOrderNumber;

    OrderResultInfo(String transNo, String cpOrderNumber) {
        this.transNo = transNo;
        this.cpOrderNumber = cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{transNo='" + transNo + "', cpOrderNumber='" + cpOrderNumber + "'}";
    }
}
