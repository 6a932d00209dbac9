/*
 * Builds Elasticsearch queries over one configured invoice index and returns either a page of
 * invoice rows or four amount totals. Each public entry point takes parameter groups from the
 * request, may append a purchaser-org filter plus default status and blackStatus conditions,
 * converts camelCase keys to underscore field names, and hands the groups to EsTools to build a
 * single QueryBuilder. pageQuery or amountAggregationQuery then runs the search; pageQuery also
 * normalises amount and time values in every hit and maps keys back to camelCase. Parameter group
 * lists taken from the request are extended and rewritten in place along the way.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregation;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsPimUnsatisfiedAuthPageRequest;
import com.calnelor.phoenix.pim.client.model.MsUnsatisfiedAuthPageBean;
import com.calnelor.phoenix.pim.common.enums.AmountFieldsEnum;
import com.calnelor.phoenix.pim.common.enums.TimeFieldsEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.es.EsTools;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.script.Script;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.metrics.sum.Sum;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class EsQueryService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(EsQueryService.class);

    /**
     * Raw value that pageQuery, like ES_INIT_DATE, treats as an unset time field and replaces with
     * an empty string.
     */
    private static final String UNIT_TOMESTAMP_INIT = "14400000";

    /**
     * Pattern for turning date strings from the index into epoch milliseconds; the +0800 suffix is
     * literal text in a SimpleDateFormat pattern, so the parsed instant follows the JVM default
     * time zone.
     */
    private static final String ES_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS+0800";
    private static final String ES_INIT_DATE = "1970-01-01T12:00:00.000+0800";

    /**
     * Per-document script for the effective tax sum: it takes effective_tax_amount, or tax_amount
     * when that value is 0, so a document with effective 0 and tax 13.00 contributes 13.00.
     */
    private static final String EFFECTIVE_TAX_AMOUNT_SCRIPT = "if (doc['effective_tax_amount'].value == 0){" +
            "doc['tax_amount'].value} else { doc['effective_tax_amount'].value}";

    @Autowired
    private Client client;

    @Value("${pim.elasticsearch.esIndex}")
    String esIndex;
    /**
     * Compared with the request's user group id; on a match every parameter group also gets a
     * blackStatus = 0 condition.
     */
    @Value("${cge.groupId}")
    String cgeGroupId;

    //从es查询列表
    public MsPimInvoiceGetPageResponse listInvoiceBySelective(MsPimInvoiceGetPageRequest request) {
        // Runs the caller's parameter groups as given, with no org, status or blackStatus
        // conditions added, unlike getPage.
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        Integer pageIndex = request.getPageIndex();
        Integer pageRowCount = request.getPageRowCount();
        List<String> fields = request.getFields();
        List<String> orders = request.getOrders();
        List<String> orderSort = request.getOrderSort();
        List<MsPimInvoiceParamGroup> paramGroups = request.getParamGroups();
        //实体字段转化为发票查询字段
        paramGroupKeyFormat(paramGroups);
        QueryBuilder queryBuilderByGroups = EsTools.getQueryBuilderByGroups(paramGroups);
        return pageQuery(response, pageIndex, pageRowCount, fields, orders, orderSort, queryBuilderByGroups);
    }

    /**
     * 分页查询
     *
     * @param request        --
     * @param isIgnoreOrgId  --
     */
    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean isIgnoreOrgId) {
        // An empty or null org list ends the call before any search, returning code 0 with a
        // no-permission message.
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        //取orgIdList
        List<Long> orgIdList = request.getOrgIds();
        if (CollectionUtils.isEmpty(orgIdList)){
            return response.code(0).message("无访问权限");
        }
        Integer pageIndex = request.getPageIndex();
        Integer pageRowCount = request.getPageRowCount();
        List<String> fields = request.getFields();
        List<String> orders = request.getOrders();
        List<String> orderSort = request.getOrderSort();

        // A null group list is replaced by a new list; otherwise the request's own list is
        // extended in place by the steps below.
        List<MsPimInvoiceParamGroup> paramGroups = request.getParamGroups() == null ? new ArrayList<>() : request.getParamGroups();
        //添加权限orgId过滤
        if (!isIgnoreOrgId){
            // When isIgnoreOrgId is false this also guarantees at least one group, since an empty
            // list receives a new group holding only the org filter.
            commonDealOrgIdList(orgIdList,paramGroups);
        }
        // Defaults are added only when groups exist; with isIgnoreOrgId true and no groups, the
        // search runs with no status condition at all.
        if ( !CommonUtils.isEmpty(paramGroups)){
            //cge用户增加blackStatus为0的筛选条件
            if (cgeGroupId.equals(String.valueOf(request.getUserGroupId()))){
                MsPimInvoiceParam param = new MsPimInvoiceParam();
                param.setParamCondition("eq");
                param.setParamKey("blackStatus");
                param.setParamValue("0");
                paramGroups.forEach(group -> group.addParamsItem(param));
            }
            //增加查询状态 0 1 2 3 4 7 8
            MsPimInvoiceParam param = new MsPimInvoiceParam();
            param.setParamCondition("in");
            param.setParamKey("status");
            param.setParamValue("0#1#2#3#4#7#8");
            // One param instance is shared by all groups; its value is the '#'-separated list read
            // by the in condition.
            paramGroups.forEach(group -> group.addParamsItem(param));
        }
        //实体字段转化为发票查询字段
        paramGroupKeyFormat(paramGroups);
        QueryBuilder queryBuilderByGroups = EsTools.getQueryBuilderByGroups(paramGroups);
        return pageQuery(response, pageIndex, pageRowCount, fields, orders, orderSort, queryBuilderByGroups);
    }

    /**
     * 实体字段转化为发票查询字段
     * @param paramGroups --
     */
    private void paramGroupKeyFormat(List<MsPimInvoiceParamGroup> paramGroups) {
        //实体字段转化为发票查询字段
        paramGroups.forEach(group -> {
            // Rewrites every param key in place through humpToUnderline; each group must carry a
            // non-null params list.
            group.getParams().forEach(param -> {
                String key = param.getParamKey();
                //转成下划线
                param.setParamKey(PimCommonTools.humpToUnderline(key));
            });
        });
    }

    /**
     * 聚合查询
     *
     * @param request        --
     */
    public MsInvoiceAmountAggregationResponse amountAggregation(MsInvoiceAmountAggregationRequest request) {

        // Same filtering as getPage with the org filter always applied, but the result is four
        // amount sums instead of rows.
        MsInvoiceAmountAggregationResponse response = new MsInvoiceAmountAggregationResponse();
        //金额合计
        MsInvoiceAmountAggregation invoiceAmountAggregation = new MsInvoiceAmountAggregation();
        //取orgIdList
        List<Long> orgIdList = request.getOrgIds();
        if (CollectionUtils.isEmpty(orgIdList)){
            // Unlike getPage, an empty org list here returns Response.Fail as the code.
            return response.code(Response.Fail).message("无访问权限");
        }
        List<MsPimInvoiceParamGroup> paramGroups = request.getParamGroups() == null ? new ArrayList<>() : request.getParamGroups();
        //添加权限orgId过滤
        commonDealOrgIdList(orgIdList,paramGroups);
        //给定权限类型，且筛选条件非空，增加默认条件 状态为0 1 2 3 4 7 8
        if ( request.getUserGroupId() != null && !CommonUtils.isEmpty(paramGroups)){
            //cge用户增加blackStatus为0的筛选条件
            if (cgeGroupId.equals(request.getUserGroupId().toString())){
                MsPimInvoiceParam param = new MsPimInvoiceParam();
                param.setParamCondition("eq");
                param.setParamKey("blackStatus");
                param.setParamValue("0");
                paramGroups.forEach(group -> group.addParamsItem(param));
            }
            //增加查询状态 0 1 2 3 4 7 8
            MsPimInvoiceParam param = new MsPimInvoiceParam();
            param.setParamCondition("in");
            param.setParamKey("status");
            param.setParamValue("0#1#2#3#4#7#8");
            paramGroups.forEach(group -> group.addParamsItem(param));
        }
        //实体字段转化为发票查询字段
        paramGroupKeyFormat(paramGroups);
        QueryBuilder queryBuilderByGroups = EsTools.getQueryBuilderByGroups(paramGroups);
        return amountAggregationQuery(queryBuilderByGroups, invoiceAmountAggregation, response);
    }

    public MsPimInvoiceGetPageResponse getUnsatisfiedAuthPage(MsPimUnsatisfiedAuthPageRequest request) {
        // Each request bean is copied into a new bean whose normal groups get the org filter and
        // key conversion while its auth groups get key conversion only; EsTools then merges all
        // beans into one query for pageQuery.
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        //取orgIdList
        List<Long> orgIdList = request.getOrgIds();
        if (CollectionUtils.isEmpty(orgIdList)){
            return response.code(0).message("无访问权限");
        }
        Integer pageIndex = request.getPageIndex();
        Integer pageRowCount = request.getPageRowCount();
        List<String> fields = request.getFields();
        List<String> orders = request.getOrders();
        List<String> orderSort = request.getOrderSort();
        //未满足认证的发票集合
        List<MsUnsatisfiedAuthPageBean> unsatisfiedAuthPageBeanList = new ArrayList<>();
        for (MsUnsatisfiedAuthPageBean unsatisfiedAuthPageBean : request.getUnsatisfiedAuthPageBeanList()) {
            //重新实例化一个对象
            MsUnsatisfiedAuthPageBean newUnsatisfiedBean = new MsUnsatisfiedAuthPageBean();
            //取出paramGroups
            List<MsPimInvoiceParamGroup> paramGroups = unsatisfiedAuthPageBean.getParamGroups() == null ? new ArrayList<>() : unsatisfiedAuthPageBean.getParamGroups();
            // The auth groups are used as given apart from key conversion; the org filter is never
            // added to them.
            List<MsPimInvoiceParamGroup> paramGroupsForAuth = unsatisfiedAuthPageBean.getParamGroupsForAuth();

            //添加权限orgId过滤
            commonDealOrgIdList(orgIdList,paramGroups);
            //实体字段转化为发票查询字段
            paramGroupKeyFormat(paramGroups);
            newUnsatisfiedBean.setParamGroups(paramGroups);

            //实体字段转化为发票查询字段
            paramGroupKeyFormat(paramGroupsForAuth);
            //向新对象中设置认证条件
            newUnsatisfiedBean.setParamGroupsForAuth(paramGroupsForAuth);
            //将设置认证条件后的对象放入新集合
            unsatisfiedAuthPageBeanList.add(newUnsatisfiedBean);
        }
        QueryBuilder queryBuilderByGroups = EsTools.getQueryBuilderByGroupsForUnsatisfiedAuth(unsatisfiedAuthPageBeanList);
        return pageQuery(response, pageIndex, pageRowCount, fields, orders, orderSort, queryBuilderByGroups);
    }

    /**
     * 未满足认证条件的发票集合的合计数值
     * @param request --
     * @return --
     */
    public MsInvoiceAmountAggregationResponse amountAggregationForUnsatisfied(MsPimUnsatisfiedAuthPageRequest request) {

        // Builds the same merged query as getUnsatisfiedAuthPage but returns the four amount
        // totals through amountAggregationQuery instead of a page.
        MsInvoiceAmountAggregationResponse response = new MsInvoiceAmountAggregationResponse();
        //合计金额
        MsInvoiceAmountAggregation invoiceAmountAggregation = new MsInvoiceAmountAggregation();
        //取orgIdList
        List<Long> orgIdList = request.getOrgIds();
        if (CollectionUtils.isEmpty(orgIdList)){
            return response.code(0).message("无访问权限");
        }
        //未满足认证的发票集合
        List<MsUnsatisfiedAuthPageBean> unsatisfiedAuthPageBeanList = new ArrayList<>();
        for (MsUnsatisfiedAuthPageBean unsatisfiedAuthPageBean : request.getUnsatisfiedAuthPageBeanList()) {
            //重新实例化一个对象
            MsUnsatisfiedAuthPageBean newUnsatisfiedBean = new MsUnsatisfiedAuthPageBean();
            //取出paramGroups
            List<MsPimInvoiceParamGroup> paramGroups = unsatisfiedAuthPageBean.getParamGroups() == null ? new ArrayList<>() : unsatisfiedAuthPageBean.getParamGroups();
            List<MsPimInvoiceParamGroup> paramGroupsForAuth = unsatisfiedAuthPageBean.getParamGroupsForAuth();

            //添加权限orgId过滤
            commonDealOrgIdList(orgIdList,paramGroups);
            //实体字段转化为发票查询字段
            paramGroupKeyFormat(paramGroups);
            newUnsatisfiedBean.setParamGroups(paramGroups);

            //实体字段转化为发票查询字段
            paramGroupKeyFormat(paramGroupsForAuth);
            //向新对象中设置认证条件
            newUnsatisfiedBean.setParamGroupsForAuth(paramGroupsForAuth);
            //将设置认证条件后的对象放入新集合
            unsatisfiedAuthPageBeanList.add(newUnsatisfiedBean);
        }
        QueryBuilder queryBuilderByGroups = EsTools.getQueryBuilderByGroupsForUnsatisfiedAuth(unsatisfiedAuthPageBeanList);
        return amountAggregationQuery(queryBuilderByGroups, invoiceAmountAggregation, response);
    }
    /**
     * Shared search and mapping step for the page endpoints; it converts the fields and orders
     * lists to underscore names in place before using them.
     */
    private MsPimInvoiceGetPageResponse pageQuery(MsPimInvoiceGetPageResponse response, Integer pageIndex, Integer pageRowCount,
                                                  List<String> fields, List<String> orders, List<String> orderSort, QueryBuilder queryBuilderByGroups) {
        //相应字段转下划线
        PimCommonTools.humpToUnderlineBath(fields);
        PimCommonTools.humpToUnderlineBath(orders);
        SearchRequestBuilder searchRequestBuilder = client.prepareSearch(esIndex);
        // pageIndex is 1-based: page 3 with 20 rows gives from = (3 - 1) * 20 = 40; if either
        // value is null the first 20 hits are returned.
        if (pageIndex != null && pageRowCount != null) {
            searchRequestBuilder.setFrom((pageIndex - 1) * pageRowCount).setSize(pageRowCount);
        } else {
            searchRequestBuilder.setFrom(0).setSize(20);
        }
        // Source filtering returns only the requested fields; with no fields the whole document
        // comes back.
        if (!CommonUtils.isEmpty(fields)) {
            String[] fieldNames = fields.stream().toArray(String[]::new);
            searchRequestBuilder.setFetchSource(fieldNames, null);
        }
        // DFS_QUERY_THEN_FETCH first collects term statistics from all shards, so scoring uses
        // index-wide frequencies rather than per-shard ones.
        searchRequestBuilder.setQuery(queryBuilderByGroups).setSearchType(SearchType.DFS_QUERY_THEN_FETCH);
        List<FieldSortBuilder> orderByList = Lists.newArrayList();
        // Sorting applies only when both lists are non-empty and equal in length; any direction
        // other than exactly "asc" sorts descending, and a size mismatch drops every sort.
        if(!CollectionUtils.isEmpty(orders)&&!CollectionUtils.isEmpty(orderSort)&&orders.size()==orderSort.size()){
            for(int i = 0; i < orders.size(); i++){
                if("asc".equals(orderSort.get(i))){
                    orderByList.add(SortBuilders.fieldSort(orders.get(i)).order(SortOrder.ASC));
                }else {
                    orderByList.add(SortBuilders.fieldSort(orders.get(i)).order(SortOrder.DESC));
                }
            }
        }
        orderByList.forEach(fieldSortBuilder -> searchRequestBuilder.addSort(fieldSortBuilder));
        Long total = 0L;
        List<MsPimInvoiceRow> result = Lists.newArrayList();
        try {
            logger.info("getPageDSL:\n{}", searchRequestBuilder.toString());
            SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
            logger.info("getPageDSL,consuming time:{} ms", searchResponse.getTook().getMillis());
            SearchHit[] hits = searchResponse.getHits().getHits();
            // Total is the full match count for the query, not the number of hits on this page.
            total = searchResponse.getHits().getTotalHits();
            logger.info("getPageDSL,total:{}", total);
            //json字符串改为list
            List<Map<String , Object>> tmp = new ArrayList<>();
            Arrays.stream(hits).forEach(hit->{
                Map<String , Object> map= new HashMap<>();
                hit.getSourceAsMap().entrySet().forEach( entry ->{
                    Object value = entry.getValue();
                    String key = entry.getKey();
                    //金额，去除多余的前缀0
                    if (AmountFieldsEnum.containsIgnoreUnderline(key) && !CommonUtils.isEmpty(value)){
                        value = value.toString().replaceAll("^0+(?=\\d)", "");
                    } else if(TimeFieldsEnum.containsIgnoreUnderline(key) && !CommonUtils.isEmpty(value)){
                        // Both placeholder forms of an unset time, raw number or initial date
                        // string, are returned as an empty string.
                        if(UNIT_TOMESTAMP_INIT.equals(value.toString()) || ES_INIT_DATE.equals(value.toString())){
                            value = "";
                        }else if(PimCommonTools.isEsDate(value.toString())){
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ES_DATE_PATTERN);
                            Date date = null;
                            try {
                                date = simpleDateFormat.parse(value.toString());
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            value = date.getTime();
                        }
                    }
                    //转回驼峰
                    map.put(PimCommonTools.underlineToHump(key), value);

                } );
                tmp.add(map);
            });
            // The maps are serialised to JSON and read back as MsPimInvoiceRow objects rather than
            // mapped field by field.
            String esResultStr = JsonUtils.writeObjectToJson(tmp);
            result = JsonUtils.writeJsonToListObject(esResultStr, MsPimInvoiceRow.class);
        } catch (Exception e) {
            logger.error("getPageES查询异常:{}", e);
            return response.code(ResultCode.INTERFACE_INNER_INVOKE_ERROR.getCode()).message("查询异常");
        }
        response.setResult(result);
        // The long hit count is narrowed to int for the response.
        response.setTotal(total.intValue());
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }


    /**
     * 聚合查询
     * @param queryBuilderByGroups --
     * @param invoiceAmountAggregation --
     * @param response --
     * @return --
     */
    private MsInvoiceAmountAggregationResponse amountAggregationQuery(QueryBuilder queryBuilderByGroups,
                                                                      MsInvoiceAmountAggregation invoiceAmountAggregation,
                                                                      MsInvoiceAmountAggregationResponse response) {

        // Runs one search with four sum aggregations over the filtered invoices; the hits
        // themselves are never read.
        SearchRequestBuilder searchRequestBuilder = client.prepareSearch(esIndex);
        AggregationBuilder aggregationBuilder1 = AggregationBuilders.sum("amountWithoutTaxSum").field("amount_without_tax");
        AggregationBuilder aggregationBuilder2 = AggregationBuilders.sum("amountWithTaxSum").field("amount_with_tax");
        AggregationBuilder aggregationBuilder3 = AggregationBuilders.sum("taxAmountSum").field("tax_amount");
        // Combines a field with the script, so the effective tax sum uses the fallback to
        // tax_amount described at the script constant.
        AggregationBuilder aggregationBuilder4 = AggregationBuilders.sum("effectiveTaxAmountSum")
                .field("effective_tax_amount").script(new Script(EFFECTIVE_TAX_AMOUNT_SCRIPT));
        searchRequestBuilder.addAggregation(aggregationBuilder1);
        searchRequestBuilder.addAggregation(aggregationBuilder2);
        searchRequestBuilder.addAggregation(aggregationBuilder3);
        searchRequestBuilder.addAggregation(aggregationBuilder4);
        searchRequestBuilder.setQuery(queryBuilderByGroups).setSearchType(SearchType.DFS_QUERY_THEN_FETCH);
        try {
            logger.info("amountAggregation聚合查询语句:\n{}", searchRequestBuilder.toString());
            SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
            logger.info("amountAggregation查询耗时:{} ms", searchResponse.getTook().getMillis());
            logger.info("amountAggregation发票总数量:{}", searchResponse.getHits().getTotalHits());
            Sum amountWithoutTaxSum = searchResponse.getAggregations().get("amountWithoutTaxSum");
            Sum amountWithTaxSum = searchResponse.getAggregations().get("amountWithTaxSum");
            Sum taxAmountSum = searchResponse.getAggregations().get("taxAmountSum");
            Sum effectiveTaxAmountSum = searchResponse.getAggregations().get("effectiveTaxAmountSum");

            // Each double sum goes through String.valueOf into a BigDecimal and back to a string,
            // for example 1234.5 becomes "1234.5".
            invoiceAmountAggregation
                    .setAmountWithoutTaxSum(new BigDecimal(String.valueOf(amountWithoutTaxSum.getValue())).toString());

            invoiceAmountAggregation
                    .setAmountWithTaxSum(new BigDecimal(String.valueOf(amountWithTaxSum.getValue())).toString());

            invoiceAmountAggregation
                    .setTaxAmountSum(new BigDecimal(String.valueOf(taxAmountSum.getValue())).toString());

            invoiceAmountAggregation
                    .setEffectiveTaxAmountSum(new BigDecimal(String.valueOf(effectiveTaxAmountSum.getValue())).toString());

        } catch (Exception e) {
            logger.error("amountAggregation聚合查询异常:{}", e);
            // Any failure returns an inner-invoke error code, and the aggregation object is not
            // attached to the response.
            return response.code(ResultCode.INTERFACE_INNER_INVOKE_ERROR.getCode()).message("聚合查询异常");
        }
        return response.code(ResultCode.SUCCESS.code()).message("成功").result(invoiceAmountAggregation);
    }

    /**
     * Turns the org ids into one in condition on purchaserOrgId and adds it to the groups; callers
     * reject an empty org list before calling, which the substring below depends on.
     */
    private void commonDealOrgIdList(List<Long> orgIdList, List<MsPimInvoiceParamGroup> paramGroups) {
        //组装权限信息，并加入查询参数组
        StringBuilder orgIdSB = new StringBuilder();
        for (Long orgId : orgIdList) {
            orgIdSB.append(orgId).append("#");
        }
        // Ids are joined with '#' and cut at the last one: [5, 9] builds "5#9#", which becomes
        // "5#9".
        String orgIdStr = orgIdSB.substring(0, orgIdSB.lastIndexOf("#"));
        logger.info("权限信息，orgIdStr[{}]", orgIdStr);
        MsPimInvoiceParam orgIdParam = new MsPimInvoiceParam();
        orgIdParam.setParamKey("purchaserOrgId");
        orgIdParam.setParamValue(orgIdStr);
        orgIdParam.setParamCondition("in");
        //组装与条件组,如无查询条件，新增条件组
        if (CollectionUtils.isEmpty(paramGroups)) {
            MsPimInvoiceParamGroup paramGroup = new MsPimInvoiceParamGroup();
            List<MsPimInvoiceParam> paramList = new ArrayList<>();
            paramList.add(orgIdParam);
            paramGroup.setParams(paramList);
            paramGroups.add(paramGroup);

        } else { //纯粹的与条件
            //与条件
            for (MsPimInvoiceParamGroup paramGroup : paramGroups) {
                // The same param object is appended to every existing group, so each group carries
                // the org restriction.
                paramGroup.getParams().add(orgIdParam);
            }
        }
    }
}
