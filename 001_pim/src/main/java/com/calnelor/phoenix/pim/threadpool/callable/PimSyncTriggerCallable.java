/*
 * Runs a fixed sequence of derived-field calculations for one invoice through
 * PimSyncCommonService, then hands the invoice to PimToSellerDistributeCallable on the L1 pool.
 * Each step has its own try/catch, so a failing step is only logged and the later steps still run.
 * The invoice entity is loaded once at the start and loaded again before several steps, so those
 * steps see whatever the earlier steps have stored. Which steps run depends on reqFrom, compared
 * against PimOriginEnum codes.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步业务触发Callable
 */
public class PimSyncTriggerCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncTriggerCallable.class);

    private Long invoiceId;

    /**
     * Origin code of the request; it selects the optional steps and is passed on to the
     * seller-sync, compliance, match and distribute steps.
     */
    private int reqFrom;

    private PimSyncCommonService pimSyncCommonService;

    /**
     * Used only by the matching step.
     */
    private Map<String, Object> matchMap;

    /**
     * dataType and taskId are only forwarded to the distribute callable; customerNo also goes to
     * the organisation-info step.
     */
    private String dataType;

    private String taskId;

    private String customerNo;

    /**
     * veriUserId and verifyOrig keep these zero defaults when the seven-argument constructor is
     * used, and only the compliance step reads them.
     */
    private Long veriUserId = 0L;

    private Integer verifyOrig = 0;

    /**
     * Leaves veriUserId and verifyOrig at their zero defaults.
     */
    public PimSyncTriggerCallable(Long invoiceId, PimSyncCommonService pimSyncCommonService, int reqFrom,
                                  Map<String, Object> matchMap, String dataType, String taskId, String customerNo) {
        this.invoiceId = invoiceId;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.matchMap = matchMap;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
    }

    public PimSyncTriggerCallable(Long invoiceId, PimSyncCommonService pimSyncCommonService, int reqFrom,
                                  Map<String, Object> matchMap, String dataType, String taskId, String customerNo,
                                  Long veriUserId, Integer verifyOrig) {
        this.invoiceId = invoiceId;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.matchMap = matchMap;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.veriUserId = veriUserId;
        this.verifyOrig = verifyOrig;
    }

    @Override
    public Boolean call() {
        // Nothing below sets this to false, so call returns true even when steps fail and the
        // caller cannot see step failures from the result.
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        // This load sits outside every try block, so an exception here leaves call before any step
        // runs.
        PimInvoiceMainEntity invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
        logger.info("通过线程池处理异步业务触发执行开始,invoiceId:{}", invoiceId);
        try {
            pimSyncCommonService.triggerMainInvoiceTaxRate(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发主信息税率计算异常:{}", invoiceId, e);
        }
        try {
            pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发认证状态计算异常:{}", invoiceId, e);
        }

        try {
            pimSyncCommonService.triggerInvoiceOrgInfo(invoiceId, invoiceEntity, customerNo);
        } catch (Exception e) {
            logger.error("发票id:{},触发获取购销方组织ID异常:{}", invoiceId, e);
        }
        try {
            // Loaded again so the supplier organisation lookup sees the entity after the
            // organisation-info step above.
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            pimSyncCommonService.triggerInvoiceSupplierOrgId(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发获取销方客商组织ID异常:{}", invoiceId, e);
        }
        try {
            // Blacklist tagging runs only for VERIFY requests and takes just the id.
            if (PimOriginEnum.VERIFY.code().equals(reqFrom)) {
                pimSyncCommonService.triggerInvoiceBlackListTag(invoiceId);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票打黑名单标记异常:{}", invoiceId, e);
        }
        try {
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            pimSyncCommonService.triggerInvoiceSellerSyncStatus(invoiceId, invoiceEntity, reqFrom);
        } catch (Exception e) {
            logger.error("发票id:{},触发计算销方信息状态异常:{}", invoiceId, e);
        }
        try {
            // Skipped for RECOGNIZE requests. The fresh entity loaded here is not used by the
            // title step but is passed to the data-ok step below; for RECOGNIZE that step gets the
            // entity loaded before the seller-sync step.
            if (reqFrom != PimOriginEnum.RECOGNIZE.code()) {
                invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                pimSyncCommonService.triggerInvoiceTitleOkFlag(invoiceId);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发计算抬头是否有误异常:{}", invoiceId, e);
        }
        try {
            pimSyncCommonService.triggerInvoiceDataOkFlag(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发计算数据源比对结果异常:{}", invoiceId, e);
        }
        try {
            // Status make-up runs only for VERIFY and AUTH requests.
            if (reqFrom == PimOriginEnum.VERIFY.code() || reqFrom == PimOriginEnum.AUTH.code()) {
                pimSyncCommonService.triggerInvoiceStatusForMakeUp(invoiceId, invoiceEntity);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票状态补充计算异常:{}", invoiceId, e);
        }
        try {
            // Loaded again before the compliance step, which is the only one given verifyOrig and
            // veriUserId.
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, verifyOrig, veriUserId);
        } catch (Exception e) {
            logger.error("发票id:{},触发计算合规状态异常:{}", invoiceId, e);
        }
        try {
            if (reqFrom == PimOriginEnum.RECOGNIZE.code()) {
                // Runs only for RECOGNIZE requests and uses the entity loaded for the compliance
                // step.
                pimSyncCommonService.triggerInvoiceRecogImageStatus(invoiceId, invoiceEntity);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发识别影像状态计算异常:{}", invoiceId, e);
        }
        try {
            pimSyncCommonService.triggerOriginFile(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发源文件类型判断异常:{}", invoiceId, e);
        }
        try {
            // Matching runs for every origin except AUTH. An AUTH request is matched only when the
            // status of the entity loaded before compliance is CANCELED or BE_RED. For example, an
            // AUTH request for a canceled invoice is matched, and an AUTH request in any other
            // status is skipped.
            if (!PimOriginEnum.AUTH.code().equals(reqFrom)
                    || (PimOriginEnum.AUTH.code().equals(reqFrom)
                    && (PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())
                    || PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())))) {
                pimSyncCommonService.triggerInvoiceMatchNew(invoiceId, matchMap, reqFrom);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票匹配异常:{}", invoiceId, e);
        }
        try {
            // The operating or non-operating business type is decided only for VERIFY and AUTH
            // requests.
            if (PimOriginEnum.VERIFY.code().equals(reqFrom)
                    || PimOriginEnum.AUTH.code().equals(reqFrom)) {
                logger.info("触发经营非经营判断:{},reqFrom:{}", invoiceId, reqFrom);
                pimSyncCommonService.triggerBusinessType(invoiceId);
            }
        } catch (Exception e) {
            logger.error("触发经营非经营判断异常:{}", e);
        }
        try {
            pimSyncCommonService.triggerBusinessTag(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发业务标签判断异常:{}", invoiceId, e);
        }
        try {
            pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发是否满足认证条件判断:{}", invoiceId, e);
        }
        try {
            // Distribution is wrapped as a one-element list and submitted to the L1 pool. This
            // catch covers only building and submitting the task; the task's own outcome is not
            // reflected in this result.
            PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(Arrays.asList(invoiceId),
                    pimSyncCommonService, reqFrom, dataType, taskId, customerNo);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            logger.error("发票id:{},触发协同销项和下发集成异常:{}", invoiceId, e);
        }
        logger.info("通过线程池处理异步业务触发执行完毕，执行结果：isSuccess[{}],costTime[{}],invoiceId[{}]", isSuccess,
                System.currentTimeMillis() - startTime, invoiceId);
        return isSuccess;
    }
}
