// Stand-in for the vivo union SDK's missed-order handler (com.vivo.unionsdk.open).
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {

    void process(List<OrderResultInfo> orderResultInfos);
}
