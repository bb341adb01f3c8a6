/*
 * Describes a parameterized type built from a given raw class and a single type argument, for
 * example Set with element Foo, with no owner type.
 */
package com.evrovex.android.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonCollectionType implements ParameterizedType  {
	
	private Type[] mType;
	private Class<?> rowType;
	
	public JsonCollectionType(Class<?> rowType, Class<?> elementType) {
		mType = new Type[] { elementType };
		this.rowType = rowType;
	}

	public Type[] getActualTypeArguments() {
		return mType;
	}

	public Type getRawType() {
		return rowType;
	}

	public Type getOwnerType() {
		return null;
	}
}
