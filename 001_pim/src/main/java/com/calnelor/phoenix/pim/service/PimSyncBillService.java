/*
 * Saves a vendor bill built from recognition data, with its deduction sections, and links it to an
 * invoice. The two public entry points run in a transaction and differ only in the business type
 * they pass: 2 for the public variant and 1 for the private one. The shared private method builds
 * the bill entity and takes a Redis lock keyed on the bill number and voucher number. It then
 * inserts or updates the bill, found within the invoice's purchaser group, and adds a bill–invoice
 * link row only when none exists. The finally block releases the lock on every path once it has
 * been acquired.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimBillSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsSectionDetail;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimBillDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillReleDao;
import com.calnelor.phoenix.pim.repository.model.PimBillEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillExample;
import com.calnelor.phoenix.pim.repository.model.PimBillReleEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillReleExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务商票据处理：保存票据与抵扣信息及其与发票的关联
 */
@Service
public class PimSyncBillService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncBillService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimBillDao pimBillDao;

    @Autowired
    PimBillReleDao pimBillReleDao;

    /**
     * Supplies the per-bill lock key and the distributed lock that serialise concurrent saves of
     * the same bill number.
     */
    @Autowired
    PimRedisUtil pimRedisUtil;

    /**
     * 抵扣处理-公共（对公单据，业务类型2）
     */
    @Transactional
    public void dealBillandRelePublic(MsPimBillSyncRecognizeMain billSyncRecognizeMain, PimInvoiceMainEntity invoiceMainEntity, List<MsSectionDetail> sections) {
        dealBillandRele(billSyncRecognizeMain, invoiceMainEntity, sections, 2);
    }

    /**
     * 抵扣处理-个人（对私单据，业务类型1）
     */
    @Transactional
    public void dealBillandRelePrivate(MsPimBillSyncRecognizeMain billSyncRecognizeMain, PimInvoiceMainEntity invoiceMainEntity, List<MsSectionDetail> sections) {
        dealBillandRele(billSyncRecognizeMain, invoiceMainEntity, sections, 1);
    }

    /**
     * 单据取识别主信息的同名属性，单据json为识别主信息及抵扣分段明细；集团、组织取自发票。
     * 同一集团下单据号+会计凭证号已存在则更新该单据，否则新增；发票未关联该单据时新增关联
     */
    private void dealBillandRele(MsPimBillSyncRecognizeMain billMain, PimInvoiceMainEntity invoiceEntity,
                                 List<MsSectionDetail> sections, Integer bussinessType) {
        PimBillEntity bill = new PimBillEntity();
        // Copies same-named properties from the recognition main into the bill; the group id set
        // below always replaces any copied value, while the org id comes from the invoice only
        // when the copy left it null.
        BeanUtils.copyProperties(billMain, bill);
        // The stored JSON is the recognition main plus a "sections" key holding the deduction
        // details, so the bill row keeps the full input.
        JSONObject billJson = (JSONObject) JSON.toJSON(billMain);
        billJson.put("sections", sections);
        bill.setBillJson(billJson.toJSONString());
        bill.setGroupId(invoiceEntity.getPurchaserGroupId());
        if (bill.getOrgId() == null) {
            bill.setOrgId(invoiceEntity.getPurchaserOrgId());
        }
        bill.setBussinessType(bussinessType);

        // The key is built from the bill number and voucher number alone, not from the group or
        // business type.
        String lockKey = pimRedisUtil.getBillLockKey(bill.getBillNo(), bill.getAccountantNo());
        String lockValue = UUID.randomUUID().toString();
        // When the lock cannot be obtained, the method logs and returns without writing the bill
        // or the link and without throwing, so the caller cannot tell this case from success.
        if (!pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 2, 5000L)) {
            logger.warn("保存票据与抵扣信息--获取单据锁失败，lockKey[{}],invoiceId[{}]", lockKey, invoiceEntity.getId());
            return;
        }
        try {
            PimBillEntity storedBill = null;
            // Without a bill number or group id no lookup is done, so such a bill is always
            // inserted as a new row.
            if (bill.getBillNo() != null && bill.getGroupId() != null) {
                PimBillExample billExample = new PimBillExample();
                PimBillExample.Criteria criteria = billExample.createCriteria().andGroupIdEqualTo(bill.getGroupId())
                        .andBillNoEqualTo(bill.getBillNo()).andBussinessTypeEqualTo(bussinessType);
                // With a null voucher number the lookup ignores that column, so a stored bill with
                // any voucher number under the same group, bill number and type can match.
                if (bill.getAccountantNo() != null) {
                    criteria.andAccountantNoEqualTo(bill.getAccountantNo());
                }
                storedBill = pimBillDao.selectOneByExample(billExample);
            }
            if (storedBill == null) {
                bill.setId(idGenerator.nextId());
                bill.setCreateTime(new Date());
                pimBillDao.insertSelective(bill);
            } else {
                // Reusing the stored id makes the selective update overwrite only the non-null
                // fields of the new bill, so the stored create time is kept.
                bill.setId(storedBill.getId());
                bill.setUpdateTime(new Date());
                pimBillDao.updateByPrimaryKeySelective(bill);
            }

            PimBillReleExample releExample = new PimBillReleExample();
            releExample.createCriteria().andBillIdEqualTo(bill.getId()).andInvoiceIdEqualTo(invoiceEntity.getId());
            // The link is checked on bill id plus invoice id, so reprocessing the same invoice
            // adds no duplicate, while one bill can still be linked to several invoices.
            if (pimBillReleDao.countByExample(releExample) == 0) {
                PimBillReleEntity rele = new PimBillReleEntity();
                rele.setId(idGenerator.nextId());
                rele.setBillId(bill.getId());
                rele.setInvoiceId(invoiceEntity.getId());
                rele.setOrgId(bill.getOrgId());
                rele.setBussinessType(bussinessType);
                rele.setCreateTime(new Date());
                pimBillReleDao.insertSelective(rele);
            }
            logger.info("保存票据与抵扣信息--执行完毕，billId[{}],invoiceId[{}]", bill.getId(), invoiceEntity.getId());
        } finally {
            // Releases with the same random value that acquired the lock.
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
        }
    }
}
