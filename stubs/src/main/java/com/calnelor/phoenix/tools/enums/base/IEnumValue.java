// Stand-in for the in-house tools library: the value interface of its enums (same shape as the
// project's own IEnumValue in common.enums.base).
package com.calnelor.phoenix.tools.enums.base;

import java.util.Objects;

public interface IEnumValue<T> {

    T value();

    /**
     * 判断是否值相等
     */
    default boolean isValueEquals(T anotherValue) {
        return Objects.equals(value(), anotherValue);
    }
}
