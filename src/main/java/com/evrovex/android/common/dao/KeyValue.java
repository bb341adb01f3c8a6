/*
 * Serializable generic pair with a mutable key and value. CommonParam lists built from it survive
 * deepClone only if the key and value are serializable too.
 */
package com.evrovex.android.common.dao;

import java.io.Serializable;

/**
 * 键值对，用于查询条件、更新列和序列请求
 */
public class KeyValue<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private K key;

	private V value;

	public KeyValue() {
	}

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
