/*
 * Collects the per-invoice results of one batch operation and turns them into a single response.
 * The static builders create result items. add counts each item as a success or a failure and
 * keeps it in insertion order. toResponse compares those counts with the size given at
 * construction to pick the response code and summary. The operation word chosen by the factory
 * methods appears in every message and in remark text.
 */
package com.calnelor.phoenix.pim.data.bo;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResult;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOperateProcessor {

    private static final String UPLOAD = "上传";
    private static final String MODIFY_EXT = "修改拓展字段";
    private static final String INVOICE_TEXT = "发票";
    private static final String SUCCESS_TEXT = "成功";
    private static final String FAILURE_TEXT = "失败";

    private final String operation;
    /**
     * Expected number of results; toResponse compares the counts with this value, not with how
     * many items were actually added.
     */
    private final int size;
    private final List<MsPimInvoiceOperateResult> items;
    private int successCount = 0;
    private int failedCount = 0;

    public InvoiceOperateProcessor(String operation, int size) {
        this.operation = operation;
        this.size = size;
        this.items = new ArrayList<>(size);
    }

    public static InvoiceOperateProcessor buildUploadResult(int size) {
        return new InvoiceOperateProcessor(UPLOAD, size);
    }

    public static InvoiceOperateProcessor buildModifyExtResult(int size) {
        return new InvoiceOperateProcessor(MODIFY_EXT, size);
    }

    public static MsPimInvoiceOperateResult buildFailedResult(String invoiceNo, String invoiceCode, String remark) {
        return buildOne(invoiceNo, invoiceCode, Boolean.FALSE, remark);
    }

    public static MsPimInvoiceOperateResult buildSuccessResult(String invoiceNo, String invoiceCode, String remark) {
        return buildOne(invoiceNo, invoiceCode, Boolean.TRUE, remark);
    }

    private static MsPimInvoiceOperateResult buildOne(String invoiceNo, String invoiceCode, Boolean isSuccess, String remark) {
        return new MsPimInvoiceOperateResult()
                .invoiceNo(invoiceNo)
                .invoiceCode(invoiceCode)
                .isSuccess(isSuccess)
                .remark(remark);
    }

    public void add(MsPimInvoiceOperateResult result) {
        // The flag must be set: a null isSuccess throws when it is unboxed here.
        if (result.getIsSuccess()) {
            successCount++;
        } else {
            failedCount++;
        }
        this.items.add(result);
    }

    /**
     * 添加一条修改拓展字段的结果
     */
    public void addOneModifyExtResult(Long invoiceId, boolean isSuccess) {
        this.add(new MsPimInvoiceOperateResult()
                .invoiceId(invoiceId)
                .isSuccess(isSuccess)
                .remark(INVOICE_TEXT + operation + (isSuccess ? SUCCESS_TEXT : FAILURE_TEXT)));
    }

    public MsPimInvoiceOperateResponse toResponse() {
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse()
                .result(items);
        // Checked first, so a size of 0 with nothing added reports all succeeded. Example: size 3
        // with 3 successes gives OK and 发票上传全部成功.
        if (size == successCount) {
            return response
                    .code(Response.OK)
                    .message(INVOICE_TEXT + operation + "全部" + SUCCESS_TEXT);
        } else if (size == failedCount) {
            return response
                    .code(Response.Fail)
                    .message(INVOICE_TEXT + operation + "全部" + FAILURE_TEXT);
        }
        // A mixed outcome, or added results that do not add up to size, still answers OK. For size
        // 3 with 2 successes and 1 failure the message is 2张上传成功，1张上传失败.
        return response
                .code(Response.OK)
                .message(successCount + "张" + operation + SUCCESS_TEXT + "，" + failedCount + "张" + operation + FAILURE_TEXT);
    }
}
