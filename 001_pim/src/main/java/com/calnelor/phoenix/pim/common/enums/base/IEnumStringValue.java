package com.calnelor.phoenix.pim.common.enums.base;

/**
 * String type value Interface Class IEnumStringValue.
 */
public interface IEnumStringValue extends IEnumValue<String> {
    /**
     * 判断是否值相等忽略大小写
     *
     * @param anotherValue 比较值
     * @return 是否相等
     */
    default boolean isValueEqualIgnoreCase(String anotherValue) {
        // value() must not be null; a null anotherValue simply yields false.
        return value().equalsIgnoreCase(anotherValue);
    }

    /**
     * 判断是否值不相等忽略大小写
     *
     * @param anotherValue 比较值
     * @return 是否不相等
     */
    default boolean isValueNotEqualIgnoreCase(String anotherValue) {
        // So a null anotherValue yields true here.
        return !isValueEqualIgnoreCase(anotherValue);
    }
}
