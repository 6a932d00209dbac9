/*
 * Groups the invoice module's shared helpers, each used on its own by callers. Two methods write
 * rows inside a transaction: addInvoiceOutReq records an outgoing message, and downloadNotify
 * closes a download task and messages the user. calculateAuthStatus decides which authentication
 * state an invoice may take from its type, amount, status, date, retreat flag and pilot area. The
 * code-to-name and camel-case lookups first check PimCacheUtil under keys built from a method-name
 * prefix plus the arguments, then fall back to the DAOs. The rest compares invoice fields across
 * copies, evaluates custom rule operators and trims cargo-name strings.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.common.TaxReformTools;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCacheUtil;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimHttpUtil;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomDictDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSyscodeDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceOutReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;
import com.calnelor.phoenix.tools.util.InvoiceUtil;
import com.calnelor.xplatframework.service.BaseService;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class PimCommonService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimCommonService.class);

    /**
     * Supplies the primary key for each outgoing request row built in addInvoiceOutReq.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Backs the camel-case dictionary lookups: switchCamelToData, switchCamelToDataList and
     * getCustomDict.
     */
    @Autowired
    PimInvoiceCustomDictDao pimInvoiceCustomDictDao;

    /**
     * Used only by downloadNotify to write the updated task row.
     */
    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    /**
     * Backs the code-to-name lookups in getSysName, getInvoiceTypeSysName and getSysCodeNameMap.
     */
    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;

    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;

    /**
     * Used by downloadNotify to send the result message to the requesting user.
     */
    @Autowired
    PimExternalService pimExternalService;

    /**
     * Stores the outgoing message body apart from the request row, keyed by the row id.
     */
    @Autowired
    PimLogDBUtil pimLogDBUtil;

    /**
     * Tells calculateAuthStatus whether the purchaser tax number belongs to a pilot area.
     */
    @Autowired
    TaxReformTools taxReformTools;

    /**
     * 保存向外部发送的消息
     *
     * @param msgId
     * @param invoiceEntity
     * @param sendTo
     * @param sendStatus
     * @param sendMsg
     * @param sendRemark
     */
    @Transactional
    public void addInvoiceOutReq(Long msgId, PimInvoiceMainEntity invoiceEntity, Integer sendTo, Integer sendStatus, String sendMsg, String sendRemark) {
        // Only the invoice id, code and number are copied from invoiceEntity, which must be
        // non-null.
        PimInvoiceOutReqEntity outReqEntity = new PimInvoiceOutReqEntity();
        outReqEntity.setId(idGenerator.nextId());
        outReqEntity.setSendTo(sendTo);
        outReqEntity.setSendMsgId(msgId);
        outReqEntity.setInvoiceId(invoiceEntity.getId());
        outReqEntity.setInvoiceCode(invoiceEntity.getInvoiceCode());
        outReqEntity.setInvoiceNo(invoiceEntity.getInvoiceNo());
        outReqEntity.setSendStatus(sendStatus);
        // sendTime and createTime come from separate new Date() calls, so they may differ by a
        // millisecond.
        outReqEntity.setSendTime(new Date());
        outReqEntity.setSendRemark(sendRemark);
        outReqEntity.setCreateTime(new Date());
        // Every new request starts with tryNum 3 and currentNum 0.
        outReqEntity.setTryNum(3);
        outReqEntity.setCurrentNum(0);
        // The id is set before the insert, so the message body saved next uses the same id as the
        // row. Under @Transactional, a runtime exception while saving the body rolls back this
        // insert.
        pimInvoiceOutReqDao.insertSelective(outReqEntity);
        // 保存发送消息内容
        pimLogDBUtil.saveOutReqMsg(outReqEntity.getId(), sendMsg);
    }

    /**
     * 更新认证状态专用
     *
     * @param authStatus
     * @param invoiceEntity
     * @return
     */
    public Integer calculateAuthStatus(Integer authStatus, PimInvoiceMainEntity invoiceEntity) {
        // 禁止外部调整认证状态为未勾选
        if (authStatus == null || PimAuthStatusEnum.DEFAULT.code().equals(authStatus)) {
            // Because the request is rewritten here, DEFAULT can only come back from the
            // missing-or-deleted status check further down, never from the caller's input.
            authStatus = PimAuthStatusEnum.PRE_AUTH.code(); // 未勾选改为待认证
        }
        Integer oldAuthStatus = invoiceEntity.getAuthStatus();
        Integer status = invoiceEntity.getStatus();
        String type = invoiceEntity.getInvoiceType();
        logger.info("认证状态计算逻辑--执行开始，invoiceId[{}],status[{}],authStatus[{}],oldAuthStatus[{}]", invoiceEntity.getId(), status, authStatus, oldAuthStatus);
        // Checks run in a fixed order and the first one that decides returns: type, toll flag,
        // amount sign, missing or deleted status, the pre-2017 date, retreat, normal status, then
        // all other statuses. For example, a deleted red invoice gets NOT_ALLOW, not DEFAULT,
        // because the amount test comes first. Only types S, V, CT and SE pass this test; any
        // other type, including null, gives NOT_ALLOW.
        if (!PimInvoiceTypeEnum.S.code().equals(type) && !PimInvoiceTypeEnum.V.code().equals(type)
                && !PimInvoiceTypeEnum.CT.code().equals(type) && !PimInvoiceTypeEnum.SE.code().equals(type)) {
            logger.info("认证状态计算逻辑--发票类型不能认证,invoiceId[{}]，invoiceType[{}]", invoiceEntity.getId(), type);
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        if (PimInvoiceTypeEnum.CT.code().equals(type)) {
            // 只有带通行费标记的通行费发票可以认证
            if (!PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceEntity.getSpecialInvoiceFlag())) {
                // A CT invoice whose special flag is not TOLL, including a null flag, is rejected.
                logger.info("认证状态计算逻辑--不含通行费标记的通行费发票不可认证,invoiceId[{}]，invoiceType[{}]", invoiceEntity.getId(), type);
                return PimAuthStatusEnum.NOT_ALLOW.code();
            }
        }
        // 金额小于等于0的红票不能认证
        if (BigDecimal.ZERO.compareTo(invoiceEntity.getAmountWithTax()) >= 0) {
            // amountWithTax must be non-null because compareTo is called on it. Zero counts as
            // red: 0.00 and -10.00 both give NOT_ALLOW, while 0.01 passes.
            logger.info("认证状态计算逻辑--红票不可认证,invoiceId[{}]", invoiceEntity.getId());
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        // 无发票状态或已删除
        if (PimStatusEnum.DEFAULT.code().equals(status) || PimStatusEnum.DELETED.code().equals(status)) {
            // The requested state plays no part here; such invoices always get DEFAULT.
            logger.info("认证状态计算逻辑--无发票状态或已删除,invoiceId[{}]", invoiceEntity.getId());
            return PimAuthStatusEnum.DEFAULT.code();
        }
        // 2017年1月1日前的勾选标记为非勾选
        if (invoiceEntity.getPaperDrewDate().compareTo("20170101") < 0) {
            // paperDrewDate is compared as a string, which orders correctly only for fixed-width
            // yyyyMMdd values, e.g. "20161231" sorts before "20170101". Only an older invoice
            // still stored as PRE_AUTH is blocked; one already in another state goes on to the
            // checks below.
            if (PimAuthStatusEnum.PRE_AUTH.code().equals(oldAuthStatus)) {
                logger.info("认证状态计算逻辑--早于2017年1月1日的未勾选发票置为不可勾选,invoiceId[{}]", invoiceEntity.getId());
                return PimAuthStatusEnum.NOT_ALLOW.code();
            }
        }

        // Computed once from the purchaser tax number and read only in the retreat and normal
        // branches; the last branch ignores it.
        boolean pilotAreas = taxReformTools.isPilotAreas(invoiceEntity.getPurchaserTaxNo());
        // 1.已退票
        if (PimRetreatStatusEnum.RETREAT.code().equals(invoiceEntity.getRetreatStatus())) {
            // 若该发票为营改增地区的发票，则返回入参authStatus的状态，不根据原状态判定
            if (pilotAreas) {
                // Retreat is tested before status, so a retreated invoice follows these rules even
                // when its status is NORMAL. For a pilot area the requested state is returned
                // without looking at the stored one.
                return authStatus;
            }
            // 待更新状态为认证中、认证成功、认证异常、已转出则允许改变
            if (PimAuthStatusEnum.IN_AUTH.code().equals(authStatus) || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus) || PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(authStatus) || PimAuthStatusEnum.TRANSFER_OUT.code().equals(authStatus)) {
                // Unlike the normal-status branch, FAIL_AUTH is not in this allowed set. A
                // retreated non-pilot invoice asked to fail therefore keeps a protected stored
                // state, or else becomes NOT_ALLOW.
                logger.info("认证状态计算逻辑--已退票，待更新认证状态为认证中||认证成功||认证异常||已转出，则允许改变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", invoiceEntity.getId(), authStatus, oldAuthStatus);
                return authStatus;
            }
            // 原状态为这几个状态则保持不变
            if (PimAuthStatusEnum.IN_AUTH.code().equals(oldAuthStatus) || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(oldAuthStatus)
                    || PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(oldAuthStatus)
                    || PimAuthStatusEnum.TRANSFER_OUT.code().equals(oldAuthStatus)) {
                // Example: a request for PRE_AUTH over a stored SUCCESS_AUTH returns SUCCESS_AUTH,
                // so a started or finished authentication is not rolled back.
                logger.info("认证状态计算逻辑--已退票，原认证状态为认证中||认证成功||认证异常||已转出，则保持认证状态不变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", invoiceEntity.getId(), authStatus, oldAuthStatus);
                return oldAuthStatus;
            }
            logger.info("认证状态计算逻辑--已退票，原认证状态不为认证中||认证成功||认证异常||已转出，则不可认证,invoiceId[{}]", invoiceEntity.getId());
            // Example: a request for PRE_AUTH over a stored PRE_AUTH ends here as NOT_ALLOW.
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        // 2.发票状态正常
        if (PimStatusEnum.NORMAL.code().equals(status)) {
            // 若该发票为营改增地区的发票，则返回入参authStatus的状态，不根据原状态判定
            if (pilotAreas) {
                return authStatus;
            }
            // 待更新状态为认证中、认证成功、认证异常、已转出、认证失败则允许改变
            if (PimAuthStatusEnum.IN_AUTH.code().equals(authStatus) || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus) || PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(authStatus) || PimAuthStatusEnum.TRANSFER_OUT.code().equals(authStatus) || PimAuthStatusEnum.FAIL_AUTH.code().equals(authStatus)) {
                // Same rule as the retreat branch, except that FAIL_AUTH is also allowed.
                logger.info("认证状态计算逻辑--发票状态正常，待更新认证状态为认证中||认证成功||认证异常||已转出|| 认证失败，则允许改变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", invoiceEntity.getId(), authStatus, oldAuthStatus);
                return authStatus;
            }
            // 原状态为认证中、认证成功、认证异常、已转出则保持不变
            if (PimAuthStatusEnum.IN_AUTH.code().equals(oldAuthStatus) || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(oldAuthStatus) || PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(oldAuthStatus) || PimAuthStatusEnum.TRANSFER_OUT.code().equals(oldAuthStatus)) {
                // Example: a request for PRE_AUTH over a stored TRANSFER_OUT returns TRANSFER_OUT.
                logger.info("认证状态计算逻辑--发票状态正常，原认证状态为认证中||认证成功||认证异常||已转出，则保持认证状态不变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", invoiceEntity.getId(), authStatus, oldAuthStatus);
                return oldAuthStatus;
            }
            logger.info("认证状态计算逻辑--发票状态正常，原认证状态不为认证中||认证成功||认证异常||已转出，则允许改变,invoiceId[{}]", invoiceEntity.getId());
            // Every other pair returns the request, e.g. PRE_AUTH over a stored FAIL_AUTH gives
            // PRE_AUTH. For a normal invoice, the only change to a request is therefore keeping a
            // protected stored state.
            return authStatus;
        }
        // 3.发票状态为非正常则不允许认证成功
        else {
            // Reached for any status other than DEFAULT, DELETED and NORMAL, and the stored state
            // is not consulted. A request for success becomes ABNORMAL_AUTH, and a request for
            // PRE_AUTH becomes NOT_ALLOW.
            if (PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus)) {
                logger.info("认证状态计算逻辑--发票状态非正常，认证成功转为认证异常,invoiceId[{}]", invoiceEntity.getId());
                return PimAuthStatusEnum.ABNORMAL_AUTH.code();
            } else if (PimAuthStatusEnum.PRE_AUTH.code().equals(authStatus)) {
                logger.info("认证状态计算逻辑--发票状态非正常，未认证转为不可认证,invoiceId[{}]", invoiceEntity.getId());
                return PimAuthStatusEnum.NOT_ALLOW.code();
            }
            // Other requests, such as IN_AUTH or FAIL_AUTH, pass through unchanged.
            return authStatus;
        }
    }

    /**
     * 根据发票各个字段的代码获取中文（带缓存）
     *
     * @param sysId
     * @param sysCode
     * @return
     */
    public String getSysName(String sysId, String sysCode) {
        String sysName = null;
        logger.info("获取小代码对应中文，sysId[{}],sysCode[{}]", sysId, sysCode);
        // sysId and sysCode are joined by "_" to form the key. A miss in the table is not cached, so
        // an unknown code queries the database on every call and returns null.
        String cacheKey = new StringBuilder("getSysName").append(sysId).append("_").append(sysCode).toString();
        sysName = (String) PimCacheUtil.get(cacheKey);
        if (sysName == null) {
            PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
            syscodeExample.or().andSysIdEqualTo(sysId).andSysCodeEqualTo(sysCode);
            // On a hit the name is cached under the key, so later calls with the same pair skip
            // the query.
            PimInvoiceSyscodeEntity syscodeEntity = pimInvoiceSyscodeDao.selectOneByExample(syscodeExample);
            if (syscodeEntity != null) {
                sysName = syscodeEntity.getSysName();
                PimCacheUtil.put(cacheKey, sysName);
            }
        } else {
            logger.debug("getSysName从缓存获取数据成功，sysId[{}],sysCode[{}]", sysId, sysCode);
        }
        return sysName;
    }

    /**
     * 根据发票类型代码获取中文（不带缓存）
     *
     * @param sysId
     * @param sysCode
     * @param invoiceCode
     * @return
     */
    public String getInvoiceTypeSysName(String sysId, String sysCode, String invoiceCode) {
        String sysName = null;
        logger.info("获取发票类型小代码对应中文，sysId[{}],sysCode[{}]", sysId, sysCode);
        // No cache is used, so every call queries the table. The override below depends on
        // invoiceCode, which getSysName's cache key does not include.
        PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
        syscodeExample.or().andSysIdEqualTo(sysId).andSysCodeEqualTo(sysCode);
        PimInvoiceSyscodeEntity syscodeEntity = pimInvoiceSyscodeDao.selectOneByExample(syscodeExample);

        // matches() tests the whole string, so invoiceCode must be exactly twelve digits: a 1, any
        // nine digits, then 10. The override also needs sysId FIELD0001 and the CE type code, and
        // it changes only the entity in memory; nothing is written back.
        if (syscodeEntity != null && invoiceCode != null && "FIELD0001".equals(sysId) && PimInvoiceTypeEnum.CE.code().equals(sysCode) &&
                invoiceCode.matches("^1\\d{9}10")) {
            syscodeEntity.setSysName("电子普通发票（区块链）");
        }

        // Returns null when no row matches, even if the code fits the pattern.
        if (syscodeEntity != null) {
            sysName = syscodeEntity.getSysName();
        }
        return sysName;
    }

    /**
     * 根据发票字段大类获取所有小代码和中文的关系（带缓存）
     *
     * @param sysId
     * @return
     */
    public Map<String, String> getSysCodeNameMap(String sysId) {
        Map<String, String> syscodeMap = null;
        logger.info("获取小代码对应代码和中文，sysId[{}]", sysId);
        String cacheKey = new StringBuilder("getSysCodeNameMap").append(sysId).toString();
        syscodeMap = (Map<String, String>) PimCacheUtil.get(cacheKey);
        if (syscodeMap == null) {
            // On a miss a new map is built. If no rows are found, an empty map is returned rather
            // than null, and it is not cached, so the next call queries again.
            syscodeMap = new HashMap<>();
            PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
            syscodeExample.or().andSysIdEqualTo(sysId);
            List<PimInvoiceSyscodeEntity> syscodeEntityList = pimInvoiceSyscodeDao.selectByExample(syscodeExample);
            if (!CollectionUtils.isEmpty(syscodeEntityList)) {
                for (PimInvoiceSyscodeEntity syscodeEntity : syscodeEntityList) {
                    // Rows with the same sysCode overwrite each other, so the last row read wins.
                    syscodeMap.put(syscodeEntity.getSysCode(), syscodeEntity.getSysName());
                }
                // The cast holds because HashMap implements Serializable.
                PimCacheUtil.put(cacheKey, (Serializable) syscodeMap);
            }
        } else {
            logger.debug("getSysCodeNameMap从缓存获取数据成功，sysId[{}]", sysId);
        }
        return syscodeMap;
    }

    /**
     * 根据字段的驼峰名换取库表名
     *
     * @param fieldCamelCase
     * @return
     */
    public String switchCamelToData(String fieldCamelCase) {
        logger.info("根据字段的驼峰名换取库表名，fieldCamelCase[{}]", fieldCamelCase);
        String fieldDataCase = null;
        // Uses the same caching pattern as getSysName: an unknown name returns null and is not
        // cached, so each such call reaches the database.
        String cacheKey = new StringBuilder("switchCamelToData").append(fieldCamelCase).toString();
        fieldDataCase = (String) PimCacheUtil.get(cacheKey);
        if (fieldDataCase == null) {
            PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
            dictExample.or().andFieldCamelCaseEqualTo(fieldCamelCase);
            PimInvoiceCustomDictEntity customDictEntity = pimInvoiceCustomDictDao.selectOneByExample(dictExample);
            if (customDictEntity != null) {
                fieldDataCase = customDictEntity.getFieldDataCase();
                PimCacheUtil.put(cacheKey, fieldDataCase);
            }
        } else {
            logger.debug("switchCamelToData从缓存获取数据成功，fieldCamelCase[{}]", fieldCamelCase);
        }
        return fieldDataCase;
    }

    /**
     * 根据字段的驼峰名列表换取库表名列表
     *
     * @param fieldCamelCaseList
     * @return
     */
    public List<String> switchCamelToDataList(List<String> fieldCamelCaseList) {
        logger.info("根据字段的驼峰名列表换取库表名列表，fieldCamelCaseList[{}]", fieldCamelCaseList);
        List<String> fieldDataCaseList = new ArrayList<>();
        PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
        // Runs a single IN query with no cache. The output follows the order in which rows come
        // back, not the input order, and names without a row are dropped. The result can therefore
        // be shorter than the input and cannot be lined up with it by index.
        dictExample.or().andFieldCamelCaseIn(fieldCamelCaseList);
        List<PimInvoiceCustomDictEntity> dictEntityList = pimInvoiceCustomDictDao.selectByExample(dictExample);
        if (!CollectionUtils.isEmpty(dictEntityList)) {
            for (PimInvoiceCustomDictEntity dictEntity : dictEntityList) {
                fieldDataCaseList.add(dictEntity.getFieldDataCase());
            }
        }
        return fieldDataCaseList;
    }

    /**
     * 根据自定义发票规则字段名获取字段信息
     *
     * @param fieldCamelCase
     * @return
     */
    public PimInvoiceCustomDictEntity getCustomDict(String fieldCamelCase) {
        // Null, empty or whitespace-only names return null before the cache or database is
        // touched.
        if (StringUtils.isBlank(fieldCamelCase)) {
            return null;
        }
        PimInvoiceCustomDictEntity customDictEntity = null;
        String cacheKey = new StringBuilder("getCustomDict").append(fieldCamelCase).toString();
        customDictEntity = (PimInvoiceCustomDictEntity) PimCacheUtil.get(cacheKey);
        if (customDictEntity == null) {
            PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
            dictExample.or().andFieldCamelCaseEqualTo(fieldCamelCase);
            // The whole entity is cached under its own prefix, separate from switchCamelToData's
            // entry for the same name.
            customDictEntity = pimInvoiceCustomDictDao.selectOneByExample(dictExample);
            if (customDictEntity != null) {
                PimCacheUtil.put(cacheKey, customDictEntity);
            }
        } else {
            logger.debug("getCustomDict从缓存获取数据成功，fieldCamelCase[{}]", fieldCamelCase);
        }
        return customDictEntity;
    }

    /**
     * 处理下载信息
     *
     * @param downloadEntity
     * @param status         1.成功 2.失败
     * @param downloadUrl
     * @param remark
     */
    @Transactional
    public void downloadNotify(PimInvoiceDownloadEntity downloadEntity, Integer status, String downloadUrl, String remark) {
        StringBuilder fileNameSB = new StringBuilder();
        // downloadType must be non-null because it is unboxed in the comparisons below. Values 0
        // to 5 get a label; any other value gets the unknown-type label.
        Integer downloadType = downloadEntity.getDownloadType();
        // 0.进项发票影像下载 1.进项发票导出 2.认证发票导出 3.进项发票影像附件下载 4.报关单下载 5.缴款书下载
        if (downloadType == 0) {
            fileNameSB.append("进项发票影像下载");
        } else if (downloadType == 1) {
            fileNameSB.append("进项发票导出");
        } else if (downloadType == 2) {
            fileNameSB.append("认证发票导出");
        } else if (downloadType == 3) {
            fileNameSB.append("进项发票影像附件下载");
        } else if (downloadType == 4) {
            fileNameSB.append("报关单下载");
        } else if (downloadType == 5) {
            fileNameSB.append("缴款书下载");
        } else {
            fileNameSB.append("未知下载类型");
        }
        // Example: type 1 gives the export label, an underscore, then the current time in
        // yyyy年MM月dd日HH时mm分 form. Two notices for the same type in the same minute therefore share
        // a name.
        fileNameSB.append("_").append(DateUtils.curDateStr("yyyy年MM月dd日HH时mm分"));
        String downloadFileName = fileNameSB.toString();
        downloadEntity.setDownloadFileName(downloadFileName);
        downloadEntity.setDownloadUrl(downloadUrl);
        downloadEntity.setProcessStatus(status);
        downloadEntity.setProcessTime(new Date());
        downloadEntity.setProcessRemark(remark);
        // currentNum must be non-null; each call adds one to it.
        downloadEntity.setCurrentNum(downloadEntity.getCurrentNum() + 1);
        logger.info("处理下载信息--执行开始，downloadEntity：{}", downloadEntity);
        // Only non-null fields are written, so passing a null url or remark leaves the stored
        // value in place.
        pimInvoiceDownloadDao.updateByPrimaryKeySelective(downloadEntity);
        // The message title is the generated file name plus the stored suffix after a dot.
        String msgTitle = downloadFileName + "." + downloadEntity.getDownloadSuffix();
        // Status 1 sends the download URL. Status 2 sends the remark and no URL. Any other status
        // updates the row and sends no message. The row is updated before the message is sent.
        if (status.intValue() == 1) {
            String msgContent = "任务提交时间：" + DateUtils.toDateStr(downloadEntity.getCreateTime(), "yyyy.MM.dd HH:mm:ss");
            pimExternalService.sendUserMessage(downloadEntity.getDownloadGroupId(), downloadEntity.getDownloadUserId(),
                    downloadEntity.getDownloadUserName(), msgTitle, msgContent, downloadUrl);
        } else if (status.intValue() == 2) {
            String msgContent = "任务提交时间：" + DateUtils.toDateStr(downloadEntity.getCreateTime(), "yyyy.MM.dd HH:mm:ss");
            msgContent += "  下载失败：" + remark;
            pimExternalService.sendUserMessage(downloadEntity.getDownloadGroupId(), downloadEntity.getDownloadUserId(),
                    downloadEntity.getDownloadUserName(), msgTitle, msgContent, null);
        }
    }

    /**
     * 将文件下载到指定路径下
     *
     * @param downloadUrl
     * @param destFileDir
     * @param fileName
     * @throws IOException
     */
    public void downloadFileToDir(String downloadUrl, String destFileDir, String fileName) throws IOException {
        // The path is joined by plain concatenation, so destFileDir must end with a separator:
        // "/data/" + "a.pdf" gives /data/a.pdf, while "/data" gives /dataa.pdf.
        File destFile = new File(destFileDir + fileName);
        File pfile = destFile.getParentFile();
        // Missing parent directories are created before the file is written.
        if (!pfile.exists()) {
            pfile.mkdirs();
        }
        // An existing file is kept and the URL is not fetched, so a file already on disk under
        // that name is never replaced.
        if (!destFile.exists()) {
            FileUtils.copyInputStreamToFile(PimHttpUtil.getInputStreamByUrl(downloadUrl), destFile);
        }
    }

    /**
     * 将主信息与备信息进行比对
     *
     * @param invoiceId
     * @param mainCompareInfo
     * @param compareInfoList
     * @return
     */
    public boolean compareInfo(Long invoiceId, MsPimInvoiceCompareInfoRow mainCompareInfo, List<MsPimInvoiceCompareInfoRow> compareInfoList) {
        MsPimInvoiceCompareInfoRow compareInfo1 = null;
        MsPimInvoiceCompareInfoRow compareInfo2 = null;
        MsPimInvoiceCompareInfoRow compareInfo3 = null;
        // A null main record or an empty list returns false without comparing anything.
        if (mainCompareInfo == null) {
            logger.warn("发票信息比对--传入主信息不能为空！");
            return false;
        }
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.warn("发票信息比对--传入待比较信息不能为空！");
            return false;
        }
        // Fills three slots: with one entry they are [c1, main, main], with two [c1, c2, main],
        // and with three or more the first three entries are used and the rest ignored.
        if (compareInfoList.size() < 2) {
            compareInfo1 = compareInfoList.get(0);
            compareInfo2 = mainCompareInfo;
            compareInfo3 = mainCompareInfo;
        } else if (compareInfoList.size() < 3) {
            compareInfo1 = compareInfoList.get(0);
            compareInfo2 = compareInfoList.get(1);
            compareInfo3 = mainCompareInfo;
        } else {
            compareInfo1 = compareInfoList.get(0);
            compareInfo2 = compareInfoList.get(1);
            compareInfo3 = compareInfoList.get(2);
        }
        // Fields are checked in a fixed order: date, the three amounts, both tax numbers, machine
        // code, check code and cipher text. The first mismatch returns false and logs which field
        // differed.
        BigDecimal mainBD = null;
        BigDecimal compareBD1 = null;
        BigDecimal compareBD2 = null;
        BigDecimal compareBD3 = null;
        // 开票日期
        if (!PimCommonTools.compareThree(mainCompareInfo.getPaperDrewDate(), compareInfo1.getPaperDrewDate(),
                compareInfo2.getPaperDrewDate(), compareInfo3.getPaperDrewDate())) {
            logger.info("发票信息比对--开票日期比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 不含税金额
        mainBD = new BigDecimal(mainCompareInfo.getAmountWithoutTax());
        // Each amount is wrapped in BigDecimal before being passed to compareThree. The same four
        // variables are reused for each amount field.
        compareBD1 = new BigDecimal(compareInfo1.getAmountWithoutTax());
        compareBD2 = new BigDecimal(compareInfo2.getAmountWithoutTax());
        compareBD3 = new BigDecimal(compareInfo3.getAmountWithoutTax());
        if (!PimCommonTools.compareThree(mainBD, compareBD1, compareBD2, compareBD3)) {
            logger.info("发票信息比对--不含税金额比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 含税金额
        mainBD = new BigDecimal(mainCompareInfo.getAmountWithTax());
        compareBD1 = new BigDecimal(compareInfo1.getAmountWithTax());
        compareBD2 = new BigDecimal(compareInfo2.getAmountWithTax());
        compareBD3 = new BigDecimal(compareInfo3.getAmountWithTax());
        if (!PimCommonTools.compareThree(mainBD, compareBD1, compareBD2, compareBD3)) {
            logger.info("发票信息比对--含税金额比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 税额
        mainBD = new BigDecimal(mainCompareInfo.getTaxAmount());
        compareBD1 = new BigDecimal(compareInfo1.getTaxAmount());
        compareBD2 = new BigDecimal(compareInfo2.getTaxAmount());
        compareBD3 = new BigDecimal(compareInfo3.getTaxAmount());
        if (!PimCommonTools.compareThree(mainBD, compareBD1, compareBD2, compareBD3)) {
            logger.info("发票信息比对--税额比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 购方税号
        if (!PimCommonTools.compareThree(mainCompareInfo.getPurchaserTaxNo(), compareInfo1.getPurchaserTaxNo(),
                compareInfo2.getPurchaserTaxNo(), compareInfo3.getPurchaserTaxNo())) {
            logger.info("发票信息比对--购方税号比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 销方税号
        if (!PimCommonTools.compareThree(mainCompareInfo.getSellerTaxNo(), compareInfo1.getSellerTaxNo(),
                compareInfo2.getSellerTaxNo(), compareInfo3.getSellerTaxNo())) {
            logger.info("发票信息比对--销方税号比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 机器编码
        if (!PimCommonTools.compareThree(mainCompareInfo.getMachineCode(), compareInfo1.getMachineCode(),
                compareInfo2.getMachineCode(), compareInfo3.getMachineCode())) {
            logger.info("发票信息比对--机器编码比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 校验码
        if (!PimCommonTools.compareThree(mainCompareInfo.getCheckCode(), compareInfo1.getCheckCode(),
                compareInfo2.getCheckCode(), compareInfo3.getCheckCode())) {
            logger.info("发票信息比对--校验码比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // 密文
        if (!PimCommonTools.compareThree(mainCompareInfo.getCipherText(), compareInfo1.getCipherText(),
                compareInfo2.getCipherText(), compareInfo3.getCipherText())) {
            logger.info("发票信息比对--密文比对不一致，invoiceId[{}]", invoiceId);
            return false;
        }
        // Reached only when every field check passed.
        logger.info("发票信息比对--比对一致，invoiceId[{}]", invoiceId);
        return true;
    }

    /**
     * 进行自定义的单字段检测逻辑
     * 参数1：发票单字段内容
     * 参数2：检测方式
     * 参数3：检测内容
     */
    public Boolean doSingleCustomCheck(String invoiceContent, String operator, List<String> ruleContent) {
        // isEmpty is true only for the empty string; null and whitespace give false, and
        // ruleContent is ignored.
        if ("isEmpty".equals(operator)) {
            return "".equals(invoiceContent);
        } else if ("eq".equals(operator)) {
            // eq is exact, case-sensitive membership in the rule list.
            return ruleContent.contains(invoiceContent);
        } else if ("fulllike".equals(operator)) {
            // fulllike is true when the content contains any rule as a substring, e.g. content
            // "办公用品" with rule "办公". An empty rule string matches any content, and an empty rule
            // list gives false. invoiceContent must be non-null here.
            for (String singleRule : ruleContent) {
                if (invoiceContent.contains(singleRule)) {
                    return true;
                }
            }
        }
        // Unknown operators, and fulllike with no matching rule, return false.
        return false;
    }

    /**
     * 进行自定义的多字段检测逻辑
     * 参数1：发票多字段内容
     * 参数2：检测方式
     * 参数3：检测内容
     */
    public Boolean doMultiCustomCheck(List<String> invoiceContent, String operator, List<String> ruleContent) {
        if ("isEmpty".equals(operator)) {
            // isEmpty is true when any field is exactly the empty string.
            return invoiceContent.contains("");
        }
        Boolean eqCheck = false;
        Boolean fulllikeCheck = false;
        // Every field is tried against every rule with no early exit. An exact match sets both
        // flags, since equal strings also contain each other. Example: fields ["abc","x"] with
        // rule "b" give eq false and fulllike true.
        for (String singleInvoice : invoiceContent) {
            for (String singleRule : ruleContent) {
                if (singleRule.equals(singleInvoice)) {
                    eqCheck = true;
                    fulllikeCheck = true;
                } else if (singleInvoice.contains(singleRule)) {
                    fulllikeCheck = true;
                }
            }
        }
        // The operator is read only after the loops, so an unknown operator still runs them and
        // then returns false.
        if ("eq".equals(operator)) {
            return eqCheck;
        } else if ("fulllike".equals(operator)) {
            return fulllikeCheck;
        }
        return false;
    }

    /**
     * 根据发票单字段获取货物或劳务名称的统一方法
     *
     * @param cargoName
     * @return
     */
    public String getCargoNameFromInvoice(String cargoName) {
        String origin = cargoName;
        String separator = "*";
        int count = 0;
        // Each pass drops everything up to and including the next star. The loop therefore ends
        // with the text after the last star, and count holds the number of stars.
        while (cargoName.indexOf(separator) >= 0) {
            cargoName = cargoName.substring(cargoName.indexOf(separator) + separator.length());
            count++;
        }
        // Example: "*餐饮服务*餐费" has two stars and returns "餐费", while "A*B" has one and is returned
        // unchanged. With more than two stars, only the text after the last one is kept. Null
        // input throws.
        if (count >= 2) {
            return cargoName;
        } else {
            return origin;
        }
    }

    /**
     * 根据发票单字段获取税收分类简称的统一方法
     *
     * @param cargoName
     * @return
     */
    public String getShortNameFromInvoice(String cargoName) {
        // Text without a star returns an empty string without calling InvoiceUtil.getTaxShort.
        // Null input throws.
        if (cargoName.contains("*")) {
            return InvoiceUtil.getTaxShort(cargoName);
        } else {
            return "";
        }

    }

}
