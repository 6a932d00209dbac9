/*
 * Checks incoming invoice sync messages before they are processed. Each of the six request types
 * is rejected when it has no invoice main; otherwise its code, number, status and tax-inclusive
 * amount go through one shared check. The verify variant also requires a verifier id. Results are
 * framework Response objects; PimSyncRecognizeService, for example, treats a Fail code as
 * rejection and answers the request with the message text.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 发票同步MQ消息校验：校验处理逻辑中直接使用的字段
 */
@Service
public class PimSyncValidateService extends BaseService {

    /**
     * Shared failure message for a request without an invoice main.
     */
    private static final String NO_MAIN = "发票主信息为空";

    /**
     * Each request-specific method only unpacks its own main type, so all of them apply identical
     * field rules apart from the extra verifier check.
     */
    public Response validateSellerDirect(MsPimInvoiceSyncSellerDirectRequest request) {
        MsPimInvoiceSyncSellerDirectMain main = request.getInvoiceMain();
        return main == null ? Response.failed(NO_MAIN)
                : validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    public Response validateSellerExtract(MsPimInvoiceSyncSellerExtractRequest request) {
        MsPimInvoiceSyncSellerExtractMain main = request.getInvoiceMain();
        return main == null ? Response.failed(NO_MAIN)
                : validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    public Response validateSellerManual(MsPimInvoiceSyncSellerManualRequest request) {
        MsPimInvoiceSyncSellerManualMain main = request.getInvoiceMain();
        return main == null ? Response.failed(NO_MAIN)
                : validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    public Response validateVerify(MsPimInvoiceSyncVerifyRequest request) {
        MsPimInvoiceSyncVerifyMain main = request.getInvoiceMain();
        if (main == null) {
            return Response.failed(NO_MAIN);
        }
        // 验真执行器回调后按 long 取验真人ID
        if (main.getVeriUserId() == null) {
            return Response.failed("验真人ID为空");
        }
        return validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    public Response validateAuth(MsPimInvoiceSyncAuthRequest request) {
        MsPimInvoiceSyncAuthMain main = request.getInvoiceMain();
        return main == null ? Response.failed(NO_MAIN)
                : validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    public Response validateRecognize(MsPimInvoiceSyncRecognizeRequest request) {
        MsPimInvoiceSyncRecognizeMain main = request.getInvoiceMain();
        return main == null ? Response.failed(NO_MAIN)
                : validateMain(main.getInvoiceCode(), main.getInvoiceNo(), main.getStatus(), main.getAmountWithTax());
    }

    /**
     * 发票代码不为null、号码非空（按代码号码查找发票），状态非空（匹配入参取状态），价税合计为数字（按 BigDecimal 解析）
     */
    private Response validateMain(String invoiceCode, String invoiceNo, Integer status, String amountWithTax) {
        // The invoice code only has to be non-null, so an empty code passes, while the number must
        // contain at least one non-whitespace character.
        if (invoiceCode == null || StringUtils.isBlank(invoiceNo)) {
            return Response.failed("发票代码或发票号码为空");
        }
        // A null status fails here because later steps, such as checkRecogMatch, call toString on
        // it.
        if (status == null) {
            return Response.failed("发票状态为空");
        }
        // new BigDecimal throws NullPointerException for null and NumberFormatException for text
        // such as "12,00" or an empty string; both are RuntimeExceptions, so these fail, while
        // "-3.5" or "1E2" pass.
        try {
            new BigDecimal(amountWithTax);
        } catch (RuntimeException e) {
            return Response.failed("价税合计不是有效金额:" + amountWithTax);
        }
        return Response.ok("校验通过");
    }
}
