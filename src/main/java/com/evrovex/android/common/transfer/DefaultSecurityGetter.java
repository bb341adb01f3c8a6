/*
 * Plain holder for the sign key and crypto object that connections use to sign and encrypt frames.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.crypto.TransferCrypto;

/** 
 * 默认的安全获取接口的实现；
 * 
 *
 */
public class DefaultSecurityGetter implements SecurityGetter {
  private String signKey;
  private TransferCrypto crypto;
  /**
   * Both values stay null until the setters are called.
   */
  public DefaultSecurityGetter(){
    
  }
  /** 
   * 生成默认安全获取对象；
   * @param signKey 签名的密钥；
   * @param crypto 加解密对象；
   */
  public DefaultSecurityGetter(final String signKey,final TransferCrypto crypto){
    this.setSignKey(signKey);
    this.setCrypto(crypto);
  }
  public String getSignKey() {
    return signKey;
  }

  public TransferCrypto getCrypto() {
    return crypto;
  }
  
  public void setSignKey(String signKey) {
    this.signKey = signKey;
  }
  public void setCrypto(TransferCrypto crypto) {
    this.crypto = crypto;
  }
  
}
