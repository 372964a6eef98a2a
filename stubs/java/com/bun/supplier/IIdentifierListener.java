// Stand-in for the MSA OAID SDK's listener, which hears whether ids are supported and gets them.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
