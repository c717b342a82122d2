// Stand-in for the MSA device-id (OAID) SDK: listener of the middle SDK versions.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
