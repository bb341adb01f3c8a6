/*
 * Encrypts and decrypts bytes, strings and streams with the BouncyCastle Serpent engine. Every
 * overload narrows down to encrypt or decrypt over a byte range, and both of those call crypt.
 * crypt builds a new padded cipher on each call, so the only shared state is the key, and setKey
 * must be called before any encrypt or decrypt. The string forms carry ciphertext as Base64 text
 * through BytesTool. The stream forms read the whole input into memory first.
 */
package com.evrovex.android.common.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SerpentEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import com.evrovex.android.common.BytesTool;

/**
 * Serpent 对称加解密(ECB, PKCS7 填充), 由 BouncyCastle 的 SerpentEngine 完成
 */
public class JSerpentCrypto implements Crypto {

	private KeyParameter key;

	public void setKey(byte[] key) {
		this.key = new KeyParameter(key);
	}

	private byte[] crypt(boolean encrypt, byte[] data, int offset, int length) {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SerpentEngine());
		cipher.init(encrypt, key);
		// getOutputSize gives an upper bound. When encrypting, 10 bytes reserve 16 and 16 bytes
		// reserve 32, because a full block of padding is added.
		byte[] out = new byte[cipher.getOutputSize(length)];
		int len = cipher.processBytes(data, offset, length, out, 0);
		try {
			// doFinal writes the last block and adds or strips padding. Bad padding from a wrong
			// key or damaged data appears here as InvalidCipherTextException and is rethrown
			// unchecked.
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		// After decryption the padding is stripped, so the output is shorter than the space
		// reserved and is copied into a trimmed array.
		if (len == out.length) return out;
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return encrypt(data, 0, data.length);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return decrypt(data, 0, data.length);
	}

	@Override
	public byte[] encrypt(byte[] data, int offset) {
		return encrypt(data, offset, data.length - offset);
	}

	@Override
	public byte[] decrypt(byte[] encrypted, int offset) {
		return decrypt(encrypted, offset, encrypted.length - offset);
	}

	@Override
	public byte[] encrypt(byte[] data, int offset, int length) {
		return crypt(true, data, offset, length);
	}

	@Override
	public byte[] decrypt(byte[] encrypted, int offset, int length) {
		return crypt(false, encrypted, offset, length);
	}

	@Override
	public int encrypt(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset) {
		byte[] out = encrypt(src, srcOffset, srcLength);
		// dest needs room for the whole output starting at destOffset, or arraycopy throws. The
		// return value is the number of bytes written.
		System.arraycopy(out, 0, dest, destOffset, out.length);
		return out.length;
	}

	@Override
	public int decrypt(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset) {
		byte[] out = decrypt(src, srcOffset, srcLength);
		System.arraycopy(out, 0, dest, destOffset, out.length);
		return out.length;
	}

	@Override
	public String encrypt(String text, String charsetName) {
		try {
			// Ciphertext is binary, so it is carried as Base64 text.
			return BytesTool.compressBytes(encrypt(text.getBytes(charsetName)));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String decrypt(String encrypted, String charsetName) {
		try {
			// Undoes encrypt(String, String): Base64-decode, decrypt, then decode the bytes with
			// the given charset.
			return new String(decrypt(BytesTool.unCompress(encrypted)), charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public void encrypt(InputStream input, OutputStream output) throws IOException {
		// The whole stream is buffered before a single encryption, so memory use grows with the
		// size of the input.
		output.write(encrypt(readAll(input)));
	}

	@Override
	public void decrypt(InputStream encrypted, OutputStream output) throws IOException {
		output.write(decrypt(readAll(encrypted)));
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		// Reads until the end of the stream. The input stream is not closed here.
		while ((n = input.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		return buffer.toByteArray();
	}

}
