package com.jh.cst.uhf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel内容单元格样式注解 适用于方法
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelContentCellFormat {
    /**
     * 标题名称，值为在ExcelContent中的titleName的值
     */
    String titleName();
}
