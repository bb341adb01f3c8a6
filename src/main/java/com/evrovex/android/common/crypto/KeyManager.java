package com.evrovex.android.common.crypto;

import java.security.Key;
import java.util.Enumeration;

/**
 * a KeyManager
 * add key with one name ,then can get it again
 * keyNames - returns all key names
 */
public interface KeyManager {

    public void addKey(String name, Key key);

    public Key getKey(String name);

    Key removeKey(String name);

    Enumeration<String> keyNames();

}
