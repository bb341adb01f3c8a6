/*
 * Declares the full encryption surface, combining input forms (byte arrays, slices, UTF-8 strings,
 * hex, Base64 and compressed strings) with output forms (bytes, ByteBuffers and text). It extends
 * CryptoFactory for the ByteBuffer variants. BasicCrypto derives nearly all of these from the two
 * slice methods.
 */
package com.evrovex.android.common.crypto;

import java.nio.ByteBuffer;

public interface CommonCrypto
        extends CryptoFactory, TransferCrypto {

    /**
     * Charset name used for every String-to-bytes conversion in BasicCrypto.
     */
    String charset_utf8 = "UTF-8";

    String decryptToCompress(byte[] encrypted);

    String decryptToUtf8(byte[] encrypted);

    String decryptToHex(byte[] encrypted);

    byte[] decryptToBytes(byte[] encrypted);

    byte[] decryptToBytes(byte[] encrypted, int offset, int length);

    byte[] decryptToBytesHex(String encrypted);

    byte[] decryptToBytesCompress(String encrypted);

    byte[] decryptToBytesBase64(String encrypted);

    ByteBuffer decryptHex(String encrypted);

    ByteBuffer decryptCompress(String encrypted);

    ByteBuffer decryptBase64(String encrypted);

    ByteBuffer decrypt(byte[] encrypted);

    /**
     * Core decryption primitive; BasicCrypto routes every decrypt variant into this call.
     */
    ByteBuffer decrypt(byte[] encrypted, int offset, int length);

    String decryptCompressToUtf8(String encrypted);

    String decryptHexToUtf8(String encrypted);

    String decryptBase64ToUtf8(String encrypted);

    String decrypt(String encrypted);

    byte[] encryptToBytes(String data);

    byte[] encryptToBytes(byte[] data);

    /**
     * Core encryption primitive; BasicCrypto routes every encrypt variant into this call.
     */
    byte[] encryptToBytes(byte[] data, int offset, int length);

    ByteBuffer encryptToBytesBuffer(String data);

    ByteBuffer encrypt(byte[] data);

    ByteBuffer encrypt(byte[] data, int offset, int length);

    String encryptToHex(String data);

    String encryptToHex(byte[] data);

    String encryptToHex(byte[] data, int offset, int length);

    String encryptCompress(String data);

    String encryptCompress(byte[] data);

    String encryptCompress(byte[] data, int offset, int length);

    String encryptToBase64(String data);

    String encryptToBase64(byte[] data);

    String encryptToBase64(byte[] data, int offset, int length);

    String encrypt(String data);
    
}
