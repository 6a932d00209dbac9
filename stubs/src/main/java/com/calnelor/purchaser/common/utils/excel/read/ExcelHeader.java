// Stand-in for the in-house purchaser common library: marks a field with its Excel column title.
package com.calnelor.purchaser.common.utils.excel.read;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelHeader {

    /**
     * 列标题
     */
    String value();
}
