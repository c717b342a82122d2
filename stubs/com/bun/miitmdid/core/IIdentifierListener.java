// Stand-in for the MSA device-id (OAID) SDK: listener of the older SDK versions.
package com.bun.miitmdid.core;

import com.bun.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
