/*
 * Exposes either a java.util.Map or an ordinary bean through the Map<String, Object> interface.
 * When the source is a Map, nearly every call is delegated straight to it. Otherwise the
 * getter/setter table from JavaBeanUtil.getGetSetMethods keys the view, with reads going through
 * getValue and writes through setValue, both reflective. Bulk views over a bean are snapshots
 * built by reading every property, while over a Map they are the source's own live views.
 * toJavaBean goes the other way, filling a new instance of a class from a Map source.
 */
package com.evrovex.android.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JavaBean 、 Map对象包装 、实现Map接口
 * 
 * 
 */
public class JavaBeanMap implements Map<String, Object> {

    /** 初始化时的source，Map对象 或者都为JavaBean对象 */
    private Object                           source;

    /**
     * Property-name-to-accessor table; it is set only when the source is not a Map, so every bean
     * branch relies on it being non-null.
     */
    private Map<String, JavaBeanUtil.GetSetMethod> methods;

    /**
     * 构造参数，此参数为Java Bean
     * 
     * @param source 如果为null，创建空 LinkedHashMap
     */
    public JavaBeanMap(Object source) {
        // A null source becomes an empty LinkedHashMap, so the Map branch is taken from then on.
        if (source == null) {
            source = new java.util.LinkedHashMap<String, Object>();
        }

        this.source = source;
        if (!(source instanceof java.util.Map<?, ?>)) {
            this.methods = JavaBeanUtil.getGetSetMethods(source.getClass());
        }
    }

    /**
     * 根据key获取value
     */
    @Override
    public Object get(Object key) {
        // Because of key.toString(), a null key throws NullPointerException rather than returning
        // null.
        return this.getValue(key.toString());
    }

    /**
     * 新增key，value
     */
    @Override
    public Object put(String key, Object value) {
        // The old value is read before writing; for a bean property with no getter it is null even
        // if the property held a value.
        Object oldVal = this.get(key);
        this.setValue(key, value);
        return oldVal;
    }

    /**
     * 根据key获取value
     */
    @SuppressWarnings("unchecked")
    public <V> V getValue(String k) {
        if (this.source instanceof java.util.Map<?, ?>) {
            return (V) ((java.util.Map<String, Object>) this.source).get(k);
        } else {
            // Unknown names and write-only properties read as null instead of failing, so null
            // here cannot tell a missing property from a null value.
            JavaBeanUtil.GetSetMethod getSetMethod = this.methods.get(k);
            if (getSetMethod == null || getSetMethod.getGetMethod() == null) {
                return null;
            }
            try {
                // Any reflective failure of the getter is also reported as null.
                return (V) getSetMethod.getGetMethod().invoke(this.source, JavaBeanUtil.emptyObjects);
            } catch (Exception e) {
                // 一般不会发生
                return null;
            }
        }
    }

    /**
     * 根据key设置value
     */
    @SuppressWarnings({ "unchecked" })
    public void setValue(String k, Object value) {
        if (this.source instanceof java.util.Map<?, ?>) {
            ((java.util.Map<String, Object>) this.source).put(k, value);
        } else {
            JavaBeanUtil.GetSetMethod getSetMethod = this.methods.get(k);
            // Unknown or read-only properties are silently skipped; a failing setter, such as a
            // primitive setter given null, is rethrown as RuntimeException.
            if (getSetMethod == null || getSetMethod.getSetMethod() == null) {
                return;
            }
            try {
                getSetMethod.getSetMethod().invoke(this.source, value);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    @Override
    public int size() {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).size();
        }
        // Counts every accessor entry, including ones with only a getter or only a setter.
        return this.methods.size();
    }

    @Override
    public boolean isEmpty() {
        return this.size() == 0;
    }

    /**
     * 是否存在key
     */
    @Override
    public boolean containsKey(Object k) {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).containsKey(k);
        }

