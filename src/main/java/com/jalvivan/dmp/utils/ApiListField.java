/*
 * Runtime-kept field annotation naming a list property for reflection to read; the name defaults
 * to empty.
 */
package com.jalvivan.dmp.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类，定义List对象的属性名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiListField {
    String value() default "";
}
