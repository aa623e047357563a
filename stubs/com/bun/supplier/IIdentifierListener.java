// Stand-in for the MIIT OAID SDK's callback (com.bun.supplier.IIdentifierListener).
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
