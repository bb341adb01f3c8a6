package com.evrovex.android.common.crypto;

import com.evrovex.android.common.Base64;
import com.evrovex.android.common.BytesTool;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtil {
	/**RSA算法名*/
	public static final String KEY_RSA_ALGORITHM = "RSA";

	/**RSA数字签名*/
	public static final String KEY_RSA_SIGNATURE = "MD5withRSA";

	/**RSA公钥*/
	public static final String KEY_RSA_PUBLICKEY = "RSAPublicKey";

	/**RSA私钥*/
	public static final String KEY_RSA_PRIVATEKEY = "RSAPrivateKey";
	public static final String RSA_TRANS_FORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * 生成公私要
	 * @return 返回Map{@link Key}, keys: KEY_RSA_PUBLICKEY, KEY_RSA_PRIVATEKEY.
	 */
	public static Map<String, Object> generator() {
		KeyPairGenerator keyPairGen;
		try {
			keyPairGen = KeyPairGenerator.getInstance(KEY_RSA_ALGORITHM);
			//初始化密钥对生成器，密钥大小为2048位
			keyPairGen.initialize(2048);
			//生成一个密钥对，保存在keyPair中
			KeyPair keyPair = keyPairGen.generateKeyPair();
			//得到公钥
			RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
			//得到私钥
			RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
			//map装载公钥和私钥
			Map<String, Object> keyMap = new HashMap<String, Object>();
			keyMap.put(KEY_RSA_PUBLICKEY, publicKey);
			keyMap.put(KEY_RSA_PRIVATEKEY, privateKey);
			return keyMap;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 数字签名
	 * @param data 数据
	 * @param priKey 私钥
	 * @return 返回16进制数字签名
	 */
	public static String sign(byte[] data, PrivateKey priKey) {
		try {
			Signature sig = Signature.getInstance(KEY_RSA_SIGNATURE);
			sig.initSign(priKey);
			sig.update(data);
			return encryptHex(sig.sign());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public static String signBase64(byte[] data, PrivateKey priKey) {
		try {
			Signature sig = Signature.getInstance(KEY_RSA_SIGNATURE);
			sig.initSign(priKey);
			sig.update(data);
			return Base64.getEncoder().encodeToString(sig.sign());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 数字签名
	 * @param data 数据
	 * @param key 私钥16进制字符串
	 * @return 返回16进制数字签名
	 */
	public static String sign(byte[] data, String key) {
		try {
			//解码16进制编码的私钥
			byte[] keyBytes = decryptHex(key);

			//构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

			//KEY_RSA_ALGORITHM 指定的加密算法
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);

			//取私钥匙对象
			PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

			//用私钥对信息生成数字签名
			Signature sig = Signature.getInstance(KEY_RSA_SIGNATURE);
			sig.initSign(priKey);
			sig.update(data);

			return encryptHex(sig.sign());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 校验数字签名
	 * @param datas data 数据
	 * @param pubKey 公钥
	 * @param sign 数字签名16进制字符串
	 * @return 如果校验正常则返回ture,验证失败则返回false
	 */
	public static boolean verify(byte[] datas, PublicKey pubKey, String sign) {
		boolean flag = false;
		try {
			//实例化Signature
			Signature signature = Signature.getInstance(KEY_RSA_SIGNATURE);
			//初始化Signature
			signature.initVerify(pubKey);
			// Update
			signature.update(datas);
			//验证 signature 对象表示的数字签名。将给定签名与数字签名进行比较并返回结果,
			flag = signature.verify(decryptHex(sign));
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 校验数字签名
	 * @param datas data 数据
	 * @param key 公钥 16进制字符串
	 * @param sign 数字签名16进制字符串
	 * @return 校验成功返回true 失败返回false
	 */
	public static boolean verify(byte[] datas, String key, String sign) {
		boolean flag = false;
		try {
			//转换公钥材料,解码16进制编码的公钥
			byte[] keyBytes = decryptHex(key);

			//构造X509EncodedKeySpec对象
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

			//KEY_RSA_ALGORITHM 指定的加密算法
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);

			//取公钥匙对象
			PublicKey pubKey = keyFactory.generatePublic(keySpec);

			Signature signature = Signature.getInstance(KEY_RSA_SIGNATURE);
			//初始化Signature
			signature.initVerify(pubKey);
			// Update
			signature.update(datas);
			//验证 signature 对象表示的数字签名。将给定签名与数字签名进行比较并返回结果,
			flag = signature.verify(decryptHex(sign));
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * RSA私钥解密
	 * @param encryptedData 加密的
	 * @return 返回解密后的数据
	 */
	public static byte[] decryptByPrivateKeyToBytes(byte[] encryptedData, String privateKey) {
		return decryptByPrivateKeyToBytes(encryptedData, 0, encryptedData.length, privateKey);
	}

	/**
	 * RSA私钥解密
	 * @param data 加密的数据
	 * @return 返回解密后的数据
	 */
	public static byte[] decryptByPrivateKeyToBytes(byte[] data,
			int offset, int length, String privateKey) {
		PrivateKey privKey;
		try {
			//解码16进制编码的私钥
			byte[] keyBytes = decryptHex(privateKey);

			//构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

			//KEY_RSA_ALGORITHM 指定的加密算法
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);

			//取私钥匙对象
			privKey = keyFactory.generatePrivate(pkcs8KeySpec);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return decryptToBytes(data, offset, length, privKey);
	}

	/**
	 * RSA私钥解密
	 * @param encryptedData 加密的
	 * @return 返回解密后的数据
	 */
	public static ByteBuffer decryptByPrivateKey(byte[] encryptedData, String privateKey) {
		return decryptByPrivateKey(encryptedData, 0, encryptedData.length, privateKey);
	}

	/**
	 * RSA私钥解密
	 * @param data 加密的数据
	 * @return 返回解密后的数据
	 */
	public static ByteBuffer decryptByPrivateKey(byte[] data,
			int offset, int length, String privateKey) {
		PrivateKey privKey;
		try {
			//解码16进制编码的私钥
			byte[] keyBytes = decryptHex(privateKey);

			//构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

			//KEY_RSA_ALGORITHM 指定的加密算法
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);

			//取私钥匙对象
			privKey = keyFactory.generatePrivate(pkcs8KeySpec);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return decrypt(data, offset, length, privKey);
	}

	/**
	 * RSA私钥解密
	 * @param encryptedData 加密的
	 * @return 返回解密后的数据
	 */
	public static ByteBuffer decrypt(byte[] encryptedData, Key privKey) {
		return decrypt(encryptedData, 0, encryptedData.length, privKey);
	}

	/**
	 * RSA私钥解密
	 * @param encryptedData 加密的
	 * @return 返回解密后的数据
	 */
	public static byte[] decryptToBytes(byte[] encryptedData, Key privKey) {
		return decryptToBytes(encryptedData, 0, encryptedData.length, privKey);
	}

	/**
	 * RSA私钥解密
	 * @param data 加密的数据
	 * @return 返回解密后的数据
	 */
	public static byte[] decryptToBytes(byte[] data,
			int offset, int length, Key privKey) {
		ByteBuffer byteBuffer = decrypt(data, offset, length, privKey);
		byte[] bytes = new byte[byteBuffer.limit()-byteBuffer.position()];
		byteBuffer.get(bytes);
		return bytes;
	}

	/**
	 * RSA私钥解密
	 * @param data 加密的数据
	 * @return 返回解密后的数据
	 */
	public static ByteBuffer decrypt(byte[] data, int offset, int length, Key privKey) {
		int blockSize = (((RSAKey) privKey).getModulus().bitLength() + 7) / 8;
		if (length%blockSize!=0) {
			throw new RuntimeException("Illegal data length! "+length);
		}
		try {
			//对数据解密
			Cipher cipher = Cipher.getInstance(RSA_TRANS_FORMATION);
			cipher.init(Cipher.DECRYPT_MODE, privKey);
			int round = length/blockSize;
			byte[] de_bytes = new byte[round*blockSize];
			int doffset = 0;
			int doff = 0;
			for (int i = 0; i < round; i++) {
				doff = cipher.doFinal(data, offset, blockSize, de_bytes, doffset);
				offset += blockSize;
				doffset += doff;
			}
			return ByteBuffer.wrap(de_bytes, 0, doffset);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * RSA公钥解密
	 * @param encryptedData 已加密数据
	 * @param publicKey  公钥16进制字符串
	 * @return 返回解密后的data字节数据
	 */
	public static byte[] decryptByPublicKeyToBytes(byte[] encryptedData, String publicKey){
		return decryptByPublicKeyToBytes(encryptedData, 0, encryptedData.length, publicKey);
	}

	/**
	 * RSA公钥解密
	 * @param encryptedData 已加密数据
	 * @param publicKey  公钥16进制字符串
	 * @return 返回解密后的data字节数据
	 */
	public static byte[] decryptByPublicKeyToBytes(byte[] encryptedData,
			int offset, int length, String publicKey){
		ByteBuffer byteBuffer = decryptByPublicKey(encryptedData, offset, length, publicKey);
		byte[] bytes = new byte[byteBuffer.limit()-byteBuffer.position()];
		byteBuffer.get(bytes);
		return bytes;
	}

	/**
	 * RSA公钥解密
	 * @param data 已加密数据
	 * @param key  公钥16进制字符串
	 * @return 返回解密后的data字节数据
	 */
	public static ByteBuffer decryptByPublicKey(byte[] data, int offset, int length, String key){
		PublicKey pubKey;
		try {
			//对密钥解码
			byte[] keyBytes = decryptHex(key);

			//取得公钥
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);
			pubKey = keyFactory.generatePublic(x509KeySpec);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return decrypt(data, offset, length, pubKey);
	}

	/**
	 * RSA公钥解密
	 * @param encryptedData 已加密数据
	 * @param key  公钥16进制字符串
	 * @return 返回解密后的data字节数据
	 */
	public static ByteBuffer decryptByPublicKey(byte[] encryptedData, String key){
		return decryptByPublicKey(encryptedData, 0, encryptedData.length, key);
	}

	/**
	 * RSA加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encrypt(byte[] data, int offset, int length, Key pubKey) {
		try {
			//对数据加密
			Cipher cipher = Cipher.getInstance(RSA_TRANS_FORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			int decryptBlock = 117;
			int offSet = offset;
			int doffset = 0;
			int encryptLength = cipher.getOutputSize(decryptBlock);
			int remainingLength = length % decryptBlock;
			int fullRounds = length / decryptBlock;
			int round = remainingLength == 0 ? fullRounds : (fullRounds + 1);
			int doff = 0;
			byte[] en_bytes = new byte[round * encryptLength];
			//先加密完整的117字节块，再加密剩余部分
			for (int i = 0; i < fullRounds; i++) {
				doff = cipher.doFinal(data, offSet, decryptBlock, en_bytes,
						doffset);
				offSet += decryptBlock;
				doffset += doff;
			}
			if (remainingLength > 0) {
				cipher.doFinal(data, offSet, remainingLength, en_bytes,
						doffset);
			}
			return en_bytes;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * RSA加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encrypt(byte[] data, Key pubKey) {
		return encrypt(data, 0, data.length, pubKey);
	}

	/**
	 * RSA私钥加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encryptByPrivateKey(byte[] data, String privateKey) {
		return encryptByPrivateKey(data, 0, data.length, privateKey);
	}

	/**
	 * RSA私钥加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encryptByPrivateKey(
			byte[] data, int offset, int length, String privateKey) {
		PrivateKey priKey;
		//解码16进制编码的私钥
		try {
			byte[] keyBytes = decryptHex(privateKey);
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);
			priKey = keyFactory.generatePrivate(pkcs8KeySpec);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return encrypt(data, offset, length, priKey);
	}

	/**
	 * RSA公钥加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) {
		return encryptByPublicKey(data, 0, data.length, publicKey);
	}

	/**
	 * RSA公钥加密
	 * @param data 待加密数据
	 * @return 返回加密后的data字节数据
	 */
	public static byte[] encryptByPublicKey(
			byte[] data, int offset, int length, String publicKey) {
		//初始化公钥
		PublicKey pubKey;
		try {
			//解码16进制编码的公钥
			byte[] keyBytes = decryptHex(publicKey);

			//构造X509EncodedKeySpec对象
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

			KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA_ALGORITHM);
			pubKey = keyFactory.generatePublic(x509KeySpec);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return encrypt(data, offset, length, pubKey);
	}

	/**
	 * 取得公钥
	 * @param keyMap 密钥Map
	 * @return 返回16进制字符串形式的公钥
	 */
	public static String getPublicKey(Map<String, Object> keyMap) {
		try {
			Key key = (Key) keyMap.get(KEY_RSA_PUBLICKEY);
            return encryptHex(key.getEncoded());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 取得私钥
	 * @param keyMap 密钥Map
	 * @return 返回16进制字符串形式的私钥
	 */
	public static String getPrivateKey(Map<String, Object> keyMap) {
		try {
			Key key = (Key) keyMap.get(KEY_RSA_PRIVATEKEY);
			return encryptHex(key.getEncoded());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 使用 BytesHex
	 * @param input 待解码字符串
	 * @return 返回byte[]
	 * @throws Exception 异常
	 */
	private static byte[] decryptHex(String input) throws Exception {
		return BytesTool.hexStringToByteArray(input);
	}

	/**
	 * 使用 BytesHex
	 * @param bytes 待编码数据
	 * @return 返回编码后的字符串
	 */
	private static String encryptHex(byte[] bytes) {
		return BytesTool.byteArrayToHexString(bytes);
	}
}
