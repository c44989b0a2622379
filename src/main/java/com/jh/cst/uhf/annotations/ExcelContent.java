/*
 * A field annotation kept at run time, so reflection can read a column title and its position
 * index.
 */
package com.jh.cst.uhf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel内容注解
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelContent {
    String titleName();//标题名称
    /**
     * Defaults to 0.
     */
    int index() default 0;//标题位置
}
