/*
 * A separate byte-level cipher contract. It covers whole arrays, arrays from an offset, array
 * slices, writes into a caller's array at a destination offset returning an int, strings in a
 * named charset, and streams copied from input to output.
 */
package com.evrovex.android.common.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 加解密的抽象
 *
 */
public interface Crypto {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    byte[] encrypt(byte[] data, int offset);

    byte[] decrypt(byte[] encrypted, int offset);

    byte[] encrypt(byte[] data, int offset, int length);

    byte[] decrypt(byte[] encrypted, int offset, int length);

    int encrypt(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset);

    int decrypt(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset);

    String encrypt(String text, String charsetName);

    String decrypt(String encrypted, String charsetName);

    void encrypt(InputStream input, OutputStream output) throws IOException;

    void decrypt(InputStream encrypted, OutputStream output) throws IOException;

}
