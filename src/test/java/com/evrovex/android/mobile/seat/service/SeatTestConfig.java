/*
 * Builds a SeatConfig for tests from an in-memory Properties set in the develop environment,
 * holding the given cloud host, the given public sign key, the cloud RSA public key and two fresh
 * random keys, each passed through BytesTool.compressBytes. The device id is fixed, so requests
 * carry a known did.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.BytesTool;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * Builds the app's SeatConfig the way SeatApplication does, from properties holding generated keys
 * (the app's conf/conf.properties asset is not part of the tests).
 */
public class SeatTestConfig {

	public static SeatConfig create(String cloudHost, String pubSignKey, PublicKey cloudPublicKey) {
		Properties props = new Properties();
		props.setProperty("environment", SeatConfig.ENV_DEVELOP);
		props.setProperty("develop.cloud.host", cloudHost);
		props.setProperty("develop.cloud.pub.sign.key", BytesTool.compressBytes(pubSignKey.getBytes(StandardCharsets.UTF_8)));
		props.setProperty("develop.service.key", BytesTool.compressBytes(randomKey()));
		props.setProperty("develop.save.data.key", BytesTool.compressBytes(randomKey()));
		props.setProperty("develop.cloud.public.key", BytesTool.compressBytes(cloudPublicKey.getEncoded()));
		SeatConfig config = new SeatConfig(props, "1.0");
		config.setDeviceId("device-1");
		return config;
	}

	/**
	 * Each call gives 32 new random bytes, so every config gets its own service and save-data
	 * keys.
	 */
	private static byte[] randomKey() {
		byte[] key = new byte[32];
		new SecureRandom().nextBytes(key);
		return key;
	}
}
