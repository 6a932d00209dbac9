/*
 * Declares a Feign client for three customs queries on the integration service: export
 * declarations, tariff payment books, and the audit status of one payment book. Every method is a
 * POST whose arguments go out as query parameters, with the token argument sent as access_token.
 * The reply is read as an untyped Map. The url property defaults to empty, in which case the
 * client is found by service name.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.common.AjaxResult;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
  * @Description 通过集成服务请求报关单
 **/
@FeignClient(name = "xforce-integration-service", url = "${xforce-integration-service-url:}")
public interface CustomsBillFacade {

    /**
     * Interface fields are implicitly public static final, so this path can serve as the mapping
     * value.
     */
    String CnchemintePurchaserAPI_getCustomsExportBill = "/api-v1/nssb/custom/export";
    /**
     * offset and size are passed as strings, so paging values must be converted before the call.
     */
    @ApiOperation(value = "获取海关出口报关单", notes = "根据四个参数获取", response = AjaxResult.class, tags = {"CustomsBill",})
    @PostMapping(CnchemintePurchaserAPI_getCustomsExportBill)
    Map getCustomsExportBill(@ApiParam(value = "集团平台号") @RequestParam(value = "platformNo") String platformNo
            , @ApiParam(value = "定位标志") @RequestParam(value = "offset") String offset
            , @ApiParam(value = "取数据条数") @RequestParam(value = "size") String size
            , @ApiParam(value = "日期") @RequestParam(value = "requestDate") String requestDate
            , @ApiParam(value = "资源码") @RequestParam(value = "access_token") String authCode
    );


    String CnchemintePurchaserAPI_getCustomsPaymentBook = "/api-v1/nssb/custom/special-jks-info";
    /**
     * Takes the same four query values as the export call, against the payment book path.
     */
    @ApiOperation(value = "获取海关关税缴款书", notes = "根据四个参数获取", response = AjaxResult.class, tags = {"CustomsBill",})
    @PostMapping(CnchemintePurchaserAPI_getCustomsPaymentBook)
    Map getCustomsPaymentBook(@ApiParam(value = "集团平台号") @RequestParam(value = "platformNo") String platformNo
            , @ApiParam(value = "定位标志") @RequestParam(value = "offset") String offset
            , @ApiParam(value = "取数据条数") @RequestParam(value = "size") String size
            , @ApiParam(value = "日期") @RequestParam(value = "requestDate") String requestDate
            , @ApiParam(value = "资源码") @RequestParam(value = "access_token") String authCode
    );


    String CnchemintePurchaserAPI_getCustomsPaymentBookAuditStatus = "/api-v1/nssb/custom/audit-status";
    /**
     * Needs only the platform number and one payment book number.
     */
    @ApiOperation(value = "获取缴款书稽核状态", notes = "", response = AjaxResult.class, tags = {"CustomsBill",})
    @PostMapping(CnchemintePurchaserAPI_getCustomsPaymentBookAuditStatus)
    Map getCustomsPaymentBookAuditStatus(@ApiParam(value = "集团平台号") @RequestParam(value = "platformNo") String platformNo
            , @ApiParam(value = "缴款书号码") @RequestParam(value = "chargeNum") String chargeNum
            , @ApiParam(value = "资源码") @RequestParam(value = "access_token") String authCode
    );

}
