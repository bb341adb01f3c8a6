/*
 * Wraps a Crypto as a BasicCrypto: the offset/length byte methods hand the work to the wrapped
 * Crypto, and the string methods turn decrypted bytes into compressed, UTF-8 or hex text.
 */
package com.evrovex.android.common.crypto;

import com.evrovex.android.common.BytesTool;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class DefaultCrypto extends BasicCrypto {

    /**
     * Engine that does all the real encryption and decryption here; a null value fails at the
     * first call.
     */
    private Crypto crypto;

    public DefaultCrypto(Crypto crypto) {
        this.crypto = crypto;
    }

    @Override
    public String decryptToCompress(byte[] src) {
        return BytesTool.compressBytes(decryptToBytes(src));
    }

    @Override
    public String decryptToUtf8(byte[] src) {
        try {
            // Every Java platform must support UTF-8, so the checked exception is only rethrown
            // unchecked.
            return new String(decryptToBytes(src), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String decryptToHex(byte[] src){
         return BytesTool.byteArrayToHexString(decryptToBytes(src));
    }

    @Override
    public byte[] decryptToBytes(byte[] src, int offset, int length) {
        return crypto.decrypt(src,offset,length);
    }

    @Override
    public ByteBuffer decrypt(final byte[] src, int offset, int length) {
        // ByteBuffer.wrap shares the decrypted array without copying, with position zero and limit
        // at its length.
        return ByteBuffer.wrap(decryptToBytes(src,offset,length));
    }

    @Override
    public byte[] encryptToBytes(byte[] src, int offset, int length) {
        return crypto.encrypt(src,offset,length);
    }

    public Crypto getCrypto() {
        return crypto;
    }
}
