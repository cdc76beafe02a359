/*
 * Field annotation kept at runtime so reflection can read its optional name string, empty by
 * default.
 */
package com.jalvivan.dmp.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类，用于字段，运行时可通过反射读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiField {
    String value() default "";
}
