/*
 * Exposes the two customs payment-warrant queries of CustomsApi as endpoints. Each takes a paging
 * request from the JSON body and returns whatever CustomsService produces for it. The controller
 * holds no state beyond the injected service and does no validation or mapping itself, so paging,
 * filtering and error handling all sit in the service. It extends the framework's BaseController,
 * named by its full path, rather than the abstract BaseController in this package.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.CustomsApi;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageResponse;
import com.calnelor.phoenix.pim.service.CustomsService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 海关缴款书对应进项发票清单查询
 */
@MSApiV1Pim
public class CustomsController extends com.calnelor.xplatframework.controller.BaseController implements CustomsApi {
	
	/**
	 * Field-injected by Spring with no constructor taking it, so a unit test must set this field
	 * directly or run inside a Spring context.
	 */
	@Autowired
	CustomsService customsService;

    /**
     * 海关缴款书对应进项发票清单查询
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceCoveringWarrantPageResponse getPimInvoiceCoveringWarrantPage(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceCoveringWarrantPageRequest request) {
        // Spring's @RequestBody is required by default, so a request with no body is rejected
        // before this line; the parsed object reaches the service unchanged.
        return customsService.getPimInvoiceCoveringWarrantPage(request);
    }
    /**
     * 发票海关缴款书分页查询
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceCustomsPageResponse getPimInvoiceCustomsPage(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceCustomsPageRequest request) {
        return customsService.getPimInvoiceCustomsPage(request);
    }
}
