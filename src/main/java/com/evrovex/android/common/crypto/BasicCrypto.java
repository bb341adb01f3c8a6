/*
 * Builds most CommonCrypto conversions on two methods left to subclasses: decrypt(byte[],int,int),
 * which returns a ByteBuffer, and encryptToBytes(byte[],int,int). String inputs are encoded as
 * UTF-8 before encryption. Ciphertext is rendered as hex, Base64 or BytesTool's compressed string,
 * and the decrypt paths first decode those forms back into bytes. ByteBuffer arguments are turned
 * into array slices by one repeated pattern. The plain String encrypt and decrypt use the
 * compressed form.
 */
package com.evrovex.android.common.crypto;

import com.evrovex.android.common.Base64;
import com.evrovex.android.common.BytesTool;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public abstract class BasicCrypto
        implements CommonCrypto {

    /**
     * A heap buffer's backing array is used in place without moving its position; a direct buffer
     * is copied out, which advances its position to the limit. Example: position 4, arrayOffset 2
     * and limit 10 give offset 6 and length 6.
     */
    public String compress(ByteBuffer buf) {
        byte[] data;
        int offset;
        int length;
        if (buf.hasArray()) {
            offset = buf.position() + buf.arrayOffset();
            length = buf.remaining();
            data = buf.array();
        } else {
            offset = 0;
            length = buf.remaining();
            data = new byte[length];
            buf.get(data);
        }
        return BytesTool.compressBytes(data, offset, length);
    }

    /**
     * The same slicing as compress; an unknown charset name surfaces as a RuntimeException.
     */
    public String toString(ByteBuffer buf, String charsetName) {
        byte[] data;
        int offset;
        int length;
        if (buf.hasArray()) {
            offset = buf.position() + buf.arrayOffset();
            length = buf.remaining();
            data = buf.array();
        } else {
            offset = 0;
            length = buf.remaining();
            data = new byte[length];
            buf.get(data);
        }
        try {
            return new String(data, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The same slicing, then the remaining bytes are rendered as hex.
     */
    public String toHex(ByteBuffer buf) {
        byte[] data;
        int offset;
        int length;
        if (buf.hasArray()) {
            offset = buf.position() + buf.arrayOffset();
            length = buf.remaining();
            data = buf.array();
        } else {
            offset = 0;
            length = buf.remaining();
            data = new byte[length];
            buf.get(data);
        }
        return BytesTool.byteArrayToHexString(data, offset, length);
    }

    @Override
    public String decryptToCompress(byte[] encrypted) {
        // Decrypts, then compresses only the decrypted buffer's remaining bytes.
        return this.compress(this.decrypt(encrypted));
    }

    @Override
    public String decryptToUtf8(byte[] encrypted) {
        return this.toString(decrypt(encrypted), charset_utf8);
    }

    @Override
    public String decryptToHex(byte[] encrypted) {
        return this.toHex(decrypt(encrypted));
    }

    @Override
    public byte[] decryptToBytes(byte[] encrypted) {
        // A null array fails here with NullPointerException, when its length is read.
        return decryptToBytes(encrypted, 0, encrypted.length);
    }

    @Override
    public byte[] decryptToBytes(byte[] encrypted, int offset, int length) {
        // Copies the decrypted buffer's remaining bytes into a new array of exactly that size.
        ByteBuffer buf = decrypt(encrypted, offset, length);
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    @Override
    public byte[] decryptToBytesHex(String encrypted) {
        // Each decrypt variant that takes a String decodes its text form into bytes first, then
        // decrypts the whole array.
        return decryptToBytes(BytesTool.hexStringToByteArray(encrypted));
    }

    @Override
    public byte[] decryptToBytesCompress(String encrypted) {
        return decryptToBytes(BytesTool.unCompress(encrypted));
    }

    @Override
    public byte[] decryptToBytesBase64(String encrypted) {
        return decryptToBytes(Base64.getDecoder().decode(encrypted));
    }

    @Override
    public ByteBuffer decryptHex(String encrypted) {
        return this.decrypt(BytesTool.hexStringToByteArray(encrypted));
    }

    @Override
    public ByteBuffer decryptCompress(String encrypted) {
        return decrypt(BytesTool.unCompress(encrypted));
    }

    @Override
    public ByteBuffer decryptBase64(String encrypted) {
        return decrypt(Base64.getDecoder().decode(encrypted));
    }

    @Override
    public ByteBuffer decrypt(byte[] encrypted) {
        return decrypt(encrypted, 0, encrypted.length);
    }

    @Override
    public String decryptCompressToUtf8(String encrypted) {
        return decryptToUtf8(BytesTool.unCompress(encrypted));
    }

    @Override
    public String decryptHexToUtf8(String encrypted) {
        return decryptToUtf8(BytesTool.hexStringToByteArray(encrypted));
    }

    @Override
    public String decryptBase64ToUtf8(String encrypted) {
        return decryptToUtf8(Base64.getDecoder().decode(encrypted));
    }

    @Override
    public String decrypt(String encrypted) {
        // Expects the compressed string form that encrypt(String) produces.
        return decryptCompressToUtf8(encrypted);
    }

    /**
     * Implements the ByteBuffer decrypt from CryptoFactory with the same slicing as compress.
     */
    @Override
    public ByteBuffer decrypt(ByteBuffer encrypted) {
        byte[] data;
        int offset;
        int length;
        if (encrypted.hasArray()) {
            offset = encrypted.position() + encrypted.arrayOffset();
            length = encrypted.remaining();
            data = encrypted.array();
        } else {
            offset = 0;
            length = encrypted.remaining();
            data = new byte[length];
            encrypted.get(data);
        }
        return decrypt(data, offset, length);
    }

    @Override
    public byte[] encryptToBytes(String data) {
        try {
            // UTF-8 is a standard charset on every Java platform, so this catch only satisfies the
            // checked exception.
            return this.encryptToBytes(data.getBytes(charset_utf8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] encryptToBytes(byte[] data) {
        return this.encryptToBytes(data, 0, data.length);
    }

    @Override
    public String encryptToHex(String data) {
        try {
            return this.encryptToHex(data.getBytes(charset_utf8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String encryptToHex(byte[] data) {
        return encryptToHex(data, 0, data.length);
    }

    @Override
    public String encryptToHex(byte[] data, int offset, int length) {
        // Hex encoding of the complete ciphertext for the slice.
        return BytesTool.byteArrayToHexString(encryptToBytes(data, offset, length));
    }

    @Override
    public String encryptCompress(String data) {
        try {
            return this.encryptCompress(data.getBytes(charset_utf8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String encryptCompress(byte[] data) {
        return encryptCompress(data, 0, data.length);
    }

    @Override
    public String encryptCompress(byte[] data, int offset, int length) {
        return BytesTool.compressBytes(encryptToBytes(data, offset, length));
    }

    @Override
    public String encryptToBase64(String data) {
        try {
            return this.encryptToBase64(data.getBytes(charset_utf8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String encryptToBase64(byte[] data) {
        return encryptToBase64(data, 0, data.length);
    }

    @Override
    public String encryptToBase64(byte[] data, int offset, int length) {
        return Base64.getEncoder().encodeToString(encryptToBytes(data, offset, length));
    }

    @Override
    public String encrypt(String data) {
        // Pairs with decrypt(String), which reads the compressed form back.
        return encryptCompress(data);
    }

    @Override
    public ByteBuffer encryptToBytesBuffer(String data) {
        try {
            return this.encrypt(data.getBytes(charset_utf8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ByteBuffer encrypt(byte[] data) {
        return this.encrypt(data, 0, data.length);
    }

    /**
     * Slices the buffer as compress does, so a direct buffer's position advances while a heap
     * buffer's does not.
     */
    @Override
    public ByteBuffer encrypt(ByteBuffer buf) {
        byte[] data;
        int offset;
        int length;
        if (buf.hasArray()) {
            offset = buf.position() + buf.arrayOffset();
            length = buf.remaining();
            data = buf.array();
        } else {
            offset = 0;
            length = buf.remaining();
            data = new byte[length];
            buf.get(data);
        }
        return this.encrypt(data, offset, length);
    }

    @Override
    public ByteBuffer encrypt(byte[] data, int offset, int length) {
        // Wraps the ciphertext array, so the returned buffer has position 0 and a limit equal to
        // the ciphertext length.
        return ByteBuffer.wrap(this.encryptToBytes(data, offset, length));
    }

}
