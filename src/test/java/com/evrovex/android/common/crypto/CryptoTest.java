/*
 * Checks the app's cipher helpers by round trips: RSA in both key directions over a text that
 * needs chunking, Serpent behind DefaultCrypto with compression, a symmetric AES helper with hex
 * text, and the BytesTool byte, hex and compression helpers. Each test builds its own keys and
 * objects, so no test depends on another.
 */
package com.evrovex.android.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.evrovex.android.common.BytesTool;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoTest {

	/**
	 * In UTF-8 this is 139 bytes, 15 for the five Chinese characters and 124 ASCII, so it cannot
	 * fit in a single 117-byte chunk.
	 */
	private static final String TEXT = "停车场坐席 parking seat: a text longer than one RSA block of 117 bytes, "
			+ "so that the cipher has to work in chunks both ways 0123456789";

	@Test
	public void rsaEncryptsInChunksWithEitherKeyAndDecryptsWithTheOther() {
		Map<String, Object> keys = RsaUtil.generator();
		RsaCrypto pub = new RsaCrypto((Key) keys.get(RsaUtil.KEY_RSA_PUBLICKEY));
		RsaCrypto pri = new RsaCrypto((Key) keys.get(RsaUtil.KEY_RSA_PRIVATEKEY));
		assertEquals(TEXT, pri.decryptBase64ToUtf8(pub.encryptToBase64(TEXT)));
		// the cloud encrypts its answers with the private key, the app reads them with the public one
		byte[] encrypted = pri.encryptToBytes(TEXT.getBytes(StandardCharsets.UTF_8));
		// The ciphertext length follows from the key size and the number of chunks rather than
		// from the text, so 512 pins both for TEXT.
		assertEquals(512, encrypted.length);
		assertEquals(TEXT, pub.decryptToUtf8(encrypted));
		// A buffer that is not ciphertext of this key pair must end in an unchecked
		// RuntimeException.
		assertThrows(RuntimeException.class, () -> pub.decryptToUtf8(new byte[100]));
	}

	@Test
	public void serpentRoundTripsAndRefusesAnotherKey() {
		JSerpentCrypto serpent = new JSerpentCrypto();
		// 32 ASCII bytes, which makes a 256-bit key.
		serpent.setKey("0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
		DefaultCrypto crypto = new DefaultCrypto(serpent);
		String encrypted = crypto.encryptCompress(TEXT);
		assertNotEquals(TEXT, encrypted);
		assertEquals(TEXT, crypto.decryptCompressToUtf8(encrypted));

		JSerpentCrypto other = new JSerpentCrypto();
		other.setKey("fedcba9876543210fedcba9876543210".getBytes(StandardCharsets.US_ASCII));
		// Decrypting with a different 32-byte key must throw rather than hand back any text.
		assertThrows(RuntimeException.class, () -> new DefaultCrypto(other).decryptCompressToUtf8(encrypted));
	}

	@Test
	public void symmetricCryptoRoundTrips() {
		SymmetricCrypto aes = new SymmetricCrypto(new SecretKeySpec(new byte[16], "AES"));
		String hex = aes.encryptToHex(TEXT);
		assertEquals(TEXT, aes.decryptHexToUtf8(hex));
	}

	@Test
	public void bytesToolRoundTrips() {
		byte[] bytes = { 0, 1, -1, 127, -128, 42 };
		assertArrayEquals(bytes, BytesTool.unCompress(BytesTool.compressBytes(bytes)));
		// Lower-case hex with two digits per byte: -1 gives ff, 127 gives 7f and -128 gives 80.
		assertEquals("0001ff7f802a", BytesTool.byteArrayToHexString(bytes));
		assertArrayEquals(bytes, BytesTool.hexStringToByteArray("0001ff7f802a"));
		// The arguments are offset 1 and count 2, so only the bytes 1 and -1 are written.
		assertEquals("01ff", BytesTool.byteArrayToHexString(bytes, 1, 2));
		// 258 is 0x0102, written big-endian into eight bytes.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, 2 }, BytesTool.LongToBytes(258));
	}

}
