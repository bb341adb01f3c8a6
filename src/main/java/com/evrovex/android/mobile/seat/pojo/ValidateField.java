/*
 * Annotation for fields that is kept at runtime, so reflection can read it. Its elements default
 * to an empty value, every must flag off, notNull on, allowEmpty off, and dateFormat set to the
 * same pattern SeatLoginUser parses.
 */
package com.evrovex.android.mobile.seat.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateField {

    public String value() default "";

    public boolean mustInt() default false;

    public boolean mustLong() default false;

    public boolean mustFloat() default false;

    public boolean mustDouble() default false;

    public boolean mustDate() default false;

    public String dateFormat() default "yyyy-MM-dd HH:mm:ss";

    public boolean allowEmpty() default false;

    public boolean notNull() default true;


}
