/*
 * Static helpers that build Elasticsearch query clauses for combining into search requests. The
 * Map-based helpers turn each key and value into a term clause. They return null for a null or
 * empty map, so callers must skip a null result, and keys must be Strings or the cast fails. The
 * other helpers wrap a single clause or build term, terms, range or script queries directly.
 * Nothing is kept between calls.
 */
package com.calnelor.phoenix.pim.es;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.script.Script;

public class EsCondition {

    /**
     * Every pair must match exactly: {status: 1, type: 2} needs both status 1 and type 2.
     */
    public static BoolQueryBuilder and(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (Object filed : maps.keySet()) {
            bqb.must(QueryBuilders.termQuery((String) filed, maps.get(filed)));
        }
        return bqb;
    }

    public static BoolQueryBuilder and(final QueryBuilder queryBuilder) {
        return QueryBuilders.boolQuery().must(queryBuilder);
    }

    /**
     * Builds the same query as not(Map): a document is excluded if any listed pair matches.
     */
    public static QueryBuilder andNot(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (Object filed : maps.keySet()) {
            bqb.mustNot(QueryBuilders.termQuery((String) filed, maps.get(filed)));
        }
        return bqb;
    }

    public static BoolQueryBuilder andNot(final QueryBuilder queryBuilder) {
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    /**
     * 列出的字段都有数据
     *
     * @param fields 字段列表
     * @return andExists条件
     */
    public static BoolQueryBuilder andExists(final List<String> fields) {
        // An empty list gives an empty bool query; unlike the Map helpers, this one never returns
        // null.
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (String field : fields) {
            bqb.must(QueryBuilders.existsQuery(field));
        }
        return bqb;
    }

    public static QueryBuilder isNotNull(final String field) {
        return QueryBuilders.existsQuery(field);
    }

    public static BoolQueryBuilder isNull(final String field) {
        return QueryBuilders.boolQuery().mustNot(QueryBuilders.existsQuery(field));
    }

    /**
     * A bool with only should clauses requires at least one of them to match, so this reads as
     * field1=v1 OR field2=v2.
     */
    public static BoolQueryBuilder or(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (Object filed : maps.keySet()) {
            bqb.should(QueryBuilders.termQuery((String) filed, maps.get(filed)));
        }
        return bqb;
    }

    public static BoolQueryBuilder or(final QueryBuilder queryBuilder) {
        return QueryBuilders.boolQuery().should(queryBuilder);
    }

    /**
     * Matches when at least one pair differs. With {a: 1, b: 2}, only documents having both a=1
     * and b=2 are left out.
     */
    public static BoolQueryBuilder orNot(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (Object filed : maps.keySet()) {
            bqb.should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termQuery((String) filed, maps.get(filed))));
        }
        return bqb;
    }

    public static BoolQueryBuilder orNot(final QueryBuilder queryBuilder) {
        return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(queryBuilder));
    }

    public static BoolQueryBuilder not(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        BoolQueryBuilder bqb = QueryBuilders.boolQuery();
        for (Object filed : maps.keySet()) {
            bqb.mustNot(QueryBuilders.termQuery((String) filed, maps.get(filed)));
        }
        return bqb;
    }

    /**
     * This Object overload passes vals to termsQuery as a single value, so it excludes one term. A
     * Collection argument picks the overload below and excludes each element.
     */
    public static BoolQueryBuilder notIn(final String field, final Object vals) {
        return QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals));
    }

    public static BoolQueryBuilder notIn(final String field, final Collection<?> vals) {
        return QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals));
    }

    public static BoolQueryBuilder orNotIn(final String field, final Object vals) {
        return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals)));
    }

    public static BoolQueryBuilder orNotIn(final String field, final Collection<?> vals) {
        return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals)));
    }

    /**
     * Each bound is inclusive and is set only when it is non-null and has a non-empty string form.
     * between("amount", null, 100) means amount <= 100; with both bounds missing, the range sets
     * no limits.
     */
    public static QueryBuilder between(final String field, final Object from, final Object to) {
        RangeQueryBuilder query = QueryBuilders.rangeQuery(field);
        if (Objects.nonNull(from) && !Objects.equals("", from.toString())) {
            query.gte(from);
        }
        if (Objects.nonNull(to) && !Objects.equals("", to.toString())) {
            query.lte(to);
        }
        return query;
    }

    public static QueryBuilder in(final String field, final Collection<?> vals) {
        return QueryBuilders.termsQuery(field, vals);
    }

    public static QueryBuilder in(final String field, final Object... vals) {
        return QueryBuilders.termsQuery(field, vals);
    }

    public static QueryBuilder orIn(final String field, final Object... vals) {
        // A bool holding this single should clause matches, on its own, the same documents as in.
        return QueryBuilders.boolQuery().should(QueryBuilders.termsQuery(field, vals));
    }

    public static QueryBuilder orIn(final String field, final Collection<?> vals) {
        return QueryBuilders.boolQuery().should(QueryBuilders.termsQuery(field, vals));
    }

    public static BoolQueryBuilder not(final QueryBuilder queryBuilder) {
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    public static BoolQueryBuilder like(final Map maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }

        BoolQueryBuilder bqb = QueryBuilders.boolQuery();

        // The match clause is required and analyzed; the term clause on the same value is an extra
        // should clause on the exact value.
        for (Object filed : maps.keySet()) {
            bqb.must(QueryBuilders.matchQuery((String) filed, maps.get(filed)));
            // 同时增加按精确值匹配的should条件
            bqb.should(QueryBuilders.termQuery((String) filed, maps.get(filed)));
        }

        return bqb;
    }

    public static BoolQueryBuilder like(final String field, final String value) {
        return QueryBuilders.boolQuery().must(QueryBuilders.matchQuery(field, value))
                .should(QueryBuilders.termQuery(field, value));
    }

    /**
     * A term query is not analyzed, so on a text field it compares against the indexed tokens
     * rather than the whole string.
     */
    public static QueryBuilder eq(final String field, final Object value) {
        return QueryBuilders.termQuery(field, value);
    }

    public static QueryBuilder gt(final String leftField, final String rightField) {
        // Compares two fields with a script whose source comes from EsWhereOpration.GT.calculate.
        // A call with two String arguments always resolves to this overload rather than gt(String,
        // Object). A string literal meant as a value is therefore treated as a field name unless
        // its static type is Object.
        return QueryBuilders.scriptQuery(new Script(EsWhereOpration.GT.calculate(leftField, rightField)));
    }

    public static QueryBuilder gt(final String field, final Object value) {
        return QueryBuilders.rangeQuery(field).gt(value);
    }

    /**
     * The same overload rule as for gt applies to gte, lt and lte.
     */
    public static QueryBuilder gte(final String leftField, final String rightField) {
        return QueryBuilders.scriptQuery(new Script(EsWhereOpration.GTE.calculate(leftField, rightField)));
    }

    public static QueryBuilder gte(final String field, final Object value) {
        return QueryBuilders.rangeQuery(field).gte(value);
    }

    public static QueryBuilder lt(final String leftField, final String rightField) {
        return QueryBuilders.scriptQuery(new Script(EsWhereOpration.LT.calculate(leftField, rightField)));
    }

    public static QueryBuilder lt(final String field, final Object value) {
        return QueryBuilders.rangeQuery(field).lt(value);
    }

    public static QueryBuilder lte(final String leftField, final String rightField) {
        return QueryBuilders.scriptQuery(new Script(EsWhereOpration.LTE.calculate(leftField, rightField)));
    }

    public static QueryBuilder lte(final String field, final Object value) {
        return QueryBuilders.rangeQuery(field).lte(value);
    }
}
