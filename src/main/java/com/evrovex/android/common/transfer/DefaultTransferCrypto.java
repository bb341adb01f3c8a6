/*
 * Adapts a byte-level Crypto to string payloads. encrypt encodes the text with the charset,
 * encrypts it and turns the bytes into a string through BytesTool; decrypt does the reverse steps.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.crypto.Crypto;
import com.evrovex.android.common.crypto.TransferCrypto;

/** 
 * 默认实现；
 * 
 *
 */
public class DefaultTransferCrypto implements TransferCrypto {
  private Crypto crypto;
  private String charset;
  
  public Crypto getCrypto() {
    return crypto;
  }


  /** 
   * 创建新的对象；
   * @param crypto 加解密对象
   */
  public DefaultTransferCrypto(final Crypto crypto){
    this(crypto, null);
  }
  
  /** 
   * 创建新的对象；
   * @param crypto 加解密对象
   * @param charset 字符串转字节码的编码，如果为空或空字符串则使用UTF-8；
   */
  public DefaultTransferCrypto(final Crypto crypto,final String charset){
    this.crypto = crypto;
    // Null or empty charset falls back to "UTF-8".
    this.charset = charset == null || charset.length() == 0 ? "UTF-8" : charset;
  }

  public String decrypt(String text) {
    if(text == null){
      return null;
    }
    try {
      // The text is first turned back into bytes through BytesTool, the reverse of encrypt's final
      // step.
      byte[] src = BytesTool.unCompress(text);
      byte[] data = crypto.decrypt(src);
      return new String(data,charset);
    } catch (Exception e) {
      // Runtime exceptions pass through unchanged; checked ones, such as an unknown charset, are
      // wrapped.
      if(e instanceof RuntimeException){
        throw (RuntimeException)e;
      }
      throw new RuntimeException(e.getMessage(),e);
    }
  }

  public String encrypt(String text) {
    if(text == null){
      return null;
    }
    try {
      byte[] data = text.getBytes(charset);
      byte[] tar = crypto.encrypt(data);
      return BytesTool.compressBytes(tar);
    } catch (Exception e) {
      if(e instanceof RuntimeException){
        throw (RuntimeException)e;
      }
      throw new RuntimeException(e.getMessage(),e);
    }
  }

}
