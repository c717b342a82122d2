// Stand-in for the MSA device-id (OAID) SDK: the supplier of the ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
