package com.calnelor.phoenix.pim.common.enums.base;

import java.util.Objects;

/**
 * Interface Class IEnumValue.
 */
public interface IEnumValue<T> {
    /**
     * 获取value
     *
     * @return value
     */
    T value();

    /**
     * 判断是否值相等
     *
     * @param anotherValue 比较值
     * @return 是否相等
     */
    default boolean isValueEquals(T anotherValue) {
        // Objects.equals handles null on either side; two nulls count as equal.
        return Objects.equals(value(), anotherValue);
    }

    /**
     * 判断是否值不相等
     *
     * @param anotherValue 比较值
     * @return 是否不相等
     */
    default boolean isValueNotEquals(T anotherValue) {
        // A null value() and non-null argument yield true.
        return !isValueEquals(anotherValue);
    }
}
