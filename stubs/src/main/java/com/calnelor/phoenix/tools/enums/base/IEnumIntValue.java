// Stand-in for the in-house tools library: Integer-valued enums (implemented by the project's
// BillTypeEnum and BusinessTypeEnum).
package com.calnelor.phoenix.tools.enums.base;

public interface IEnumIntValue extends IEnumValue<Integer> {
}
