/*
 * Holds the app's runtime settings, read from Properties whose keys are prefixed by the
 * environment name. The constructor picks the environment, which defaults to product, sets the
 * cloud host, and decodes compressed key material into three crypto objects. Two are symmetric
 * (JSerpentCrypto wrapped in DefaultCrypto) and one is an RSA public-key crypto. setCloudHost
 * derives the bare domain and the SSL flag, which the protocol and URL getters rely on. clone uses
 * Object.clone, so the copy shares the same crypto objects.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.common.crypto.DefaultCrypto;
import com.evrovex.android.common.crypto.JSerpentCrypto;
import com.evrovex.android.common.crypto.RsaCrypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

public class SeatConfig implements Cloneable {
	public static final String ENV_PRODUCT = "product";
	public static final String ENV_DEVELOP = "develop";
	private String env;
	private boolean envDevelop;
	
	private String version;
	private String cloudHost;
	private String cloudDomain;
	private String deviceId;
	
	private boolean cloudSupportSSL;
	private String latestVersionUrl;
	
	private String cloudPublicSignKey;
	
	private CommonCrypto aidlCrypto;
	private CommonCrypto saveDataCrypto;
	private CommonCrypto cloudCrypto;
	
	public SeatConfig(Properties props, String version) {
		this.version = version;
		// The environment name is the key prefix: environment=develop reads develop.cloud.host and
		// so on. Any value other than "develop" counts as product in isProductEnv.
		this.env = (props).getProperty("environment", ENV_PRODUCT);
		this.envDevelop = ENV_DEVELOP.equals(this.env);

		this.setCloudHost((props).getProperty(env + ".cloud.host", "cloud.seatcloud.example"));
		// new String(byte[]) decodes the bytes with the platform default charset.
		this.cloudPublicSignKey = new String(BytesTool.unCompress((props).getProperty(env + ".cloud.pub.sign.key")));
		this.aidlCrypto = newJSerpentCrypto(BytesTool.unCompress((props).getProperty(this.env + ".service.key")));
		this.saveDataCrypto = newJSerpentCrypto(BytesTool.unCompress((props).getProperty(this.env + ".save.data.key")));
		this.cloudCrypto = newPublicRsaCrypto(BytesTool.unCompress((props).getProperty(this.env + ".cloud.public.key")));
		this.latestVersionUrl = (props).getProperty(this.env + ".upgrade.url");
	}
	
	/**
	 * The key bytes must be an X.509 SubjectPublicKeyInfo encoding. Any failure is rethrown
	 * unchecked, so a bad key makes the constructor throw.
	 */
	private CommonCrypto newPublicRsaCrypto(byte[] keyBytes) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
			return new RsaCrypto(publicKey);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private CommonCrypto newJSerpentCrypto(byte[] keyBytes) {
		JSerpentCrypto crypto = new JSerpentCrypto();
		crypto.setKey(keyBytes);
		return new DefaultCrypto(crypto);
	}
	
	public CommonCrypto getAidlCrypto() {
		return aidlCrypto;
	}
	
	public CommonCrypto getSaveDataCrypto() {
		return saveDataCrypto;
	}
	
	public CommonCrypto getCloudCrypto() {
		return cloudCrypto;
	}

	public String getCloudPublicSignKey() {
		return cloudPublicSignKey;
	}
	
	public String getVersion() {
		return version;
	}

	public String getEnvironment() {
		return env;
	}

	public boolean isProductEnv() {
		return !this.envDevelop;
	}
	
	public boolean isDevelopEnv() {
		return this.envDevelop;
	}
	
	public String getCloudHost() {
		return cloudHost;
	}

	public String getCloudDomain() {
		return cloudDomain;
	}
	
	public boolean isSupportSSL() {
		return this.cloudSupportSSL;
	}
	
	public String getHttpProtocol() {
		return isSupportSSL() ? SeatServiceConstants.PROTOCOL_HTTPS : SeatServiceConstants.PROTOCOL_HTTP;
	}
	
	public String getHttpProtocolAndDomain() {
		return getHttpProtocol() + getCloudHost();
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setCloudHost(String cloudHost) {
		this.cloudHost = cloudHost;
		
		// cloudHost must not be null. The first colon splits off the port:
		// "api.seatcloud.example:8443" gives the domain "api.seatcloud.example".
		int pos = cloudHost.indexOf(':');
		if(pos != -1) {
			cloudDomain = cloudHost.substring(0, pos);
		} else {
			cloudDomain = cloudHost;
		}
		
		cloudSupportSSL = cloudDomain.endsWith(".seatcloud.example");
	}
	
	public String getRequestHttpUrl(boolean isPublic) {
        return getHttpProtocolAndDomain() + getCloudHttpGatewayPath(isPublic);
	}

	public String getLatestVersionUrl() {
		return this.latestVersionUrl;
	}

	@Override 
	public SeatConfig clone() { 
		try {
			return (SeatConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.getMessage(), e);
		} 
	} 

	public String getAppName() {
		return SeatServiceConstants.APP_NAME;
	}
	
	public String getCloudHttpGatewayPath(boolean isPublic) {
        if(isPublic) {
            return SeatServiceConstants.CLOUD_PUBLIC_PATH;
        } else {
            return SeatServiceConstants.CLOUD_PRIVATE_PATH;
        }
	}
	
	public String getOs() {
		return SeatServiceConstants.OS_ANDROID;
	}
}
