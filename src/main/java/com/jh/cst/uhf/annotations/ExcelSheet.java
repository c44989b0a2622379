/*
 * A type annotation kept at run time, so reflection can read the sheet name from the annotated
 * class.
 */
package com.jh.cst.uhf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取对应Sheet
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelSheet {
    String sheetName();//sheet名称
}
