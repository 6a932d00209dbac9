package com.calnelor.phoenix.pim.common.enums.base;

/**
 * Integer type value Interface Class IEnumIntValue.
 */
public interface IEnumIntValue extends IEnumValue<Integer> {
    /**
     * 用于Mapstruct 类型转换
     *
     * @return 返回int的String类型
     */
    default String getValueString() {
        // value() must not be null, or this throws NullPointerException.
        return value().toString();
    }
}
