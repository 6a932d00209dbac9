/*
 * Holds constant tables used for invoice syncing and export. These are a priority per sync origin,
 * lists naming the invoice attributes each origin may write, and matched key, header and alignment
 * lists for the customs payment-note and customs-declaration exports. The map and every list are
 * unmodifiable, so callers can share them but must copy them before changing anything.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步字段表、来源优先级与导出列表
 */
public final class PimCommonUtil {

    private PimCommonUtil() {
    }

    /**
     * 同步来源优先级：请求来源优先级大于等于发票现有来源时可覆盖，否则只能补充；补偿来源与原来源相同
     */
    public static final Map<Integer, Integer> SYNC_PRIORITY;

    static {
        // Each origin and its make-up variant get the same number, and a higher number wins. Under
        // the rule stated above, a VERIFY request (4) may overwrite data from RECOGNIZE (1), while
        // RECOGNIZE may only fill gaps left by VERIFY.
        Map<Integer, Integer> priority = new HashMap<>();
        priority.put(PimOriginEnum.RECOGNIZE.code(), 1);
        priority.put(PimOriginEnum.RECOGNIZE_MAKEUP.code(), 1);
        priority.put(PimOriginEnum.SELLER_MANUAL.code(), 2);
        priority.put(PimOriginEnum.SELLER_MANUAL_MAKEUP.code(), 2);
        // The extract and direct seller origins share priority 3, so under the equal-or-higher
        // rule each may overwrite the other.
        priority.put(PimOriginEnum.SELLER_EXTRACT.code(), 3);
        priority.put(PimOriginEnum.SELLER_EXTRACT_MAKEUP.code(), 3);
        priority.put(PimOriginEnum.SELLER_DIRECT.code(), 3);
        priority.put(PimOriginEnum.SELLER_DIRECT_MAKEUP.code(), 3);
        priority.put(PimOriginEnum.VERIFY.code(), 4);
        priority.put(PimOriginEnum.VERIFY_MAKEUP.code(), 4);
        priority.put(PimOriginEnum.AUTH.code(), 4);
        priority.put(PimOriginEnum.AUTH_MAKEUP.code(), 4);
        // The map is read-only once wrapped, so put throws UnsupportedOperationException; get for
        // an origin not listed returns null.
        SYNC_PRIORITY = Collections.unmodifiableMap(priority);
    }

    /**
     * 各来源都可写的发票票面字段
     */
    public static final List<String> SYNC_COMM_FIELDS_MAIN = list("invoiceType", "paperDrewDate", "amountWithTax",
            "amountWithoutTax", "taxAmount", "taxRate", "checkCode", "machineCode", "cipherText", "remark",
            "purchaserName", "purchaserTaxNo", "purchaserAddrTel", "purchaserBankNameAccount", "sellerName",
            "sellerTaxNo", "sellerAddrTel", "sellerBankNameAccount", "invoicerName", "checkerName", "cashierName");

    /**
     * 影像识别字段
     */
    public static final List<String> SYNC_RECOGNIZE_FIELDS_MAIN = list("recogInvoiceId", "recogUserName",
            "recogInvoiceImageUrl", "recogDeductionImageUrl", "businessTag");

    /**
     * 国税验真字段
     */
    public static final List<String> SYNC_VERIFY_FIELDS_MAIN = list("veriInvoiceId", "veriUserName");

    /**
     * 国税底账字段
     */
    public static final List<String> SYNC_AUTH_FIELDS_MAIN = list("taxInvoiceId", "authStatus", "authStyle",
            "authTaxPeriod", "authBussiDate", "authUse", "effectiveTaxAmount");

    /**
     * 销方直连/抽取/手工回填字段
     */
    public static final List<String> SYNC_SELLER_DIRECT_FIELDS_MAIN = list("bussinessNo", "redNotificationNo");

    /**
     * Holds the same two fields as the direct and manual lists, but changing one of the three
     * lists does not change the others.
     */
    public static final List<String> SYNC_SELLER_EXTRACT_FIELDS_MAIN = list("bussinessNo", "redNotificationNo");

    public static final List<String> SYNC_SELLER_MANUAL_FIELDS_MAIN = list("bussinessNo", "redNotificationNo");

