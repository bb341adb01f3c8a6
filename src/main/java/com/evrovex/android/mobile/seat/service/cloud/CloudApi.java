/*
 * Runtime-visible, documented annotation for types, carrying an alias string, a second name string
 * and a flag for sending public information, all with defaults.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CloudApi {
	
	 /**
     * 注册云端服务的别名
     */
    String value() default "";
    
    
    String name() default "";
    
    
    /**
     * 请求是否发送公开信息
     */
    boolean pub() default false;

}
