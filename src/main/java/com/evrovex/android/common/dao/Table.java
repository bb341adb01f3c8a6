package com.evrovex.android.common.dao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table class is bound to annotation.The table class must be symbolized.
 * If don't use the default class name as the table name, You can specify the
 * table name.
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	/**
	 * database id.
	 * 
	 * @return database id.
	 */
	String dbid() default "";

	/**
	 * Get table's name.
	 * 
	 * @return table's name.
	 */
	String name() default "";

	/**
	 * Get table's prime key's list.
	 * 
	 * @return table's prime key's list.
	 */
	String[] primeryKey() default { "id" };

	/**
	 * Get the table's name.
	 * 
	 * @return table's name.
	 */
	String value() default "";

}
