// Stand-in for the MIIT OAID SDK's id supplier (com.bun.supplier.IdSupplier).
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
