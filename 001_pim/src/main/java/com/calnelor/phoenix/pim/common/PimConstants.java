/*
 * Collects shared constants for the module: the payment-status import template path and sheet
 * name, key prefixes, operator keywords, numeric zeros, a batch size, date formats, and the
 * OperateRange enum, which maps group and company scope to 1 and 2.
 */
package com.calnelor.phoenix.pim.common;

public class PimConstants {

    public final static String UNDERLINE = "_";

    /**
     * Resolves to "blackListTag_" because UNDERLINE is concatenated when the class initialises, so
     * any text appended later follows the underscore; for example, "blackListTag_" + 42 gives
     * "blackListTag_42".
     */
    public static final String BLACK_LIST_TAG = "blackListTag" + UNDERLINE;

    public static final String MODIFY_PAYMENT_STATUS_TEMPLATE = "template/import/invoiceModifyPaymentStatusTemplate.xlsx";
    
    public static final String PAYMENT_STATUS_SHEETNAME = "付款状态修改列表";
    
    public static final Integer MODIFY_PAYMENT_STATUS_UPLOAD_FILE_SIZE = 2097152;

    public static final Integer CONNECT_OUT_TIME = 15000;

    public static final String APPID = "phoenix-pim-service";
    public static final String PIM_GET_MIDDLE_TOKEN = "pimGetMiddleToken";
    public static final String MATCH_RULES_TYPE = "matchRulesType";
    /**
     * Like BLACK_LIST_TAG, this value ends in the underscore and resolves to "getTenantOrgId_".
     */
    public static final String GET_TENANT_ORGID = "getTenantOrgId" + UNDERLINE;



    public static final String NOTEQ = "noteq";
    public static final String NOTIN = "notIn";
    public static final String ISEMPTY = "isEmpty";

    // 默认的开始日期时间戳
    public static final Long DEFAULT_DATE = 14400000L;
    // 允许认证的日期
    public static final String ALLOW_AUTH_DATE = "20170101";
    public static final String STAR = "*";
    public static final String ZERO_TAX_NO = "000000000000000";

    /**
     * 整数0
     */
    public static final Integer INT_ZERO = 0;

    /**
     * 长整数0
     */
    public static final Long LONG_ZERO = 0L;

    /**
     * 批量处理条数
     */
    public final static int BATCH_COUNT = 500;

    /**
     * 海关 - 发票主表
     */
    public final static String PIM_CUSTOMS = "pim.customs";

    /**
     * 开票日期字符串格式
     */
    public static final String CUSTOMS_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 审核/付款/签收 - 进售项分组规则
     */
    public final static String STANDARD_RULE = "DEFAULT";

    /**
     * 操作范围
     */
    public enum OperateRange {
        /**
         * GROUP carries 1 and COMPANY carries 2, and range() returns them as boxed Integers, so
         * compare them with equals against stored scope values.
         */
        GROUP(1), COMPANY(2);
        private Integer range;

        OperateRange(Integer range) {
            this.range = range;
        }

        public Integer range() {
            return this.range;
        }

        ;

    }

}
