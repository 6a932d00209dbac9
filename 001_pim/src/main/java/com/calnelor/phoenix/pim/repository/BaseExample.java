/*
 * Holds query conditions that BaseSqlProvider turns into SQL. Criteria methods named like
 * andInvoiceNoEqualTo call add, which derives the column and operator from the calling method's
 * name. or() opens a new AND group, and the provider reads oredCriteria, fields, orderByClause,
 * offset and limit.
 */
package com.calnelor.phoenix.pim.repository;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 各 Example 的公共部分（MyBatis Generator 风格）：oredCriteria 之间为 OR，同一 Criteria 内为 AND。
 */
@Data
public abstract class BaseExample<C extends BaseExample.BaseCriteria<C>> {

    private String orderByClause;
    private Integer offset;
    private Integer limit;
    /**
     * Every or() call appends here, and each entry becomes one OR branch.
     */
    private final List<C> oredCriteria = new ArrayList<>();
    /** 只查询这些列（为空则查全部列），见 PimInvoiceMainExtExample.addField */
    protected final List<String> fields = new ArrayList<>();

    protected abstract C newCriteria();

    public C or() {
        C criteria = newCriteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Only the first criteria is attached; on an example that already has one, the returned
     * criteria is not added and its conditions are ignored.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    @Data
    public static class Criterion {
        private final String column;
        private final String operator;
        /** 单值，或 IN / NOT IN 的 List */
        private final Object value;
    }

    @Data
    public abstract static class BaseCriteria<C extends BaseCriteria<C>> {

        /** 方法名后缀 -> 运算符，长的在前 */
        private static final String[][] OPERATORS = {{"NotEqualTo", "<>"}, {"GreaterThanOrEqualTo", ">="},
                {"LessThanOrEqualTo", "<="}, {"EqualTo", "="}, {"GreaterThan", ">"}, {"NotIn", "NOT IN"}, {"In", "IN"}};

        private final List<Criterion> criteria = new ArrayList<>();

        /**
         * 由调用方法名得到列和运算符，如 andInvoiceNoEqualTo -> invoice_no =
         */
        @SuppressWarnings("unchecked")
        protected C add(Object value) {
            // skip(1) yields the direct caller, so add must be called straight from the named
            // criteria method.
            String method = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get().getMethodName();
            // Order matters: andStatusNotEqualTo also ends with EqualTo and would yield property
            // StatusNot if EqualTo came first; substring(3) then drops the and prefix.
            for (String[] op : OPERATORS) {
                if (method.endsWith(op[0])) {
                    String property = method.substring(3, method.length() - op[0].length());
                    if (value == null) {
                        throw new RuntimeException("Value for " + property + " cannot be null");
                    }
                    criteria.add(new Criterion(BaseSqlProvider.snake(property), op[1], value));
                    return (C) this;
                }
            }
            // Suffixes missing from the table, such as LessThan, fail here.
            throw new IllegalStateException("Unknown criteria method " + method);
        }
    }
}
