/*
 * Finds JavaBean getter and setter pairs by reflection and caches them per class. getGetSetMethods
 * checks the cache first. On a miss, findGetSetMethods scans the public instance methods, groups
 * them by derived property name through property(), and then matches setter overloads to the
 * getter's type. The result is stored as an unmodifiable map.
 */
package com.evrovex.android.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JavaBean 属性的 get/set 方法查找, 属性名为 get/is/set 之后部分的首字母小写
 */
public final class JavaBeanUtil {

	public static final Object[] emptyObjects = new Object[0];

	private static final Map<Class<?>, Map<String, GetSetMethod>> cache = new ConcurrentHashMap<>();

	private JavaBeanUtil() {
	}

	/**
	 * 类的全部公共属性(含继承的), 不含 getClass
	 */
	public static Map<String, GetSetMethod> getGetSetMethods(Class<?> clazz) {
		// Two threads can both miss and scan the same class. The later put replaces the earlier
		// map, and both describe the same methods.
		Map<String, GetSetMethod> methods = cache.get(clazz);
		if (methods == null) {
			methods = Collections.unmodifiableMap(findGetSetMethods(clazz));
			cache.put(clazz, methods);
		}
		return methods;
	}

	private static Map<String, GetSetMethod> findGetSetMethods(Class<?> clazz) {
		Map<String, GetSetMethod> map = new LinkedHashMap<>();
		for (Method m : clazz.getMethods()) {
			// Static methods and methods declared by Object, such as getClass, never become
			// properties.
			if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
			String name = m.getName();
			int params = m.getParameterTypes().length;
			if (params == 0 && m.getReturnType() != void.class) {
				String property = null;
				// A "get" name needs at least one more character and any non-void return. An "is"
				// name counts only when it returns boolean or Boolean.
				if (name.startsWith("get") && name.length() > 3) {
					property = decapitalize(name.substring(3));
				} else if (name.startsWith("is") && name.length() > 2
						&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
					property = decapitalize(name.substring(2));
				}
				if (property != null) {
					property(map, property).getMethod = m;
				}
			} else if (params == 1 && name.startsWith("set") && name.length() > 3) {
				GetSetMethod gs = property(map, decapitalize(name.substring(3)));
				// Among several set overloads, the first non-bridge one found is kept. It replaces
				// a bridge method if that was found first.
				if (gs.setMethod == null || gs.setMethod.isBridge()) gs.setMethod = m;
			}
		}
		// 有多个 set 方法时取与 get 返回类型一致的
		for (GetSetMethod gs : map.values()) {
			if (gs.getMethod != null && gs.setMethod != null
					&& gs.setMethod.getParameterTypes()[0] != gs.getMethod.getReturnType()) {
				try {
					gs.setMethod = clazz.getMethod(gs.setMethod.getName(), gs.getMethod.getReturnType());
				} catch (NoSuchMethodException e) {
					// 保留已找到的 set 方法
				}
			}
		}
		return map;
	}

	private static GetSetMethod property(Map<String, GetSetMethod> map, String name) {
		GetSetMethod gs = map.get(name);
		if (gs == null) {
			gs = new GetSetMethod();
			map.put(name, gs);
		}
		return gs;
	}

	private static String decapitalize(String name) {
		// Only the first character is lowered, so getURL yields the property "uRL".
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	public static class GetSetMethod {

		private Method getMethod;

		private Method setMethod;

		public Method getGetMethod() {
			return getMethod;
		}

		public Method getSetMethod() {
			return setMethod;
		}

	}

}
