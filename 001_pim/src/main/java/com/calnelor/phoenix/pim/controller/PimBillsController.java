/*
 * Exposes the BillsApi endpoints for bills and the invoices bound to them. These cover listing,
 * private and public detail views, adding, unbinding and deleting bills and invoices, changing
 * occupied amounts, reports and exports. Every method except listInvoiceInfo forwards its body and
 * path or query values to BillsService and returns the result unchanged. listInvoiceInfo first
 * limits the request to invoices the given organisations are permitted to see. It then sends the
 * narrowed page request either to Elasticsearch or to the database query service, chosen by a
 * configuration flag.
 */
package com.calnelor.phoenix.pim.controller;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.BillsApi;
import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;
import com.calnelor.phoenix.pim.repository.model.PimPermissionEntity;
import com.calnelor.phoenix.pim.service.BillsService;
import com.calnelor.phoenix.pim.service.EsQueryService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@MSApiV1Pim
public class PimBillsController extends  com.calnelor.xplatframework.controller.BaseController implements BillsApi {
	
    /**
     * Handles every bill and invoice operation here, and also supplies the permission lookup and
     * the page-request building that listInvoiceInfo uses.
     */
    @Autowired
    BillsService billsService;
    /**
     * Bound from pim.elasticsearch.isOpenEs at startup. Only the exact lowercase string "true"
     * routes listInvoiceInfo to Elasticsearch; any other value, including "TRUE", takes the
     * database path.
     */
    @Value("${pim.elasticsearch.isOpenEs}")
	String isOpenEs;
    /**
     * This service and esQueryService are alternative backends for the same page request;
     * listInvoiceInfo calls exactly one of them per request.
     */
    @Autowired
    PimQueryService pimQueryService;
    @Autowired
    EsQueryService esQueryService;

