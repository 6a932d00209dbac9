// Stand-in for the in-house tools library: the success code of the config service responses.
// SUCCESS = 1 like every other success code (compared with ConfigItemResponse.getCode()).
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum ResponseStatusEnum implements IEnumIntValue {
    /** 成功 */
    SUCCESS(1);

    private final Integer value;

    ResponseStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
