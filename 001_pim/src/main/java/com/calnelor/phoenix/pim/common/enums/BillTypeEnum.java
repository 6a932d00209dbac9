/*
 * Selects how a recognised bill and its invoice entity are persisted: each constant overrides
 * persistenceBillsandRele to fetch PimSyncBillService from the Spring context and hand it all
 * three arguments, with 0 routing to the public variant and 1 to the private one. fromValue maps a
 * stored integer back to a constant on which persistenceBillsandRele can then be called.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.client.model.MsPimBillSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsSectionDetail;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncBillService;
import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;
import com.calnelor.phoenix.tools.util.SpringContextUtil;

import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：服务商票据的处理类型（公共调用，私有调用）
 **/
public enum BillTypeEnum implements IEnumIntValue {

    /**
     * 抵扣处理-公共
     */
    DEALPUBLIC(0) {
        /**
         * 抵扣处理-公共处理
         * @param billSyncRecognizeMain
         * @param invoiceMainEntity
         * @param sections
         */
        @Override
        public void persistenceBillsandRele(MsPimBillSyncRecognizeMain billSyncRecognizeMain, PimInvoiceMainEntity invoiceMainEntity, List<MsSectionDetail> sections) {
            // The service is looked up on each call because enum constants are created by the JVM,
            // not by Spring, and cannot receive injected beans.
            final PimSyncBillService pimSyncBillService = SpringContextUtil.getBean(PimSyncBillService.class);
            pimSyncBillService.dealBillandRelePublic(billSyncRecognizeMain,invoiceMainEntity,sections);
        }
    },
    /**
     * 抵扣处理-个人（私有）
     */
    DEALPRIVATE(1) {
        /**
         * 抵扣处理-个人抵扣
         * @param billSyncRecognizeMain
         * @param invoiceMainEntity
         * @param sections
         */
        @Override
        public void persistenceBillsandRele(MsPimBillSyncRecognizeMain billSyncRecognizeMain, PimInvoiceMainEntity invoiceMainEntity, List<MsSectionDetail> sections) {
            // Same lookup as DEALPUBLIC, but the arguments go to the private variant of the
            // service.
            final PimSyncBillService pimSyncBillService = SpringContextUtil.getBean(PimSyncBillService.class);
            pimSyncBillService.dealBillandRelePrivate(billSyncRecognizeMain,invoiceMainEntity,sections);
        }
    }
    ;

    private static final Logger log = LoggerFactory.getLogger(BillTypeEnum.class);

    /** 保存 票据与抵扣信息 */
    public abstract void persistenceBillsandRele(MsPimBillSyncRecognizeMain billSyncRecognizeMain, PimInvoiceMainEntity invoiceMainEntity, List<MsSectionDetail> sections);

    private final Integer value;

    BillTypeEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return this.value;
    }

    /**
     * Returns null for a null argument and for any number other than 0 and 1; for example,
     * fromValue(1) gives DEALPRIVATE and fromValue(2) gives null, so the result must be
     * null-checked before dispatching.
     */
    public static BillTypeEnum fromValue(Integer value) {
        if (null == value) {
            return null;
        }
        return Stream.of(values()).filter(item -> item.value.equals(value)).findFirst().orElse(null);
    }
}
