/*
 * Loads a batch of invoices by id and, for each one, pushes it through PimSyncCommonService to
 * three targets: the seller side, distribution integration and the cooperating product line. The
 * seller and cooperation pushes are skipped when reqFrom is -1 or one of the three seller origins,
 * while distribution runs for every origin. Each push has its own try/catch, so a failure affects
 * neither that invoice's other pushes nor the rest of the batch, and the result is always true.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.purchaser.common.utils.CommonUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 协同下发
 */
public class PimToSellerDistributeCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimToSellerDistributeCallable.class);

    /**
     * Must not be null: its size is logged before anything is loaded.
     */
    private List<Long> invoiceIds;

    private int reqFrom;

    private PimSyncCommonService pimSyncCommonService;

    private String dataType;

    private String taskId;

    private String customerNo;

    public PimToSellerDistributeCallable(List<Long> invoiceIds, PimSyncCommonService pimSyncCommonService,
                                         int reqFrom, String dataType, String taskId, String customerNo) {
        this.invoiceIds = invoiceIds;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
    }

    @Override
    public Boolean call() {
        // Nothing below sets this to false, so failed pushes are only visible in the log.
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理协同销项并下发集成执行开始,reqFrom[{}],invoiceIds数量[{}]，invoiceIds[{}]", reqFrom,
                invoiceIds.size(), invoiceIds);
        // When CommonUtils.isEmpty reports the loaded list empty, no push runs and only the two
        // log lines are written.
        List<PimInvoiceMainEntity> invoiceEntitys = pimSyncCommonService.getInvoiceEntityByIds(invoiceIds);
        if (!CommonUtils.isEmpty(invoiceEntitys)) {
            for (PimInvoiceMainEntity invoiceMainEntity : invoiceEntitys) {
                // 来源为-1或销方来源的数据不协同给销项
                try {
                    // For example, reqFrom -1 or SELLER_MANUAL skips the seller push, while VERIFY
                    // passes all four checks and pushes.
                    if (reqFrom != -1 && !PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)
                            && !PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)
                            && !PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
                        pimSyncCommonService.triggerInvoiceToSeller(invoiceMainEntity);
                    }
                } catch (Exception e) {
                    logger.error("触发数据协同给销项异常,invoiceId[{}]", invoiceMainEntity.getId(), e);
                }
                try {
                    // Distribution runs for every origin, including -1 and the seller origins.
                    pimSyncCommonService.triggerInvoiceToDistribute(invoiceMainEntity, reqFrom, dataType, taskId,
                            customerNo);
                } catch (Exception e) {
                    logger.error("触发数据下发集成异常,invoiceId[{}]", invoiceMainEntity.getId(), e);
                }
                // 来源为-1或销方来源的数据不下发协同产品线
                try {
                    // Same origin filter as the seller push above, so for any invoice the seller
                    // and cooperation pushes either both run or are both skipped.
                    if (reqFrom != -1 && !PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)
                            && !PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)
                            && !PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
                        pimSyncCommonService.triggerInvoiceToCooperate(invoiceMainEntity);
                    }
                } catch (Exception e) {
                    logger.error("触发数据下发协同产品线异常,invoiceId[{}]", invoiceMainEntity.getId(), e);
                }
            }
        }
        logger.info("***********通过线程池处理协同销项并下发集成执行完毕，执行结果：isSuccess[{}],costTime[{}],invoiceId 数量[{}],invoiceIds[{}]", isSuccess,
                System.currentTimeMillis() - startTime, invoiceIds.size(), invoiceIds);
        return isSuccess;
    }
}
