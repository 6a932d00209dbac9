/*
 * Handles status and accounting messages from outside systems. businessStatusChange resolves the
 * business type through BusinessTypeEnum and hands the request to that type, while most per-status
 * methods pass the request unchanged to PimOperateService.outBusinesStatusUpdate and turn any
 * exception into a failed response. Match and retreat changes look invoices up by number and run a
 * per-invoice operation through eachInvoice, stopping at the first failure. accountantInfo writes
 * accountant numbers to bills found by number and marks each linked invoice charged-up with a
 * history entry, and the warrant methods apply partial updates to covering-warrant rows found
 * through CustomsService.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.bean.CoveringWarrant;
import com.calnelor.phoenix.pim.bean.CoveringWarrantBean;
import com.calnelor.phoenix.pim.bean.WarrantBill;
import com.calnelor.phoenix.pim.bean.WarrantBillBean;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMatchRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRetreatRequest;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimBillDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillReleDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimBillEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillExample;
import com.calnelor.phoenix.pim.repository.model.PimBillReleEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillReleExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 开放接口：业务状态变更、会计处理、缴款书、PI单据
 */
@Service
public class InvoiceOpenService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(InvoiceOpenService.class);

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    CustomsService customsService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimBillDao pimBillDao;

    @Autowired
    PimBillReleDao pimBillReleDao;

    @Autowired
    PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;

    /**
     * 业务信息变更：按业务类型分发
     */
    public MsPimInvoiceResponse businessStatusChange(MsBusinessStatusChangeRequest request) {
        logger.info("businessStatusChange 入参:{}", request);
        // A null request and a type that fromValue does not resolve both give the same "type does
        // not exist" failure.
        BusinessTypeEnum type = request == null ? null : BusinessTypeEnum.fromValue(request.getBusinessType());
        if (type == null) {
            return new MsPimInvoiceResponse().code(Response.Fail).message("业务类型不存在");
        }
        return type.doBusinessStatusChange(request);
    }

    /** 审核状态变更 */
    public MsPimInvoiceResponse auditStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        // These status wrappers differ only by name; which fields change is decided inside
        // outBusinesStatusUpdate from the request they pass on unchanged.
        return outBusinesStatusUpdate(request);
    }

    /** 付款状态变更 */
    public MsPimInvoiceResponse paymentStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 核销状态变更 */
    public MsPimInvoiceResponse saleConfirmStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 记账状态变更 */
    public MsPimInvoiceResponse chargeUpStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 记账状态变更根据业务单号 */
    public MsPimInvoiceResponse chargeUpStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 报账状态变更 */
    public MsPimInvoiceResponse reportStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 签收状态变更 */
    public MsPimInvoiceResponse signForStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 单据付款状态变更：更新业务单付款状态 */
    public MsPimInvoiceResponse paymentStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest request) {
        // Unlike the other wrappers this call is not guarded, so an exception propagates instead
        // of becoming a failed response.
        pimOperateService.outBusinesStatusUpdateForPayment(request);
        return new MsPimInvoiceResponse().code(Response.OK).message("成功");
    }

    /** 配单状态变更 */
    public MsPimInvoiceResponse matchStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        MsPimInvoiceMatchRequest matchRequest = new MsPimInvoiceMatchRequest();
        matchRequest.setBussinessNo(request.getBussinessNo());
        // The incoming business status is used as the match status for every matched invoice.
        matchRequest.setMatchStatus(request.getBusinessStatus());
        matchRequest.setMatchUserId(request.getSysUserId());
        matchRequest.setMatchUserName(request.getSysUserName());
        return eachInvoice(request, id -> pimOperateService.match(id, matchRequest));
    }

    /** 退回操作：状态1退票，其它撤销退票 */
    public MsPimInvoiceResponse retreatStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        MsPimInvoiceRetreatRequest retreatRequest = new MsPimInvoiceRetreatRequest();
        retreatRequest.setRetreatUserId(request.getSysUserId());
        retreatRequest.setRetreatUserName(request.getSysUserName());
        // The operation is chosen once before the lookup; a null or any non-retreat status takes
        // the unRetreat path.
        return eachInvoice(request, PimRetreatStatusEnum.RETREAT.code().equals(request.getBusinessStatus())
                ? id -> pimOperateService.retreat(id, retreatRequest) : id -> pimOperateService.unRetreat(id, retreatRequest));
    }

    /** 报销状态变更 */
    public MsPimInvoiceResponse reimbursementStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /** 数据协同下发状态变更 */
    public MsPimInvoiceResponse invoiceSendStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest request) {
        return outBusinesStatusUpdate(request);
    }

    /**
     * 接收会计处理：按原始单号找到单据，记下凭证号，并将其关联发票置为已记账
     */
    @Transactional
    public void accountantInfo(Long groupId, int accountantType, List<AccountantInfo> accountantInfos) {
        logger.info("accountantInfo groupId:{}, accountantType:{}, accountantInfos:{}", groupId, accountantType, accountantInfos);
        // Each info's reText is used as a bill number in the group, so several bills may match and
        // each one is updated.
        for (AccountantInfo info : accountantInfos) {
            PimBillExample billExample = new PimBillExample();
            billExample.createCriteria().andGroupIdEqualTo(groupId).andBillNoEqualTo(info.getReText());
            for (PimBillEntity bill : pimBillDao.selectByExample(billExample)) {
                PimBillEntity billU = new PimBillEntity();
                billU.setId(bill.getId());
                billU.setAccountantNo(info.getAccountantNo());
                billU.setUpdateTime(new Date());
                pimBillDao.updateByPrimaryKeySelective(billU);
                PimBillReleExample releExample = new PimBillReleExample();
                releExample.createCriteria().andBillIdEqualTo(bill.getId());
                for (PimBillReleEntity rele : pimBillReleDao.selectByExample(releExample)) {
                    // An invoice linked to more than one matched bill is charged up and gets a
                    // history entry once per link.
                    pimSyncCommonService.updateChargeUpStatus(rele.getInvoiceId(), PimChargeUpStatusEnum.CHARGE_UP.code(),
                            info.getAccountantNo(), info.getChargeUpPeriod());
                    pimOperateService.addOperateInvoiceHistory(rele.getInvoiceId(), 5, 1, null, null, "会计凭证记账:" + info.getAccountantNo());
                }
            }
        }
    }

    /**
     * 接收缴款书：更新抵扣月份和开具日期
     */
    public Boolean acceptWarrant(CoveringWarrantBean warrantBean) {
        // Warrants missing from the group are logged and skipped inside updateWarrant, so the
        // method returns true even if none was found.
        for (CoveringWarrant warrant : warrantBean.getCoveringWarrant()) {
            updateWarrant(warrant.getTaxBillNo(), warrantBean.getGroupId(), entity -> {
                entity.setDeductionMonth(warrant.getDeductionMonth());
                entity.setIssuingDate(warrant.getIssuingDate());
            });
        }
        return true;
    }

    /**
     * 接收PI单据：对应缴款书置为已记账
     */
    public Boolean acceptWarrantBill(WarrantBillBean warrantBillBean) {
        // Same lookup and skip rule as acceptWarrant, but only the charge-up status is set.
        for (WarrantBill bill : warrantBillBean.getWarrantBill()) {
            updateWarrant(bill.getTaxBillNo(), warrantBillBean.getGroupId(),
                    entity -> entity.setChargeUpStatus(PimChargeUpStatusEnum.CHARGE_UP.code()));
        }
        return true;
    }

    private void updateWarrant(String taxBillNo, Long groupId, Consumer<PimInvoiceCoveringWarrantEntity> setter) {
        PimInvoiceCoveringWarrantEntity warrant = customsService.getCoveringWarrant(taxBillNo, groupId, null);
        if (warrant == null) {
            logger.warn("缴款书不存在, taxBillNo:{}, groupId:{}", taxBillNo, groupId);
            return;
        }
        // A fresh entity carrying just the id and the setter's fields goes through the selective
        // update, so the warrant's other columns are left as stored.
        PimInvoiceCoveringWarrantEntity update = new PimInvoiceCoveringWarrantEntity();
        update.setId(warrant.getId());
        setter.accept(update);
        pimInvoiceCoveringWarrantDao.updateByPrimaryKeySelective(update);
    }

    /** 由 PimOperateService.outBusinesStatusUpdate 按请求的业务类型更新发票 */
    private MsPimInvoiceResponse outBusinesStatusUpdate(MsBusinessStatusChangeRequest request) {
        try {
            pimOperateService.outBusinesStatusUpdate(request);
        } catch (Exception e) {
            logger.error("业务状态变更异常:{}", request, e);
            return new MsPimInvoiceResponse().code(Response.Fail).message(e.getMessage());
        }
        return new MsPimInvoiceResponse().code(Response.OK).message("成功");
    }

    /** 按发票号码（有代码时加代码）查本集团未删除发票，逐张执行单票操作 */
    private MsPimInvoiceResponse eachInvoice(MsBusinessStatusChangeRequest request, Function<Long, MsPimInvoiceMultiResult> operate) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Matching is by invoice number within the purchaser group, excluding deleted invoices;
        // the code is added only when the request has one, so the same number under different
        // codes can match several invoices.
        PimInvoiceMainExample.Criteria criteria = example.or().andInvoiceNoEqualTo(request.getInvoiceNo())
                .andPurchaserGroupIdEqualTo(request.getGroupId()).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        if (!CommonUtils.isEmpty(request.getInvoiceCode())) {
            criteria.andInvoiceCodeEqualTo(request.getInvoiceCode());
        }
        List<PimInvoiceMainEntity> invoices = pimInvoiceMainDao.selectByExample(example);
        if (invoices.isEmpty()) {
            return new MsPimInvoiceResponse().code(Response.Fail).message("发票不存在");
        }
        // Invoices are processed in DAO order and the first non-OK result is returned at once:
        // with three invoices where the second fails, the first stays changed and the third is not
        // attempted.
        for (PimInvoiceMainEntity invoice : invoices) {
            MsPimInvoiceMultiResult result = operate.apply(invoice.getId());
            if (!Response.OK.equals(result.getCode())) {
                return new MsPimInvoiceResponse().code(result.getCode()).message(result.getMessage());
            }
        }
        return new MsPimInvoiceResponse().code(Response.OK).message("成功");
    }
}