    /**
     * 查询单据json值
     *
     * @param request
     * @return
     */
	@Override
    public MsListBillsInfoResponse listBillsInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsListBillsInfoRequest request) {
        return billsService.listBillsInfo(request);
    }

    /**
     * 单据删除
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse deleteBillInfo(@ApiParam(value = "单据id集合", required = true) @RequestBody MsDeleteBillInfoRequest request) {
        return billsService.deleteBillInfo(request);
    }

    /**
     * 单据详情查询 --对私
     *
     * @param request
     * @return
     */
	@Override
    public MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsPrivateBillDetailsInfoRequest request) {
        return billsService.privateBillDetailsInfo(request);
    }

    /**
     * 单据详情查询 --对公
     *
     * @param billId
     * @return
     */
	@Override
    public MsPublicBillDetailsInfoResponse publicBillDetailsInfo(@ApiParam(value = "单据id", required = true) @RequestBody Long billId) {
        // The body is a bare JSON number rather than an object, for example 42, which Spring
        // converts into the Long bill id.
        return billsService.publicBillDetailsInfo(billId);
    }

    /**
     * 基础信息修改
     *
     * @param request
     * @return
     */
    @Override
    public MsPimInvoiceResponse saveBillInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsSaveBillInfoRequest request) {
        return billsService.saveBillInfo(request);
    }

    /**
     * 解绑发票信息
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse deleteInvoiceInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsDeleteInvoiceInfoRequest request) {
        return billsService.deleteInvoiceInfo(request);
    }

    /**
     * 解绑单据号
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse deleteBillReleInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsDeleteBillReleRequest request) {
        return billsService.deleteBillReleInfo(request);
    }

    /**
     * 发票占用金额变更
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse alterInvoiceOccupationAmount(@ApiParam(value = "parameter", required = true) @RequestBody MsInvoiceOccupationAmountRequest request) {
        return billsService.alterInvoiceOccupationAmount(request);
    }

    /**
     * 关联单据 --对私
     *
     * @param invoiceId
     * @return
     */
	@Override
    public MsListBillsInfoResponse privateInvoiceReleBills(@ApiParam(value = "发票id", required = true) @RequestBody Long invoiceId) {
        // As in publicBillDetailsInfo, the body here is a bare number, the invoice id; the public
        // variant below takes the same shape.
        return billsService.privateInvoiceReleBills(invoiceId);
    }

    /**
     * 关联单据 --对公
     *
     * @param invoiceId
     * @return
     */
	@Override
    public MsListBillsInfoResponse publicInvoiceReleBills(@ApiParam(value = "发票id", required = true) @RequestBody Long invoiceId) {
        return billsService.publicInvoiceReleBills(invoiceId);
    }

    /**
     * 对公新增发票
     *
     * @param request
     * @return
     */
    @Override
    public MsAddInvoiceBillResponse addInvoiceInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsAddInvoiceInfoRequest request) {
        return billsService.addInvoiceInfo(request);
    }

    /**
     * 新增单据信息
     *
     * @param request
     * @return
     */
	@Override
    public MsAddInvoiceBillResponse addBillInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsAddBillInfoRequest request) {
        return billsService.addBillInfo(request);
    }

    /**
     * 删除单据
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse openDeleteBill(@ApiParam(value = "parameter", required = true) @RequestBody MsBillInfoRequest request) {
        return billsService.openDeleteBill(request);
    }

    /**
     * 对公对私发票列表查询
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceGetPageResponse listInvoiceInfo(@ApiParam(value = "对私对公发票", required = true) @PathVariable("bussinessType") Integer bussinessType, @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
        // Created up front only to build the empty-result reply; the non-empty paths return the
        // query service's own response instead.
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        //权限控制
        List<PimPermissionEntity> permission = billsService.getPermission(request.getOrgIds());
        // No permission rows for the given org ids means nothing is visible. The method then
        // answers success with total 0 and an empty list without running any query, so the caller
        // sees a normal reply, not an error.
        if (CommonUtils.isEmpty(permission)){
            return response.code(Response.OK).message("暂无数据").total(0).result(Lists.newArrayList());
        }
        // Keeps one id per permission row, in row order, without removing duplicates; rows for
        // invoices 5, 9 and 5 give [5, 9, 5].
        List<Long> invoiceIds = permission.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        // The service combines the caller's filters, these visible ids and the path's business
        // type (private or public) into the request that is actually queried. From here on only
        // pageRequest is used, not the original request.
        MsPimInvoiceGetPageRequest pageRequest = billsService.getMsPimInvoiceGetPageRequest(request, invoiceIds,bussinessType);

        // Both backends receive the permission-narrowed pageRequest, so this switch must stay
        // after the filtering above.
        if (isOpenEs.equals("true")) {
            return esQueryService.getPage(pageRequest, true);
        }
        // Fallback for any flag value other than "true".
        return pimQueryService.getPage(pageRequest, true);
    }

    /**
     * 报表创建
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse reportCreate(@ApiParam(value = "parameter", required = true) @RequestBody MsReportCreateRequest request) {
        return billsService.reportCreate(request);
    }

    /**
     * 新增单据信息
     *
     * @param groupId
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse openAddBillInfo(@ApiParam(value = "集团id", required = true) @PathVariable("groupId") Long groupId, @ApiParam(value = "request", required = true) @RequestBody List<MsBillInfo> request) {
        // The group id comes from the URL path and the bills arrive as a JSON array in the body;
        // an empty array is forwarded as is.
        return billsService.openAddBillInfo(groupId, request);
    }

    /**
     * 对公发票删除
     *
     * @param invoiceId
     * @param orgIds
     * @return
     */
	@Override
    public MsPimInvoiceResponse deleteInvoice(@ApiParam(value = "对公发票维度删除", required = true) @PathVariable("invoiceId") Long invoiceId, @ApiParam(value = "所属组织ID", required = true) @RequestBody List<Long> orgIds) {
        // The invoice id comes from the path and the owning organisation ids from the body, and
        // both go to the service in a single call.
        return billsService.deleteInvoice(invoiceId,orgIds);
    }

    /**
     * 单据导出
     *
     * @param request
     * @return
     */
	@Override
	public MsPimInvoiceResponse billExport(@ApiParam(value = "parameter", required = true) @RequestBody MsBillsExportRequest request) {
		return billsService.billExport(request);
	}

    /**
     * 发票导出
     *
     * @param bussinessType
     * @param request
     * @param sysUserId
     * @param sysUserName
     * @return
     */
    @Override
    public MsPimInvoiceResponse invoiceExport(@ApiParam(value = "对私对公发票", required = true) @PathVariable("bussinessType") Integer bussinessType,
                                              @NotNull @ApiParam(value = "用户id", required = true) @RequestParam(value="sysUserId",required=true) Long sysUserId,
                                              @NotNull @ApiParam(value = "用户名称", required = true) @RequestParam(value="sysUserName",required=true)  String sysUserName,
                                              @ApiParam(value = "parameter", required = true)@RequestBody MsPimInvoiceGetPageRequest request) {
        // The service takes its arguments in a different order from this endpoint: business type,
        // then filters, then the required sysUserId and sysUserName query parameters. Any change
        // to either signature must keep this mapping aligned.
        return billsService.invoiceExport(bussinessType,request,sysUserId,sysUserName);
    }
}
