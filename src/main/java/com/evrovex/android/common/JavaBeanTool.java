/*
 * Static helpers for moving data between beans, maps and strings. Bean reads and writes go through
 * the accessor tables returned by JavaBeanUtil.getGetSetMethods, and map-to-bean conversion is
 * delegated to JavaBeanMap.toJavaBean. getChangedValues and copyTo compare or copy two objects
 * property by property. toObject and toStringObject convert single values to and from strings,
 * using fixed date patterns and, for other types, a compressed serialized form. toCacheMap applies
 * toStringObject to each entry or property to build a map of strings.
 */
package com.evrovex.android.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * JavaBean 工具类
 *
 */
public class JavaBeanTool {

    public static <T> List<T> toList(java.util.List<Map<String, Object>> list, Class<T> classType) {
        // Null input gives null and an empty list gives a new empty list; a null element becomes a
        // null entry, because mapToJavaBean returns null for it.
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return new java.util.ArrayList<T>(0);
        }
        List<T> jbList = new java.util.ArrayList<T>(list.size());
        for (Map<String, Object> element : list) {
            jbList.add(mapToJavaBean(element, classType));
        }
        return jbList;
    }

    /**
     * 将对象转换为Map
     */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> javaBeanToMap(Object jb) {
        if (jb == null) {
            return null;
        }
        // A Map is returned unchanged rather than copied, with an unchecked cast of its key type.
        if (jb instanceof java.util.Map<?, ?>) {
            return (java.util.Map<String, Object>) jb;
        }

        Object[] vs = new Object[0];
        java.util.Map<String, JavaBeanUtil.GetSetMethod> methods = JavaBeanUtil.getGetSetMethods(jb.getClass());
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();

        for (java.util.Map.Entry<java.lang.String, JavaBeanUtil.GetSetMethod> elt : methods.entrySet()) {
            if (elt.getValue().getGetMethod() == null) {
                continue;
            }
            try {
                Object value = elt.getValue().getGetMethod().invoke(jb, vs);
                // Only non-null property values are kept, so a bean whose getters all return null
                // gives an empty map.
                if (value != null) {
                    map.put(elt.getKey(), value);
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return map;
    }

    /**
     * Map转换为JavaBean实体结构
     *
     * @param clazz JavaBean实体类
     */
    public static <T> T mapToJavaBean(java.util.Map<String, Object> map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        // Wrapping the map makes JavaBeanMap take its Map branch, which creates a new clazz
        // instance and calls the setter for each non-null entry.
        JavaBeanMap jb = new JavaBeanMap(map);
        return jb.toJavaBean(clazz);
    }

    /**
     * 获取不同内容的KEY与新值
     *
     * @param oldObj 旧对象
     * @param newObj 新对象
     * @param ignoreNull 旧对象属性值不为null而新对象中该值为null时，true表示视为无变化
     * @param returnType 返回值的类型,0返回oldObj中不同的值，1返回newObj中不同的值
     * @param updateOldObj true更新oldObj不同的属性的值
     * @param ignoreNames 需要忽略的方法名称(属性名称)
     */
    @SuppressWarnings("unchecked")
    public static <T> java.util.Map<String, T> getChangedValues(Object oldObj, Object newObj,
                                                                boolean ignoreNull, int returnType,
                                                                boolean updateOldObj, String... ignoreNames) {
        // Both objects must be non-null, of exactly the same class, and not Maps, since properties
        // are read through bean accessors.
        if (oldObj == null || newObj == null || oldObj.getClass() != newObj.getClass()
                || java.util.Map.class.isAssignableFrom(newObj.getClass())) {
            throw new IllegalArgumentException("Parameter oldObject or newObject error!");
        }

        // Besides 0 (old values) and 1 (new values), 2 is accepted; it stores a KeyValueEntry
        // holding both the old and the new value.
        if (returnType != 0 && returnType != 1 && returnType != 2) {
            throw new IllegalArgumentException("Parameter returnType error!");
        }

        java.util.Map<String, T> map = null;

        // 对象引用相同，无需比较
        if (oldObj == newObj) {
            // The same reference means nothing can differ, so the result is null. The result is
            // also null when no property differs, because the map is created only on the first
            // change.
            return map;
        }

        // 获取对象字段
        java.util.Map<String, JavaBeanUtil.GetSetMethod> methods = JavaBeanUtil.getGetSetMethods(newObj.getClass());

        Object oldValue;
        Object newValue;
        boolean changed; // 该属性的值是否不同
        Object[] values = null;
        boolean dValue;
        for (java.util.Map.Entry<String, JavaBeanUtil.GetSetMethod> elt : methods.entrySet()) {

            // 判断是否忽略
            dValue = false;
            // Names in ignoreNames are matched exactly against property names, and null entries in
            // the array are skipped.
            if (ignoreNames != null && ignoreNames.length > 0) {
                for (String iName : ignoreNames) {
                    if (iName != null && iName.equals(elt.getKey())) {
                        // 该属性需要忽略
                        dValue = true;
                        break;
                    }
                }
            }

            // 需要忽略，直接读取下一个
            if (dValue) {
                continue;
            }

            // get方法不存在无需处理
            if (elt.getValue().getGetMethod() == null) {
                continue;
            }

            try {
                oldValue = elt.getValue().getGetMethod().invoke(oldObj, JavaBeanUtil.emptyObjects);
                newValue = elt.getValue().getGetMethod().invoke(newObj, JavaBeanUtil.emptyObjects);

                // Traced cases: both null is no change. Old "a" with new null is no change when
                // ignoreNull is true and a change when it is false. Old null with new "b" is
                // always a change. Otherwise equals decides, so equal but distinct objects count
                // as unchanged.
                if ((oldValue == null && newValue == null)
                        || (oldValue != null && newValue == null ? ignoreNull
                        : oldValue != null && oldValue.equals(newValue))) {
                    // 均为null、值相等或新值为null且被忽略时视为无变化
                    changed = false;
                } else {
                    // 其他情况，认为值不同
                    changed = true;
                }

                if (changed) {
                    if (map == null) {
                        map = new java.util.LinkedHashMap<String, T>();
                    }

                    if (returnType == 0) {
                        map.put(elt.getKey(), (T)oldValue);
                    } else if (returnType == 1) {
                        map.put(elt.getKey(), (T)newValue);
                    } else {
                        map.put(elt.getKey(), (T)new KeyValueEntry<>(oldValue, newValue));
                    }

                    // 需要将oldObj中该属性的值设置为newValue
                    if (updateOldObj) {
                        // With updateOldObj, oldObj takes newValue through its setter, including a
                        // null newValue when ignoreNull is false; a property without a setter is
                        // reported but left as it is.
                        if (elt.getValue().getSetMethod() != null) {
                            if (values == null) {
                                values = new Object[1];
                            }
                            values[0] = newValue;
                            elt.getValue().getSetMethod().invoke(oldObj, values);
                        }
                    }
                }
            } catch (Exception e) {
                // Unchecked exceptions pass through as they are, while checked ones from
                // reflection are wrapped.
                if (e instanceof RuntimeException) {
                    throw (RuntimeException)e;
                }
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return map;
    }

    /**
     * 将From的对应属性的值拷贝至to中
     */
    public static <T> T copyTo(Object from, T to) {
        // The same reference, including both null, returns at once; otherwise a null from or to
        // throws NullPointerException at getClass.
        if (from == to) {
            return to;
        }
        java.util.Map<String, JavaBeanUtil.GetSetMethod> fromMethods = JavaBeanUtil.getGetSetMethods(from.getClass());
        java.util.Map<String, JavaBeanUtil.GetSetMethod> toMethods = JavaBeanUtil.getGetSetMethods(to.getClass());

        Object[] vs = new Object[0];
        JavaBeanUtil.GetSetMethod fromGetSetMethod;
        // Driven by the target's writable properties: each is filled from the source getter of the
        // same name, and names the source cannot read are skipped.
        for (java.util.Map.Entry<java.lang.String, JavaBeanUtil.GetSetMethod> elt : toMethods.entrySet()) {
            if (elt.getValue().getSetMethod() == null) {
                continue;
            }
            fromGetSetMethod = fromMethods.get(elt.getKey());
            if (fromGetSetMethod == null || fromGetSetMethod.getGetMethod() == null) {
                continue;
            }
            try {
                // Null source values are copied too, so they overwrite the target; a type mismatch
                // between getter and setter fails inside invoke and is rethrown unchecked.
                elt.getValue().getSetMethod()
                        .invoke(to, new Object[] { fromGetSetMethod.getGetMethod().invoke(from, vs) });
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return to;
    }

    /**
     * 字符串内容转换成对应对象
     *
     * @param classType 对象类型,支持基本类型与String及BigDecimal，此外对基本POJO及MAP做支持 java.sql.Date\Timestamp\Time
     *            对应的日期格式分别为yyyy-MM-dd、yyyy-MM-dd HH:mm:ss、HH:mm:ss
     */
    public static Object toObject(String stringObject, Class<?> classType) {
        // The type checks below use equals, so only these exact classes match; subclasses fall
        // through to the serialized branch.
        Objects.requireNonNull(classType,"classType  can not be null");
        // 处理int类型
        if (int.class.equals(classType) || Integer.class.equals(classType)) {
            // Null or empty text gives the primitive default (0 for int) or null for Integer;
            // malformed text such as "12a" throws NumberFormatException from valueOf.
            if (stringObject != null && stringObject.length() != 0) {
                return Integer.valueOf(stringObject);
            } else {
                if (int.class.equals(classType)) {
                    return 0;
                }
                return null;
            }
        }

        // 处理long 类型
        if (long.class.equals(classType) || Long.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return Long.valueOf(stringObject);
            } else {
                if (long.class.equals(classType)) {
                    return 0l;
                }
                return null;
            }
        }
        // 处理byte 类型
        if (byte.class.equals(classType) || Byte.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return Byte.valueOf(stringObject);
            } else {
                if (byte.class.equals(classType)) {
                    return (byte) 0;
                }
                return null;
            }
        }

        // 处理short 类型
        if (short.class.equals(classType) || Short.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return Short.valueOf(stringObject);
            } else {
                if (short.class.equals(classType)) {
                    return (short) 0;
                }
                return null;
            }
        }

        // 处理float 类型
        if (float.class.equals(classType) || Float.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return Float.valueOf(stringObject);
            } else {
                if (float.class.equals(classType)) {
                    return 0f;
                }
                return null;
            }
        }

        // 处理double 类型
        if (double.class.equals(classType) || Double.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return Double.valueOf(stringObject);
            } else {
                if (double.class.equals(classType)) {
                    return 0d;
                }
                return null;
            }
        }

        // 处理boolean 类型
        if (boolean.class.equals(classType) || Boolean.class.equals(classType)) {
            // Boolean.valueOf gives true only for "true", ignoring case; any other non-empty text,
            // such as "yes", gives false.
            if (stringObject != null && stringObject.length() != 0) {
                return Boolean.valueOf(stringObject);
            } else {
                if (boolean.class.equals(classType)) {
                    return false;
                }
                return null;
            }
        }
        // 处理String 类型
        if (String.class.equals(classType)) {
            // Returned as is, so null and the empty string stay distinct here.
            return stringObject;
        }

        // 处理BigDecimal 类型
        if (BigDecimal.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                return new BigDecimal(stringObject);
            } else {
                return null;
            }
        }

        // 处理java.sql.Date类型
        if (Date.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                try {
                    // A new SimpleDateFormat is made per call and the parsed instant is rewrapped
                    // as java.sql.Date; unparseable text becomes a RuntimeException around the
                    // ParseException.
                    return new Date(new SimpleDateFormat("yyyy-MM-dd").parse(stringObject).getTime());
                } catch (ParseException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                return null;
            }
        }

        // 处理java.sql.Time类型
        if (Time.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                try {
                    return new Time(new SimpleDateFormat("HH:mm:ss").parse(stringObject).getTime());
                } catch (ParseException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                return null;
            }
        }

        // 处理java.sql.Timestamp
        if (Timestamp.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                try {
                    // The pattern has no fraction of a second, so text that toStringObject
                    // produced for a Timestamp parses back without milliseconds.
                    return new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stringObject).getTime());
                } catch (ParseException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                return null;
            }
        }

        // 处理java.util.Date类型
        if (java.util.Date.class.equals(classType)) {
            if (stringObject != null && stringObject.length() != 0) {
                try {
                    // Uses the same pattern as Timestamp, matching the default format
                    // toStringObject uses for java.util.Date.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stringObject);
                } catch (ParseException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                return null;
            }
        }

        // 其他类型
        if (stringObject != null && stringObject.length() != 0) {
            // Any other type is expected to be the compressed serialized text written by the
            // fallback branch of toStringObject, read back with BytesTool.unCompress and
            // ClassSerialize.
            byte[] bytes = BytesTool.unCompress(stringObject);
            try {
                return ClassSerialize.getInstance().readObject(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 将对象的内容转换为String，基本类型、String及BigDecimal调用toString，其他类型序列化后压缩为字符串，
     * 将对应对象按照默认日期转换为String字符
     * 支持java.sql.Date\Timestamp\Time，对应的日期格式分别为yyyy-MM-dd、yyyy-MM-dd HH:mm:ss、HH:mm:ss
     *
     * @param value java.sql.Date\Timestamp\Time 对应的日期格式分别为yyyy-MM-dd、yyyy-MM-dd
     *            HH:mm:ss、HH:mm:ss，其他及java.util.Date类型将采用yyyy-MM-dd HH:mm:ss的格式进行输出
     */
    public static String toStringObject(Object value) {
        SimpleDateFormat sd = null;
        if (value == null) {
            return null;
        }
        // java.sql.Date and Time are tested before java.util.Date because both extend it;
        // Timestamp has no case of its own and gets the date-time pattern.
        if (value instanceof Date) {
            sd = new SimpleDateFormat("yyyy-MM-dd");
        } else if (value instanceof Time) {
            sd = new SimpleDateFormat("HH:mm:ss");
        } else if (value instanceof java.util.Date) {
            sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // For non-date values sd stays null, and the two-argument overload never reads it for
        // them.
        return toStringObject(value, sd);
    }

    /**
     * 将对象的内容转换为String，基本类型、String及BigDecimal调用toString，其他类型序列化后压缩为字符串，
     * 将对应对象按照指定日期转换为String字符
     * 支持java.sql.Date\Timestamp\Time，对应的日期格式分别为yyyy-MM-dd、yyyy-MM-dd HH:mm:ss、HH:mm:ss
     *
     * @param dateFormat java.util.Date DateFormat,value为java.util.Date或其子类对象时，需要传递
     *            SimpleDateFormat 实例
     */
    public static String toStringObject(Object value, SimpleDateFormat dateFormat) {
        if (value == null) {
            return null;
        }

        String result;
        // A Date value needs a non-null dateFormat here, or format throws NullPointerException.
        if (value instanceof java.util.Date) {
            result = dateFormat.format((java.util.Date) value);
        } else if (value instanceof String || value instanceof Byte || value instanceof Short
                || value instanceof Integer || value instanceof Long || value instanceof Float
                || value instanceof Double || value instanceof BigDecimal || value instanceof Boolean) {
            // These types are written with toString, so toObject can parse them back; Character
            // and other types go to the serialized branch.
            result = value.toString();
        } else {
            try {
                // Other values are serialized through ClassSerialize and compressed into a string
                // by BytesTool.
                result = BytesTool.compressBytes(ClassSerialize.getInstance().toBytes(value));
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 对象或者Map 对象转换为Map<String,String>对象
     */
    public static java.util.Map<String, String> toCacheMap(Object values) {
        if (values == null) {
            return null;
        }
        java.util.Map<String, String> realValues = new java.util.LinkedHashMap<String, String>();
        // Formatters are created lazily once per call and reused across entries. sd keeps the last
        // date pattern chosen, which is harmless because toStringObject reads it only for Date
        // values.
        SimpleDateFormat sd = null;
        SimpleDateFormat sdate = null;
        SimpleDateFormat stime = null;
        SimpleDateFormat stimestamp = null;
        if (values instanceof java.util.Map) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) values;
            for (Map.Entry<?, ?> element : map.entrySet()) {
                // Map keys must be non-null, non-empty Strings, and the first bad key aborts the
                // whole conversion.
                if (element.getKey() == null) {
                    throw new NullPointerException(values + " key cannot be null");
                }
                if (!(element.getKey() instanceof String)) {
                    throw new RuntimeException(values + " key must be String");
                }
                String key = (String) element.getKey();
                if (key.length() == 0) {
                    throw new NullPointerException(values + " key cannot be empty");
                }
                Object val = element.getValue();
                if (val != null) {
                    if (val instanceof Date) {
                        if (sdate == null) {
                            sdate = new SimpleDateFormat("yyyy-MM-dd");
                        }
                        sd = sdate;
                    } else if (val instanceof Time) {
                        if (stime == null) {
                            stime = new SimpleDateFormat("HH:mm:ss");
                        }
                        sd = stime;
                    } else if (val instanceof java.util.Date) {
                        if (stimestamp == null) {
                            stimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        }
                        sd = stimestamp;
                    }
                }
                String objValue = toStringObject(val, sd);
                // A null value is stored as an empty string, so null and "" both read back as "".
                if (objValue == null) {
                    objValue = "";
                }
                realValues.put(key, objValue);
            }
        } else {
            // For a bean, each readable property is converted the same way; the null check covers
            // getGetSetMethods returning null.
            java.util.Map<String, JavaBeanUtil.GetSetMethod> gms = JavaBeanUtil.getGetSetMethods(values.getClass());
            if (gms != null) {
                JavaBeanUtil.GetSetMethod gm = null;
                Object[] vs = new Object[0];
                for (java.util.Map.Entry<String, JavaBeanUtil.GetSetMethod> element : gms.entrySet()) {
                    if (element.getKey() == null || element.getValue() == null
                            || element.getValue().getGetMethod() == null) {
                        continue;
                    }
                    gm = element.getValue();
                    try {
                        Object val = gm.getGetMethod().invoke(values, vs);
                        if (val != null) {
                            if (val instanceof Date) {
                                if (sdate == null) {
                                    sdate = new SimpleDateFormat("yyyy-MM-dd");
                                }
                                sd = sdate;
                            } else if (val instanceof Time) {
                                if (stime == null) {
                                    stime = new SimpleDateFormat("HH:mm:ss");
                                }
                                sd = stime;
                            } else if (val instanceof java.util.Date) {
                                if (stimestamp == null) {
                                    stimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                }
                                sd = stimestamp;
                            }
                        }
                        String objValue = toStringObject(val, sd);
                        if (objValue == null) {
                            objValue = "";
                        }
                        realValues.put(element.getKey(), objValue);
                    } catch (Exception e) {
                        // A failure reading a property is rethrown with the class and property
                        // name in the message.
                        throw new RuntimeException("Get field value exception!  class："
                                + values.getClass() + ", field:" + element.getKey() + ", cause:" + e.getMessage());
                    }
                }
            }
        }

        return realValues;
    }
}
