// Stand-in for the MSA device-id (OAID) SDK: id supplier of the newer SDK versions (never handed out).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
}
