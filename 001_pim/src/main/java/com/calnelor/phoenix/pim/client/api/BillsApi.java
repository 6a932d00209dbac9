/*
 * Declares the bill endpoints as a Spring MVC interface: listing, adding, saving and deleting
 * bills; linking and unlinking invoices; changing occupied amounts; building reports; and
 * exporting. Each method ties one URL to one request shape and one return type. The Swagger
 * response attribute names the same class the method returns, so changing a return type means
 * changing both. Implementations inherit these mappings, so editing a path or binding here changes
 * the route for every implementer.
 */
package com.calnelor.phoenix.pim.client.api;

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

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "bills", description = "the bills API")
public interface BillsApi {

    /**
     * The filter arrives as a JSON body. The two invoice-to-bill lookups below return this same
     * MsListBillsInfoResponse type.
     */
    @ApiOperation(value = "单据列表", response = MsListBillsInfoResponse.class)
    @RequestMapping(value = "/bills/listBillsInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsListBillsInfoResponse listBillsInfo(@RequestBody MsListBillsInfoRequest request);

    /**
     * Returns MsPimInvoiceResponse, the envelope shared by most write operations in this
     * interface.
     */
    @ApiOperation(value = "删除单据", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/deleteBillInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteBillInfo(@RequestBody MsDeleteBillInfoRequest request);

    /**
     * The private detail takes its own request object, while the public detail below takes only an
     * id.
     */
    @ApiOperation(value = "对私单据详情", response = MsPrivateBillDetailsInfoResponse.class)
    @RequestMapping(value = "/bills/privateBillDetailsInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(@RequestBody MsPrivateBillDetailsInfoRequest request);

    /**
     * The body is a bare Long, so the client posts a plain JSON number such as 42, not an object
     * wrapping the id.
     */
    @ApiOperation(value = "对公单据详情", response = MsPublicBillDetailsInfoResponse.class)
    @RequestMapping(value = "/bills/publicBillDetailsInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPublicBillDetailsInfoResponse publicBillDetailsInfo(@RequestBody Long billId);

    /**
     * Saving has its own request type, separate from addBillInfo and openAddBillInfo, so it
     * reaches a different handler.
     */
    @ApiOperation(value = "保存单据", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/saveBillInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse saveBillInfo(@RequestBody MsSaveBillInfoRequest request);

    /**
     * Removes an invoice through a request object, while deleteInvoice below puts the invoice id
     * in the path instead.
     */
    @ApiOperation(value = "删除单据发票", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/deleteInvoiceInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteInvoiceInfo(@RequestBody MsDeleteInvoiceInfoRequest request);

    @ApiOperation(value = "删除单据关联", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/deleteBillReleInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteBillReleInfo(@RequestBody MsDeleteBillReleRequest request);

    /**
     * The new occupied amount and its target come from MsInvoiceOccupationAmountRequest.
     */
    @ApiOperation(value = "修改发票占用金额", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/alterInvoiceOccupationAmount", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse alterInvoiceOccupationAmount(@RequestBody MsInvoiceOccupationAmountRequest request);

    /**
     * The body is a bare JSON number holding the invoice id, as in publicInvoiceReleBills below.
     */
    @ApiOperation(value = "对私发票关联单据", response = MsListBillsInfoResponse.class)
    @RequestMapping(value = "/bills/privateInvoiceReleBills", produces = {"application/json"}, method = RequestMethod.POST)
    MsListBillsInfoResponse privateInvoiceReleBills(@RequestBody Long invoiceId);

    @ApiOperation(value = "对公发票关联单据", response = MsListBillsInfoResponse.class)
    @RequestMapping(value = "/bills/publicInvoiceReleBills", produces = {"application/json"}, method = RequestMethod.POST)
    MsListBillsInfoResponse publicInvoiceReleBills(@RequestBody Long invoiceId);

    /**
     * Returns MsAddInvoiceBillResponse, the same type as addBillInfo, rather than the plain
     * envelope.
     */
    @ApiOperation(value = "新增发票", response = MsAddInvoiceBillResponse.class)
    @RequestMapping(value = "/bills/addInvoiceInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsAddInvoiceBillResponse addInvoiceInfo(@RequestBody MsAddInvoiceInfoRequest request);

    @ApiOperation(value = "新增单据", response = MsAddInvoiceBillResponse.class)
    @RequestMapping(value = "/bills/addBillInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsAddInvoiceBillResponse addBillInfo(@RequestBody MsAddBillInfoRequest request);

    /**
     * Deletes through MsBillInfoRequest rather than the MsDeleteBillInfoRequest used by
     * deleteBillInfo.
     */
    @ApiOperation(value = "开放接口删除单据", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/openDeleteBill", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse openDeleteBill(@RequestBody MsBillInfoRequest request);

    /**
     * bussinessType comes from the path and must parse as an Integer, e.g.
     * /bills/listInvoiceInfo/1. A non-numeric segment fails binding before the method runs.
     */
    @ApiOperation(value = "对私对公发票列表", response = MsPimInvoiceGetPageResponse.class)
    @RequestMapping(value = "/bills/listInvoiceInfo/{bussinessType}", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceGetPageResponse listInvoiceInfo(@PathVariable("bussinessType") Integer bussinessType, @RequestBody MsPimInvoiceGetPageRequest request);

    /**
     * Takes the report request as JSON and answers with the shared envelope.
     */
    @ApiOperation(value = "生成报账单", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/reportCreate", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse reportCreate(@RequestBody MsReportCreateRequest request);

    /**
     * groupId comes from the path and the body is a JSON array of MsBillInfo, so one call can
     * submit several bills. An empty array is still a valid body.
     */
    @ApiOperation(value = "开放接口新增单据", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/openAddBillInfo/{groupId}", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse openAddBillInfo(@PathVariable("groupId") Long groupId, @RequestBody List<MsBillInfo> request);

    /**
     * The invoice id travels in the path and the body is a JSON array of Long values bound to
     * orgIds, e.g. POST /bills/deleteInvoice/7 with [1,2].
     */
    @ApiOperation(value = "对公发票维度删除", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/deleteInvoice/{invoiceId}", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteInvoice(@PathVariable("invoiceId") Long invoiceId, @RequestBody List<Long> orgIds);

    /**
     * Export answers with the plain envelope, not with file content.
     */
    @ApiOperation(value = "单据导出", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/billExport", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse billExport(@RequestBody MsBillsExportRequest request);

    /**
     * Binds three sources: bussinessType from the path, sysUserId and sysUserName as required
     * query parameters, and the page filter as the body. Leaving out either query parameter makes
     * Spring reject the call before the method runs. It reuses the request type of
     * listInvoiceInfo, so one filter can drive both listing and export.
     */
    @ApiOperation(value = "发票导出", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/bills/invoiceExport/{bussinessType}", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse invoiceExport(@PathVariable("bussinessType") Integer bussinessType, @RequestParam(value = "sysUserId", required = true) Long sysUserId, @RequestParam(value = "sysUserName", required = true) String sysUserName, @RequestBody MsPimInvoiceGetPageRequest request);
}
