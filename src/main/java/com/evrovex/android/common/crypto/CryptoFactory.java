/*
 * Minimal ByteBuffer encrypt and decrypt contract, which BasicCrypto implements through array
 * slices.
 */
package com.evrovex.android.common.crypto;

import java.nio.ByteBuffer;

public interface CryptoFactory {

    ByteBuffer encrypt(ByteBuffer buf) throws Exception;

    ByteBuffer decrypt(ByteBuffer encrypted) throws Exception;

}