        // Answers from the accessor table, so a property counts as present even when its value is
        // null.
        return this.methods.containsKey(k);
    }

    /**
     * 是否存在value
     */
    @Override
    public boolean containsValue(Object value) {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).containsValue(value);
        }

        Iterator<String> keys = this.methods.keySet().iterator();
        // With a null target, any property whose getter is absent also matches, since getValue
        // reports it as null.
        if (value == null) {
            while (keys.hasNext()) {
                if (this.getValue(keys.next()) == null) {
                    return true;
                }
            }
        } else {
            while (keys.hasNext()) {
                if (value.equals(this.getValue(keys.next()))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Object remove(Object k) {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).remove(k);
        }

        // A bean cannot drop a property, so removal writes null through the setter; for a
        // primitive-typed property that write throws.
        Object oldValue = this.get(k);
        this.setValue(k.toString(), null);
        return oldValue;
    }

    /**
     * 将<? extends String, ? extends Object>参数批量复制给source
     */
    @SuppressWarnings({ "unchecked" })
    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        if (this.source instanceof java.util.Map) {
            ((java.util.Map) this.source).putAll(m);
        } else {
            // Entries are applied one by one in the argument's iteration order; names with no
            // setter are skipped, and a failure leaves earlier entries already written.
            for (Map.Entry<? extends String, ? extends Object> mapElement : m.entrySet()) {
                this.setValue(mapElement.getKey(), mapElement.getValue());
            }
        }

    }

    /**
     * 清除所有key的value
     */
    @Override
    public void clear() {
        if (this.source instanceof java.util.Map) {
            ((java.util.Map) this.source).clear();
        } else {
            // Clearing a bean nulls each writable property, while the key set, and so size(),
            // stays the same.
            Iterator<String> keys = this.methods.keySet().iterator();
            while (keys.hasNext()) {
                this.setValue(keys.next(), null);
            }
        }
    }

    /**
     * 获取key的集合
     */
    @Override
    public Set<String> keySet() {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).keySet();
        }
        // Read-only because the key set mirrors the bean's accessors and cannot gain or lose
        // names.
        return java.util.Collections.unmodifiableSet(this.methods.keySet());
    }

    /**
     * 获取values
     */
    @Override
    public Collection<Object> values() {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).values();
        }

        // A fresh list read from every property at call time; later writes to the bean are not
        // reflected, and changing the list does not touch the bean.
        List<Object> v = new ArrayList<Object>(this.methods.size());
        Iterator<String> keys = this.methods.keySet().iterator();
        while (keys.hasNext()) {
            v.add(this.getValue(keys.next()));
        }

        return v;
    }

    /**
     * 获取kv
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        if (this.source instanceof java.util.Map) {
            return ((java.util.Map) this.source).entrySet();
        }

        // Entries come from a detached LinkedHashMap, so setValue on them changes only the copy,
        // not the bean.
        Map kv = new LinkedHashMap();

        Iterator<String> keys = this.methods.keySet().iterator();
        while (keys.hasNext()) {
            String k = keys.next();
            kv.put(k, this.getValue(k));
        }

        return kv.entrySet();
    }

    @SuppressWarnings("unchecked")
    public java.util.Map<String, Object> toMap() {
        if (this.source instanceof java.util.Map) {
            // For a Map source the source object itself is returned, so writes to the result
            // change this view too.
            return (java.util.Map<String, Object>) this.source;
        }

        java.util.Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
        Iterator<String> keys = this.methods.keySet().iterator();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, this.getValue(k));
        }

        return map;
    }

    public Object getSource() {
        return source;
    }

    @SuppressWarnings({ "unchecked" })
    public java.util.Map<String, Object> toNotNullMap() {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
        // Only entries whose key and value are both non-null are kept; for example {a=1, b=null}
        // becomes {a=1}.
        if (this.source instanceof java.util.Map<?, ?>) {
            java.util.Iterator<Map.Entry<String, Object>> iterator = ((java.util.Map<String, Object>) this.source)
                .entrySet().iterator();
            while (iterator.hasNext()) {
                java.util.Map.Entry<String, Object> entry = iterator.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }

        } else {
            java.util.Iterator<String> keys = this.methods.keySet().iterator();
            while (keys.hasNext()) {
                String k = keys.next();
                Object value = this.getValue(k);
                // Write-only properties read as null here, so they never appear in the result.
                if (value != null) {
                    map.put(k, value);
                }
            }
        }
        return map;
    }

    @SuppressWarnings({ "unchecked" })
    public <T> T toJavaBean(Class<T> clazz, Map<String, JavaBeanUtil.GetSetMethod> methods) {
        if (this.source instanceof java.util.Map<?, ?>) {
            java.util.Map<String, Object> source = (java.util.Map<String, Object>) this.source;

            T bean;
            try {
                // Needs a no-argument constructor that newInstance can call; any failure to create
                // the instance is rethrown unchecked.
                bean = clazz.newInstance();
            } catch (Exception e1) {
                throw new RuntimeException(e1.getMessage(), e1);
            }
            JavaBeanUtil.GetSetMethod getSetMethod;
            Object[] vals = new Object[1];

            for (Map.Entry<java.lang.String, java.lang.Object> kv : source.entrySet()) {
                // Null map values are skipped, leaving the bean's default for that property, and
                // keys with no setter are ignored.
                if (kv.getValue() != null) {
                    getSetMethod = methods.get(kv.getKey().toString());
                    if (getSetMethod == null || getSetMethod.getSetMethod() == null) {
                        continue;
                    }
                    vals[0] = kv.getValue();
                    try {
                        getSetMethod.getSetMethod().invoke(bean, vals);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }

            return bean;
        } else {
            // A bean source is returned as-is only when its class equals clazz exactly; a subclass
            // instance is rejected.
            if (this.source.getClass().equals(clazz)) {
                return (T) this.source;
            } else {
                throw new RuntimeException("source not Map or not " + clazz + " instance! but:"
                        + this.source.getClass());
            }
        }
    }

    public <T> T toJavaBean(Class<T> clazz) {
        if (this.source instanceof java.util.Map<?, ?>) {
            // Same as the overload above, except the accessor table is looked up from clazz on
            // each call.
            Map<String, JavaBeanUtil.GetSetMethod> methods = JavaBeanUtil.getGetSetMethods(clazz);
            java.util.Map<String, Object> source = (java.util.Map<String, Object>) this.source;

            T bean;
            try {
                bean = clazz.newInstance();
            } catch (Exception e1) {
                throw new RuntimeException(e1.getMessage(), e1);
            }
            JavaBeanUtil.GetSetMethod getSetMethod;
            Object[] vals = new Object[1];

            for (Map.Entry<java.lang.String, java.lang.Object> kv : source.entrySet()) {
                if (kv.getValue() != null) {
                    getSetMethod = methods.get(kv.getKey().toString());
                    if (getSetMethod == null || getSetMethod.getSetMethod() == null) {
                        continue;
                    }
                    vals[0] = kv.getValue();
                    try {
                        getSetMethod.getSetMethod().invoke(bean, vals);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }

            return bean;
        } else {
            if (this.source.getClass().equals(clazz)) {
                return (T) this.source;
            } else {
                throw new RuntimeException("source not Map or not " + clazz + " instance! but:"
                        + this.source.getClass());
            }
        }
    }
}
