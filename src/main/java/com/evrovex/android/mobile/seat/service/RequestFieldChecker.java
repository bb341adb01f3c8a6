/*
 * Checks a request object against the ValidateField annotations on its instance fields, using
 * reflection, and returns the first failure message or null when every field passes.
 * checkRequestFields walks from the concrete class up through each superclass short of Object and
 * calls checkFields for each class. checkFields skips static fields and hands each remaining field
 * to checkField, which applies the annotation's flags. Date checks reuse one SimpleDateFormat per
 * pattern from a thread-local map, which checkRequestFields removes in its finally block, so the
 * cache lasts for one top-level call.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.mobile.seat.pojo.ValidateField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>RequestFieldChecker<br>
 *  检验请求类的字段信息是否合法
 * </p>
 *
 */
public class RequestFieldChecker {
	/**
	 * Maps each date pattern to a SimpleDateFormat for the current thread only, because
	 * SimpleDateFormat instances are not thread-safe. checkField fills it lazily.
	 */
	private static final ThreadLocal<Map<String, Object>> threadLocal = new ThreadLocal<>();

    /**
     * 检查请求类字段是否合法
     * @return 返回空，则合法。否则返回不合法的原因
     */
    public static String checkRequestFields(Object request) {
    	if(request == null) {
    		return "The request parameter is null";
    	}
    	
        // Maps carry their data as entries rather than fields, so they pass without any checks.
        if(Map.class.isAssignableFrom(request.getClass())) {
        	return null;
        }
        
        try {
        	Class<?> requestClass = request.getClass();
        	String result;
        	// The do-while checks the concrete class first, so a subclass field failure is
        	// reported before any failure in an inherited field.
        	do {
                result = checkFields(requestClass, request);
                if(result != null) {
                    return result;
                }

                requestClass = requestClass.getSuperclass();
            } while(requestClass != null && requestClass != Object.class);
            
            return null;
        } finally {
        	// Clearing in finally also covers early returns and thrown exceptions, so a pooled
        	// thread does not keep the formats.
        	if(threadLocal.get() != null) {
        		threadLocal.remove();
        	}
        }
    }

	private static String checkField(Field field, Object request) {
		ValidateField validatorField = field.getAnnotation(ValidateField.class);
		if(validatorField != null) {
			// Access is forced so that private fields can be read.
			if(!field.isAccessible()) {
				field.setAccessible(true);
			}

			Object value = null;
			try {
				value = field.get(request);
			} catch (Exception e) {
				return "invoke " + request.getClass().getSimpleName() + "." + field.getName() + " value error! cause: " + e.getMessage();
			}
			
			// Null passes unless notNull is set, and the format flags are never applied to null.
			if(value == null) {
				if(validatorField.notNull()) {
					return "The value of field " + field.getName() + " is null";
				}
			} else if(value instanceof String) {
				String valueStr = (String) value;
				if(valueStr.length() == 0) {
					if(!validatorField.allowEmpty()) {
						return "The value of field " + field.getName() + " is empty";
					}
				} else {
					// Only the first set flag applies, in the order mustInt, mustLong, mustFloat,
					// mustDouble, mustDate. For example, "12.5" fails when mustInt is set but
					// passes when only mustFloat is set.
					if(validatorField.mustInt()) {
						try {
							Integer.parseInt(valueStr);
						} catch (Exception e) {
							return "The value of field " + field.getName() + " is not an integer";
						}
					} else if(validatorField.mustLong()) {
						try {
							Long.parseLong(valueStr);
						} catch (Exception e) {
							return "The value of field " + field.getName() + " is not a long integer";
						}
					} else if(validatorField.mustFloat()) {
						try {
							Float.parseFloat(valueStr);
						} catch (Exception e) {
							return "The value of field " + field.getName() + " is not a floating point number";
						}
					} else if(validatorField.mustDouble()) {
						try {
							Double.parseDouble(valueStr);
						} catch (Exception e) {
							return "The value of field " + field.getName() + " is not a double-precision floating-point number";
						}
					} else if(validatorField.mustDate()) {
						String dateFormat = validatorField.dateFormat();
						// A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
						if(dateFormat == null || dateFormat.length() == 0) {
							dateFormat = "yyyy-MM-dd HH:mm:ss";
						}
						
						try {
							Map<String, Object> tlMap = threadLocal.get();
							if(tlMap == null) {
								tlMap = new HashMap<>();
								threadLocal.set(tlMap);
							}
							
							SimpleDateFormat df = (SimpleDateFormat)tlMap.get(dateFormat);
							if(df == null) {
								df = new SimpleDateFormat(dateFormat);
								tlMap.put(dateFormat, df);
							}
							// parse(String) needs only a leading match and is lenient by default,
							// so "2020-01-01 10:00:00xyz" passes.
							df.parse(valueStr);
						} catch (Exception e) {
							return "The value date format of field " + field.getName() + " is incorrect";
						}
					}
				}
			}
		}
		
		return null;
	}

    private static String checkFields(Class<?> clazz, Object request) {
        Field[] fields = clazz.getDeclaredFields();
        if(fields == null || fields.length <= 0) {
            return null;
        }

        for(Field field : fields) {
            int modifiers = field.getModifiers();
            if(Modifier.isStatic(modifiers)) {
                continue;
            }

            String result = checkField(field, request);
            if(result != null) {
                return result;
            }
        }

        return null;
    }
}
