// Stand-in for the MSA device-id (OAID) SDK: listener of the newer SDK versions.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
