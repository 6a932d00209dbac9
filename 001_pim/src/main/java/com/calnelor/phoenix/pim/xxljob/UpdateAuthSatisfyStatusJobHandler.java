/*
 * Scheduled job that updates the admission status of invoices in one of two modes chosen by the
 * job parameter. The literal "taxInvoiceId" triggers one bulk update of matching rows. Any other
 * value is read as a list of invoice numbers, and each matching invoice is sent to
 * PimSyncCommonService for recalculation.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 更新准入状态
 **/
@JobHandler(value="UpdateAuthSatisfyStatusJobHandler")
@Component
public class UpdateAuthSatisfyStatusJobHandler extends IJobHandler {
    private static final Logger log = LoggerFactory.getLogger(UpdateAuthSatisfyStatusJobHandler.class);
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Override
    public ReturnT<String> execute(String param) throws Exception {
        log.info("UpdateAuthSatisfyStatusJobHandler: begin");
        PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
        // The match is exact and case-sensitive; any other text, including "taxinvoiceid", falls
        // through to the invoice number branch.
        if ("taxInvoiceId".equals(param)) {
            // Matches invoices with taxInvoiceId 0 whose auth status is PRE_AUTH or FAIL_AUTH.
            pimInvoiceMainExample.or().andTaxInvoiceIdEqualTo(0L)
                    .andAuthStatusIn(Lists.newArrayList(PimAuthStatusEnum.PRE_AUTH.code(), PimAuthStatusEnum.FAIL_AUTH.code()));
            // Only authSatisfyStatus is set on this template, so the selective update changes just
            // that column on every matched row.
            PimInvoiceMainEntity pimInvoiceMainEntity = new PimInvoiceMainEntity();
            pimInvoiceMainEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
            pimInvoiceMainDao.updateByExampleSelective(pimInvoiceMainEntity, pimInvoiceMainExample);
        }else {
            // The split does not trim, so "A,B" gives ["A","B"] but "A, B" looks up " B" with a
            // leading space.
            List<String> invoiceNoList = Arrays.asList(param.split(","));
            pimInvoiceMainExample.or().andInvoiceNoIn(invoiceNoList);

            List<PimInvoiceMainEntity> pimInvoiceMainEntities = pimInvoiceMainDao.selectByExample(pimInvoiceMainExample);
            List<Long> invoiceIds = pimInvoiceMainEntities.stream().map(r -> r.getId()).collect(Collectors.toList());
            // Invoice numbers with no matching row simply yield no id; each found invoice is
            // recalculated one by one, in query order.
            for(Long invoiceId : invoiceIds){
                pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
            }
        }
        log.info("UpdateAuthSatisfyStatusJobHandler: end");
        return SUCCESS;
    }
}
