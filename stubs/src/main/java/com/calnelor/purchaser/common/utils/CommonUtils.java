// Stand-in for the in-house purchaser common library: common helpers (Spring ObjectUtils/BeanUtils).
package com.calnelor.purchaser.common.utils;

import org.springframework.util.ObjectUtils;

public class CommonUtils {

    /**
     * null、空字符串、空集合、空Map、空数组均为空
     */
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }

    /**
     * 按属性名复制
     */
    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
