/*
 * Supplies a signing key string and a TransferCrypto object when asked.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.crypto.TransferCrypto;

public interface SecurityGetter {

    String getSignKey();

    TransferCrypto getCrypto();
}
