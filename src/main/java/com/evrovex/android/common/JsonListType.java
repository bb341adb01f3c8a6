/*
 * Describes the type List of the given class, with one type argument and no owner, for code that
 * needs a generic Type at runtime.
 */
package com.evrovex.android.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonListType<T> implements ParameterizedType {
	
	private Type[] mType;
	
	public JsonListType(Class<T> classType) {
		mType = new Type[] { classType };
	}

	public Type[] getActualTypeArguments() {
		return mType;
	}

	public Type getRawType() {
		return List.class;
	}

	public Type getOwnerType() {
		return null;
	}
}
