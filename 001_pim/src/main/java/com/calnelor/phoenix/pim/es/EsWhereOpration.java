/*
 * Each constant holds one comparison operator and renders a painless expression comparing two
 * document fields' values. The field names go into the script text exactly as given.
 */
package com.calnelor.phoenix.pim.es;

/**
 * 两个字段比较的 painless 脚本，如 GT.calculate("a", "b") 为 doc['a'].value > doc['b'].value
 */
public enum EsWhereOpration {
    GT(">"), GTE(">="), LT("<"), LTE("<=");

    private final String operator;

    EsWhereOpration(String operator) {
        this.operator = operator;
    }

    public String calculate(String leftField, String rightField) {
        return "doc['" + leftField + "'].value " + operator + " doc['" + rightField + "'].value";
    }
}
