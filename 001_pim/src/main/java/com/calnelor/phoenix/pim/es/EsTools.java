/*
 * Turns parameter groups into Elasticsearch bool queries. orGroups builds the OR of AND groups and
 * gives null when nothing applies, and getQueryBuilderByGroups turns that null into match-all. The
 * unsatisfied-auth variant combines both for each rule and adds a must-not.
 */
package com.calnelor.phoenix.pim.es;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsUnsatisfiedAuthPageBean;

import java.util.List;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.util.CollectionUtils;

/**
 * 查询条件组转 ES 查询，与数据库查询（PimQueryService）同一规则：
 * 组间为或、组内为与，无条件的组忽略；in 的值以#分隔，其余条件按等于。字段名已是下划线形式。
 */
public class EsTools {

    public static QueryBuilder getQueryBuilderByGroups(List<MsPimInvoiceParamGroup> paramGroups) {
        QueryBuilder query = orGroups(paramGroups);
        // No usable group means no restriction, so every document matches.
        return query == null ? QueryBuilders.matchAllQuery() : query;
    }

    /**
     * 未满足认证：满足公共条件组且不满足认证条件组；多组规则之间为或
     */
    public static QueryBuilder getQueryBuilderByGroupsForUnsatisfiedAuth(List<MsUnsatisfiedAuthPageBean> unsatisfiedAuthPageBeans) {
        // minimumShouldMatch(1) requires at least one rule to match; each bean adds one should
        // clause.
        BoolQueryBuilder query = QueryBuilders.boolQuery().minimumShouldMatch(1);
        for (MsUnsatisfiedAuthPageBean bean : unsatisfiedAuthPageBeans) {
            BoolQueryBuilder rule = EsCondition.and(getQueryBuilderByGroups(bean.getParamGroups()));
            // Auth groups go through orGroups directly, so empty auth groups add no exclusion
            // rather than a match-all that would exclude everything.
            QueryBuilder auth = orGroups(bean.getParamGroupsForAuth());
            if (auth != null) {
                rule.mustNot(auth);
            }
            query.should(rule);
        }
        return query;
    }

    /**
     * 各组之间为或；没有有效条件时返回 null
     */
    private static QueryBuilder orGroups(List<MsPimInvoiceParamGroup> paramGroups) {
        if (CollectionUtils.isEmpty(paramGroups)) {
            return null;
        }
        // Each group is a should clause, and at least one is required, which gives OR between
        // groups.
        BoolQueryBuilder groups = QueryBuilders.boolQuery().minimumShouldMatch(1);
        for (MsPimInvoiceParamGroup group : paramGroups) {
            if (CollectionUtils.isEmpty(group.getParams())) {
                continue;
            }
            BoolQueryBuilder and = QueryBuilders.boolQuery();
            for (MsPimInvoiceParam param : group.getParams()) {
                // Filter clauses AND the params without scoring. A value a#b#c becomes
                // EsCondition.in with a, b and c, and the Object[] cast passes the split array as
                // the varargs list.
                and.filter("in".equals(param.getParamCondition())
                        ? EsCondition.in(param.getParamKey(), (Object[]) param.getParamValue().split("#"))
                        : EsCondition.eq(param.getParamKey(), param.getParamValue()));
            }
            groups.should(and);
        }
        // Null when every group had empty params.
        return groups.should().isEmpty() ? null : groups;
    }
}
