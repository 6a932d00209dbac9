/*
 * Pairs a value with a label, a rule number and rule parameters. isValidOK checks the value
 * against its rule and returns "OK" or a message built from the label, so a caller can run several
 * fields and collect every non-OK text.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.Arrays;

/**
 * 字段校验类
 * type: 1 必填(非null，字符串非空); 2 取值须在params之内; 3 长度不超过params[0];
 * 4 非空时须匹配正则params[0]; 5 必填且非空白字符串
 */
public class PimValidField {
    private final String label;
    private final Object value;
    private final int type;
    private final Object[] params;

    public PimValidField(String label, Object value, int type, Object... params) {
        this.label = label;
        this.value = value;
        this.type = type;
        this.params = params;
    }

    /**
     * Returns "OK" when the value passes, otherwise the message for the user.
     */
    public String isValidOK() {
        // Null becomes "", so types 1 and 5 reject it while types 3 and 4 pass it.
        String text = value == null ? "" : value.toString();
        switch (type) {
            case 1:
                return text.isEmpty() ? label + "不能为空" : "OK";
            case 2:
                // Compares the raw value with equals, so Integer 1 does not match a Long 1L
                // parameter.
                return Arrays.asList(params).contains(value) ? "OK" : label + "取值不正确";
            case 3:
                // params[0] must be a Number. With a limit of 20, a 21-character text fails and a
                // 20-character text passes.
                return text.length() > ((Number) params[0]).intValue() ? label + "长度不能超过" + params[0] : "OK";
            case 4:
                // String.matches needs the whole text to match, not just a substring.
                return text.isEmpty() || text.matches((String) params[0]) ? "OK" : label + "格式不正确";
            case 5:
                return text.trim().isEmpty() ? label + "不能为空" : "OK";
            default:
                return "OK";
        }
    }
}