    /**
     * 发票明细字段
     */
    public static final List<String> SYNC_INVOICE_ITEM_FIELDS = list("cargoCode", "cargoName", "itemSpec",
            "quantityUnit", "quantity", "taxRate", "unitPrice", "taxAmount", "amountWithTax", "amountWithoutTax",
            "discountTax", "discountWithTax", "discountRate", "taxItem", "goodsNoVer", "goodsTaxNo", "goodsErpNo",
            "plateNumber", "vehicleType", "tollStartDate", "tollEndDate", "taxPreFlag", "taxPreContent",
            "taxRateType", "taxDedunction", "discountFlag", "priceMethod");

    /**
     * 缴款书导出：属性、表头、对齐（三者按位置对应）
     */
    public static final List<String> COVERING_WARRANT_EXPORT_KEY_LIST = list("id", "taxBillNo", "customName",
            "payerName", "issuingDate", "electronicPayPeriod", "declarationFormNo", "contractNo", "taxType",
            "totalAmount", "deductionMonth", "auditStatus", "chargeUpStatus", "remark");
    /**
     * Must match the key list in length and order, since export column i uses key i, header i and
     * alignment i; all three lists have 14 entries.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_NAME_LIST = list("缴款书ID", "税单号码", "海关名称",
            "缴款单位名称", "填发日期", "电子缴款期限", "报关单号", "合同号码", "税种",
            "合计金额", "抵扣月份", "稽核状态", "记账状态", "备注");
    /**
     * Each entry must be a HorizontalAlignment constant name, because PimExcelUtil passes it to
     * valueOf; a misspelt name throws IllegalArgumentException.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_ALIGN_LIST = list("LEFT", "LEFT", "LEFT",
            "LEFT", "CENTER", "CENTER", "LEFT", "LEFT", "LEFT",
            "RIGHT", "CENTER", "CENTER", "CENTER", "LEFT");

    /**
     * The item sheet follows the same positional rule with 10 columns. Its first column,
     * coveringId, carries the same header as the warrant id in the main sheet.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_ITEM_KEY_LIST = list("coveringId", "goodsNo", "cargoName",
            "goodsQuantity", "goodsUnit", "dutiableValue", "taxRate", "taxAmount", "currency", "exchangeRate");
    public static final List<String> COVERING_WARRANT_EXPORT_ITEM_NAME_LIST = list("缴款书ID", "商品代码", "商品名称",
            "数量", "单位", "完税价格", "税率", "税款金额", "外汇币别", "外汇汇率");
    public static final List<String> COVERING_WARRANT_EXPORT_ITEM_ALIGN_LIST = list("LEFT", "LEFT", "LEFT",
            "RIGHT", "CENTER", "RIGHT", "RIGHT", "RIGHT", "CENTER", "RIGHT");

    /**
     * 报关单导出
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_KEY_LIST = list("id", "customsCode", "declareDate",
            "exportDate", "consignName", "companyName", "sendName", "exportPort", "deliveryNo", "contractNo",
            "tradeMode", "totalAmount");
    /**
     * Twelve headers match the twelve keys and alignments by position; the dates are centred and
     * the total is right-aligned.
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_NAME_LIST = list("报关单ID", "海关编号", "申报日期",
            "出口日期", "收发货人", "公司名称", "生产销售单位", "出口口岸", "提运单号", "合同协议号",
            "贸易方式", "总价");
    public static final List<String> CUSTOM_PAGE_EXPORT_ALIGN_LIST = list("LEFT", "LEFT", "CENTER",
            "CENTER", "LEFT", "LEFT", "LEFT", "LEFT", "LEFT", "LEFT",
            "LEFT", "RIGHT");

    /**
     * Item columns, 10 in each list; customsId shares its header with the declaration id in the
     * main sheet.
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_ITEM_KEY_LIST = list("customsId", "itemNo", "cargoNo",
            "cargoName", "itemSpec", "quantity", "quantityUnit", "unitPrice", "totalAmount", "currency");
    public static final List<String> CUSTOM_PAGE_EXPORT_ITEM_NAME_LIST = list("报关单ID", "项号", "商品编号",
            "商品名称", "规格型号", "数量", "单位", "单价", "总价", "币制");
    public static final List<String> CUSTOM_PAGE_EXPORT_ITEM_ALIGN_LIST = list("LEFT", "CENTER", "LEFT",
            "LEFT", "LEFT", "RIGHT", "CENTER", "RIGHT", "RIGHT", "CENTER");

    /**
     * Wraps the fixed-size Arrays.asList view as unmodifiable, so neither set nor add works on the
     * returned list.
     */
    private static List<String> list(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }
}
