/*
 * Runs invoice writes under Spring transactions: a generic selective update forced into a
 * transaction of its own, and a compliance check that turns an invoice's flags and a
 * sensitive-word lookup into exception messages. The check replaces the invoice's compliance rows
 * for outer source 0 with one row per message, in check order, and then sets the compliance
 * status. All of these writes happen in one transaction, so they commit or roll back together.
 * Sensitive words are checked only when SenseWordTools enables them for the purchaser group. The
 * annotations act through the Spring proxy, so callers must reach these methods through the
 * injected bean.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.common.SenseWordTools;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.SenseWord;
import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceComplianceDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.service.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 独立事务服务（单独的 bean，事务经代理生效）
 */
@Service
public class PimTransactionService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimTransactionService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceComplianceDao pimInvoiceComplianceDao;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    SenseWordTools senseWordTools;

    /**
     * 在新事务中按主键更新非空字段
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public <E> void updateByPrimaryKeySelective(BaseDao<E, ?> dao, E entity) {
        // REQUIRES_NEW suspends any transaction the caller holds and commits this write on its
        // own, so the write stays saved even if the caller's transaction later rolls back.
        dao.updateByPrimaryKeySelective(entity);
    }

    /**
     * 计算合规：逐项检查发票的异常类型，有任一异常为不合规，记下各异常为合规明细，最终更新发票合规状态
     */
    @Transactional
    public void executeInvoiceComplianceCheck(Long invoiceId, PimInvoiceMainEntity invoiceEntity,
                                              List<MsPimInvoiceDetailRow> detailRowList, int reqFrom, Integer verifyOrig, Long veriUserId) {
        // Each check below appends at most one message, so the list holds zero to six entries and
        // its order fixes each row's seqNum; for example, a blacklisted seller plus a retreated
        // invoice gives seqNum 1 to the seller message and 2 to the retreat message.
        List<String> exceptions = new ArrayList<>();
        // Calling equals on a boxed constant keeps a null blackStatus from throwing; null counts
        // as not blacklisted.
        if (Integer.valueOf(1).equals(invoiceEntity.getBlackStatus())) {
            exceptions.add(ExceptionTypeEnum.SELLER_BLACK_EXCEPTION.msg());
        }
        if (hasSenseWord(invoiceEntity, detailRowList)) {
            exceptions.add(ExceptionTypeEnum.SENSITIVE_WORD_EXCEPTION.msg());
        }
        if (PimTitleOkFlagEnum.ERROR.code().equals(invoiceEntity.getTitleOkFlag())) {
            exceptions.add(ExceptionTypeEnum.PURCHASER_COMPANY_INFO_EXCEPTION.msg());
        }
        if (Arrays.asList(PimStatusEnum.CANCELED.code(), PimStatusEnum.BE_RED.code(), PimStatusEnum.ABNORMAL.code(),
                PimStatusEnum.LOSE_CONTROL.code()).contains(invoiceEntity.getStatus())) {
            exceptions.add(ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION.msg());
        }
        if (PimRetreatStatusEnum.RETREAT.code().equals(invoiceEntity.getRetreatStatus())) {
            exceptions.add(ExceptionTypeEnum.RETREAT_STATUS_EXCEPTION.msg());
        }
        if (PimDataOkFlagEnum.DIFF.code().equals(invoiceEntity.getDataOkFlag())) {
            exceptions.add(ExceptionTypeEnum.DATA_OK_FLAG_EXCEPTION.msg());
        }
        // 合规明细：发票（来源0）的异常逐条替换原有记录
        PimInvoiceComplianceExample complianceExample = new PimInvoiceComplianceExample();
        // Only rows with outer source 0 for this invoice are removed, so rows of other sources for
        // the same id stay. Deleting before inserting makes a rerun replace rows rather than add
        // to them, and an invoice with no exceptions ends up with no rows at all.
        complianceExample.or().andOuterFromEqualTo(0).andOuterIdEqualTo(invoiceId);
        pimInvoiceComplianceDao.deleteByExample(complianceExample);
        for (int i = 0; i < exceptions.size(); i++) {
            PimInvoiceComplianceEntity compliance = new PimInvoiceComplianceEntity();
            compliance.setId(idGenerator.nextId());
            compliance.setOuterFrom(0);
            compliance.setOuterId(invoiceId);
            // seqNum is 1-based and follows the list order.
            compliance.setSeqNum(i + 1);
            compliance.setContent(exceptions.get(i));
            compliance.setCreateTime(new Date());
            pimInvoiceComplianceDao.insertSelective(compliance);
        }
        // A new entity carrying only the id and the status makes the selective update write the
        // compliance status alone, leaving every other column as it is in the database.
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(invoiceId);
        // An empty list is the only path to COMPLIANCE; any single exception gives NON_COMPLIANCE.
        invoiceEntityU.setComplianceStatus(exceptions.isEmpty() ? PimComplianceStatusEnum.COMPLIANCE.code()
                : PimComplianceStatusEnum.NON_COMPLIANCE.code());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
        logger.info("触发计算合规状态--执行完毕，invoiceId[{}],reqFrom[{}],complianceStatus[{}],异常[{}]",
                invoiceId, reqFrom, invoiceEntityU.getComplianceStatus(), exceptions);
    }

    /**
     * 敏感词检查（租户启用时）：销方名称及明细货物名称
     */
    private boolean hasSenseWord(PimInvoiceMainEntity invoiceEntity, List<MsPimInvoiceDetailRow> detailRowList) {
        // A missing purchaser group is looked up as group 0 rather than skipped.
        Long groupId = invoiceEntity.getPurchaserGroupId() == null ? 0L : invoiceEntity.getPurchaserGroupId();
        // When the group has sensitive words switched off, the whole check answers false without
        // any external call.
        if (!senseWordTools.useSenseWord(groupId)) {
            return false;
        }
        Long orgId = invoiceEntity.getPurchaserOrgId() == null ? 0L : invoiceEntity.getPurchaserOrgId();
        // The seller name is checked as a company name first; a hit returns at once, so the detail
        // rows are then not checked.
        if (isSenseWord(groupId, orgId, invoiceEntity.getSellerName(), SenseWord.Type.COMPANY_NAME.code())) {
            return true;
        }
        if (detailRowList != null) {
            for (MsPimInvoiceDetailRow detailRow : detailRowList) {
                String cargoName = detailRow.getCargoName();
                // Empty cargo names are skipped. Other cargo names are passed through
                // PimCommonService.getCargoNameFromInvoice and checked as detail content, and the
                // loop stops at the first hit; a null list leaves only the seller name.
                if (StringUtils.isNotEmpty(cargoName) && isSenseWord(groupId, orgId,
                        pimCommonService.getCargoNameFromInvoice(cargoName), SenseWord.Type.DETAIL.code())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when content is non-empty and the first element of the list returned by
     * checkSenseWord is non-empty; empty content makes no external call and yields false.
     */
    private boolean isSenseWord(Long groupId, Long orgId, String content, Integer sensitiveType) {
        return StringUtils.isNotEmpty(content)
                && StringUtils.isNotEmpty(pimExternalService.checkSenseWord(groupId, orgId, content, sensitiveType).get(0));
    }
}
