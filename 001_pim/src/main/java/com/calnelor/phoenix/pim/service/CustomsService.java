/*
 * Stores and serves customs export declarations and tax payment warrants. buildCustoms and
 * buildCoveringWarrant take a response map whose "result" holds escaped XML and parse it. For each
 * record they either insert a new header with its items in one transaction, or update only the
 * stored header matched by customs code or tax bill number. Group, company and org ids are filled
 * in from company lookups. The page methods build a query example from filter beans through
 * getCustomsData or getCoveringWarrantData, limit it to the caller's org ids, and then attach each
 * header's items. handleDownloadCustomPageExport reuses the same filters without paging, caps
 * header and item counts, writes two sheets into one streaming workbook and hands it to uploadOss,
 * which uploads it and reports the outcome through downloadNotify.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.GetCustomsPaymentResponse;
import com.calnelor.phoenix.pim.bean.GetExportBillResponse;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceCoveringWarrantItems;
import com.calnelor.phoenix.pim.client.model.MsInvoiceCustomsItems;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantMain;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantModel;
import com.calnelor.phoenix.pim.client.model.MsListCustomsMain;
import com.calnelor.phoenix.pim.client.model.MsListCustomsModel;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.CustomsSettings;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.CoveringWarrantAuditStatusEnum;
import com.calnelor.phoenix.pim.common.enums.CoveringWarrantStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimReqCode;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimExcelUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomsDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomsItemDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.BeanUtils;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.v2.common.utils.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 功能: 海关service
 */
@Service
public class CustomsService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(CustomsService.class);

    @Autowired
    PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;

    @Autowired
    PimInvoiceCustomsDao pimInvoiceCustomsDao;

    @Autowired
    PimInvoiceCoveringWarrantItemDao pimInvoiceCoveringWarrantItemDao;

    @Autowired
    PimInvoiceCustomsItemDao pimInvoiceCustomsItemDao;

    /**
     * Receives download status notices: status 1 with the URL when an upload finishes, status 2
     * with a message when an export is refused or fails.
     */
    @Autowired
    PimCommonService pimCommonService;

    /**
     * Uploads export files and turns the stored keys into download URLs.
     */
    @Autowired
    OssUtil ossUtil;

    /**
     * Supplies maxCustomExportNum, the cap applied separately to the header count and the item
     * count of an export.
     */
    @Autowired
    PimSettings pimSettings;

    /**
     * Supplies primary keys for new header and item rows. The build methods draw one for every
     * record before they know whether it will be an insert or an update.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Looks up company and org records by tax number, by company name within a group, or by group
     * and company id, to fill ownership ids.
     */
    @Autowired
    PimExternalService pimExternalService;

    /**
     * Supplies the group id within which executeCustomsOrg searches for the consignee company by
     * name.
     */
    @Autowired
    CustomsSettings customsSettings;

    /**
     * Holds the current user context. executeCoveringWarrantOrg puts a user with group 0 into it
     * before the tax-number lookup.
     */
    @Autowired
    UserInfoHolder<UserInfo> userInfoHolder;

    /**
     * Wraps each new header insert together with its item inserts, so that both commit or neither
     * does.
     */
    @Autowired
    TransactionTemplate transactionTemplate;

    /**
     * 获取缴款书分页数据
     */
    public MsPimInvoiceCoveringWarrantPageResponse getPimInvoiceCoveringWarrantPage(MsPimInvoiceCoveringWarrantPageRequest request) {
        log.info("获取缴款书分页数据入参, {}", request);
        MsPimInvoiceCoveringWarrantPageResponse response = new MsPimInvoiceCoveringWarrantPageResponse();
        // The guards run in order and each returns early. A page below 1 gives code -1. A missing
        // criteria object or an empty org id list gives PARAM_IS_BLANK. The org check matters
        // because getCoveringWarrantData adds the org filter only for a non-empty list.
        if (request.getCurrentPage() < 1) {
            response.setCode(-1);
            response.setMessage("当前页码不能小于1");
            return response;
        }
        if (null == request.getCoveringWarrantCriteria()) {
            response.setCode(ResultCode.PARAM_IS_BLANK.code());
            response.setMessage("筛选条件配置项不能为null");
            return response;
        }
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            response.setCode(ResultCode.PARAM_IS_BLANK.code());
            response.setMessage("组织权限为空");
            return response;
        }
        try {
            // matchStatus is a code that the enum turns into the payee-subject text stored on
            // warrant rows. When the enum gives no text, the request is rejected with
            // PARAM_NOT_EMPTY before any query runs.
            String payeeSubject = CoveringWarrantStatusEnum.getMsgByCode(request.getMatchStatus());
            if (StringUtils.isEmpty(payeeSubject)) {
                return response.code(PimReqCode.PARAM_NOT_EMPTY.getCode()).message("matchStatus" + PimReqCode.PARAM_NOT_EMPTY.getDesc());
            }
            PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample = new PimInvoiceCoveringWarrantExample();
            CoveringWarrantParamBean coveringWarrantParamBean = new CoveringWarrantParamBean();
            // Criteria fields are copied by property name onto the param bean, and the resolved
            // subject text is set on top, so getCoveringWarrantData reads all filters from one
            // bean.
            BeanUtils.copyProperties(request.getCoveringWarrantCriteria(), coveringWarrantParamBean);
            coveringWarrantParamBean.setPayeeSubject(payeeSubject);
            getCoveringWarrantData(pimInvoiceCoveringWarrantExample, coveringWarrantParamBean, request.getOrgIds());
            // The offset is (page − 1) × size. Page 3 with size 20 skips 40 rows and returns rows
            // 41 to 60, with the most recently updated first.
            int startNum = (request.getCurrentPage() - 1) * request.getPageSize();
            pimInvoiceCoveringWarrantExample.setLimit(request.getPageSize());
            pimInvoiceCoveringWarrantExample.setOffset(startNum);
            pimInvoiceCoveringWarrantExample.setOrderByClause("update_time DESC");
            MsListCoveringWarrantModel msListCoveringWarrantModel = new MsListCoveringWarrantModel();
            // Each header returned here costs one further item query in
            // setWarrantItemFromPageRequest, and the output list keeps the header order of this
            // query.
            List<PimInvoiceCoveringWarrantEntity> pimInvoiceCoveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(pimInvoiceCoveringWarrantExample);
            List<MsListCoveringWarrantMain> msListCoveringWarrantMains = new LinkedList<>();
            for (int i = 0; i < pimInvoiceCoveringWarrantEntities.size(); i++) {
                setWarrantItemFromPageRequest(pimInvoiceCoveringWarrantEntities.get(i), msListCoveringWarrantMains);
            }
            msListCoveringWarrantModel.setListCoveringWarrantMain(msListCoveringWarrantMains);
            // The count uses the same example, so the total reflects the same filters as the page
            // rows; it is narrowed to int for the model.
            Long total = pimInvoiceCoveringWarrantDao.countByExample(pimInvoiceCoveringWarrantExample);
            msListCoveringWarrantModel.setTotal(total.intValue());
            response.setResult(msListCoveringWarrantModel);
            // Code 1 marks success. Any exception above, such as a non-numeric amount parsed in
            // getCoveringWarrantData, is logged and becomes the inner-invoke error code with no
            // result set.
            response.setCode(1);
            response.setMessage("查询成功");
        } catch (Exception e) {
            log.error("getPimInvoiceCoveringWarrantPage出现异常{}", e.toString());
            response.setCode(ResultCode.INTERFACE_INNER_INVOKE_ERROR.code());
            response.setMessage(ResultCode.INTERFACE_INNER_INVOKE_ERROR.message());
        }
        return response;
    }

    /**
     * Loads every item of one warrant header by covering id, copies the items and the header into
     * transfer objects, and appends the finished entry to the caller's list.
     */
    private void setWarrantItemFromPageRequest(PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity, List<MsListCoveringWarrantMain> msListCoveringWarrantMains) {
        PimInvoiceCoveringWarrantItemExample pimInvoiceCoveringWarrantItemExample = new PimInvoiceCoveringWarrantItemExample();
        PimInvoiceCoveringWarrantItemExample.Criteria criteria = pimInvoiceCoveringWarrantItemExample.createCriteria();
        criteria.andCoveringIdEqualTo(pimInvoiceCoveringWarrantEntity.getId());
        List<PimInvoiceCoveringWarrantItemEntity> pimInvoiceCoveringWarrantItemEntities = pimInvoiceCoveringWarrantItemDao.selectByExample(pimInvoiceCoveringWarrantItemExample);
        List<MsInvoiceCoveringWarrantItems> msInvoiceCoveringWarrantItems = new LinkedList<>();
        for (PimInvoiceCoveringWarrantItemEntity invoiceCoveringWarrantItemEntity : pimInvoiceCoveringWarrantItemEntities) {
            MsInvoiceCoveringWarrantItems msInvoiceCoveringWarrantItem = new MsInvoiceCoveringWarrantItems();
            CommonUtils.copyProperties(invoiceCoveringWarrantItemEntity, msInvoiceCoveringWarrantItem);
            msInvoiceCoveringWarrantItems.add(msInvoiceCoveringWarrantItem);
        }
        MsListCoveringWarrantMain msListCoveringWarrantMain = new MsListCoveringWarrantMain();
        msListCoveringWarrantMain.setInvoiceCoveringWarrantItems(msInvoiceCoveringWarrantItems);
        // Header properties are copied after the item list is attached. The payee subject is then
        // mapped from stored text back to its code, the reverse of the filter step in the page
        // method, and the four id fields are set explicitly.
        CommonUtils.copyProperties(pimInvoiceCoveringWarrantEntity, msListCoveringWarrantMain);
        msListCoveringWarrantMain.setPayeeSubject(CoveringWarrantStatusEnum.getCodeByMsg(pimInvoiceCoveringWarrantEntity.getPayeeSubject()));
        msListCoveringWarrantMain.setId(pimInvoiceCoveringWarrantEntity.getId());
        msListCoveringWarrantMain.setGroupId(pimInvoiceCoveringWarrantEntity.getGroupId());
        msListCoveringWarrantMain.setCompanyId(pimInvoiceCoveringWarrantEntity.getCompanyId());
        msListCoveringWarrantMain.setOrgId(pimInvoiceCoveringWarrantEntity.getOrgId());
        msListCoveringWarrantMains.add(msListCoveringWarrantMain);
    }

    /**
     * 获取报关单分页数据
     */
    public MsPimInvoiceCustomsPageResponse getPimInvoiceCustomsPage(MsPimInvoiceCustomsPageRequest request) {
        log.info("获取报关单页面数据，入参{}", request);
        MsPimInvoiceCustomsPageResponse response = new MsPimInvoiceCustomsPageResponse();
        // Same guards as the warrant page, except that the criteria object is not checked for null
        // and no subject filter applies.
        if (request.getCurrentPage() < 1) {
            response.setCode(-1);
            response.setMessage("当前页码不能小于1");
            return response;
        }
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            response.setCode(ResultCode.PARAM_IS_BLANK.code());
            response.setMessage("组织权限为空");
            return response;
        }
        try {
            PimInvoiceCustomsExample pimInvoiceCustomsExample = new PimInvoiceCustomsExample();
            CustomsParamBean customsParamBean = new CustomsParamBean();
            // Filter fields are copied by name onto the bean that getCustomsData reads.
            BeanUtils.copyProperties(request.getCustomsCriteria(), customsParamBean);
            getCustomsData(pimInvoiceCustomsExample, customsParamBean, request.getOrgIds());
            // Same offset rule as the warrant page: page 1 starts at row 0, page 2 at pageSize.
            int startNum = (request.getCurrentPage() - 1) * request.getPageSize();
            pimInvoiceCustomsExample.setLimit(request.getPageSize());
            pimInvoiceCustomsExample.setOffset(startNum);
            pimInvoiceCustomsExample.setOrderByClause("update_time DESC");
            List<PimInvoiceCustomsEntity> pimInvoiceCustomsEntities = pimInvoiceCustomsDao.selectByExample(pimInvoiceCustomsExample);
            MsListCustomsModel msListCustomsModel = new MsListCustomsModel();
            List<MsListCustomsMain> msListCustomsMains = new LinkedList<>();
            for (int i = 0; i < pimInvoiceCustomsEntities.size(); i++) {
                setCustomsItemFromPageRequest(pimInvoiceCustomsEntities.get(i), msListCustomsMains);
            }
            msListCustomsModel.setListCustomsMain(msListCustomsMains);
            // Counted with the same filtered example as the page rows.
            Long total = pimInvoiceCustomsDao.countByExample(pimInvoiceCustomsExample);
            msListCustomsModel.setTotal(total.intValue());
            response.setResult(msListCustomsModel);
            response.setCode(1);
            response.setMessage("查询成功");
        } catch (Exception e) {
            log.error("getPimInvoiceCustomsPage出现异常{}", e.toString());
            response.setCode(ResultCode.INTERFACE_INNER_INVOKE_ERROR.code());
            response.setMessage(ResultCode.INTERFACE_INNER_INVOKE_ERROR.message());
        }
        return response;
    }

    /**
     * Counterpart of setWarrantItemFromPageRequest for customs headers. It runs one item query by
     * customs id per header, copies items and header, and sets the id fields explicitly; no field
     * is remapped.
     */
    private void setCustomsItemFromPageRequest(PimInvoiceCustomsEntity pimInvoiceCustomsEntity, List<MsListCustomsMain> msListCustomsMains) {
        PimInvoiceCustomsItemExample pimInvoiceCustomsItemExample = new PimInvoiceCustomsItemExample();
        PimInvoiceCustomsItemExample.Criteria criteria = pimInvoiceCustomsItemExample.createCriteria();
        criteria.andCustomsIdEqualTo(pimInvoiceCustomsEntity.getId());
        List<PimInvoiceCustomsItemEntity> pimInvoiceCustomsItemEntities = pimInvoiceCustomsItemDao.selectByExample(pimInvoiceCustomsItemExample);
        List<MsInvoiceCustomsItems> msInvoiceCustomsItems = new LinkedList<>();
        for (PimInvoiceCustomsItemEntity invoiceCustomsItemEntity : pimInvoiceCustomsItemEntities) {
            MsInvoiceCustomsItems msInvoiceCustomsItem = new MsInvoiceCustomsItems();
            CommonUtils.copyProperties(invoiceCustomsItemEntity, msInvoiceCustomsItem);
            msInvoiceCustomsItems.add(msInvoiceCustomsItem);
        }
        MsListCustomsMain msListCustomsMain = new MsListCustomsMain();
        msListCustomsMain.setInvoiceCustomsItems(msInvoiceCustomsItems);
        CommonUtils.copyProperties(pimInvoiceCustomsEntity, msListCustomsMain);
        msListCustomsMain.setId(pimInvoiceCustomsEntity.getId());
        msListCustomsMain.setGroupId(pimInvoiceCustomsEntity.getGroupId());
        msListCustomsMain.setCompanyId(pimInvoiceCustomsEntity.getCompanyId());
        msListCustomsMain.setOrgId(pimInvoiceCustomsEntity.getOrgId());
        msListCustomsMains.add(msListCustomsMain);
    }

    /**
     * 报关单页面导出处理
     */
    public boolean handleDownloadCustomPageExport(PimInvoiceDownloadEntity downloadEntity, MsCustomsPageRequest request) {
        // This is the URL passed to refusal and failure notices. It stays empty here, because only
        // uploadOss builds a real URL and its reassignment there is local to that method.
        String dowloadUrl = "";
        // 报关单TAB
        if (request.getDownloadType() == 4) {
            PimInvoiceCustomsExample pimInvoiceCustomsExample = new PimInvoiceCustomsExample();
            CustomsParamBean customsParamBean = new CustomsParamBean();
            // The request object itself is copied onto the filter bean. No limit or offset is set,
            // so every matching header is read.
            BeanUtils.copyProperties(request, customsParamBean);
            getCustomsData(pimInvoiceCustomsExample, customsParamBean, request.getOrgIds());
            // Ascending id and then creation time gives the sheet a stable row order.
            pimInvoiceCustomsExample.setOrderByClause(" id asc,create_time asc");
            List<PimInvoiceCustomsEntity> pimInvoiceCustomsEntities = pimInvoiceCustomsDao.selectByExample(pimInvoiceCustomsExample);
            //判断导出是否超过限制
            Integer size = pimInvoiceCustomsEntities.size();
            Long count = size.longValue();
            log.info("自定义导出处理--导出数据总数count[{}]", count);
            // The header cap is strict. With maxCustomExportNum at 5000, 5000 headers pass and
            // 5001 are refused with notification status 2.
            if (count.compareTo(Long.valueOf(pimSettings.getMaxCustomExportNum())) > 0) {
                log.info("自定义导出处理--导出数据总数count[{}]大于设定的最大数maxCustomExportNum[{}]", count, pimSettings.getMaxCustomExportNum());
                pimCommonService.downloadNotify(downloadEntity, 2, dowloadUrl, "导出报关单张数不可超过" + pimSettings.getMaxCustomExportNum() + "张，请调整");
                return false;
            }
            // Distinct header ids feed the item IN query, so each header's items are fetched once.
            List<Long> ids = pimInvoiceCustomsEntities.stream().map(r -> r.getId()).distinct().collect(Collectors.toList());
            //明细查询
            PimInvoiceCustomsItemExample pimInvoiceCustomsItemExample = new PimInvoiceCustomsItemExample();
            PimInvoiceCustomsItemExample.Criteria criteriaItem = pimInvoiceCustomsItemExample.or();
            criteriaItem.andCustomsIdIn(ids);
            List<PimInvoiceCustomsItemEntity> pimInvoiceCustomsItemEntities = new ArrayList<>();
            // No header, no items to query (an empty id list is no valid IN).
            if (!ids.isEmpty()) {
                pimInvoiceCustomsItemEntities = pimInvoiceCustomsItemDao.selectByExample(pimInvoiceCustomsItemExample);
            }
            //判断导出是否超过限制
            Integer sizeItem = pimInvoiceCustomsItemEntities.size();
            Long countItem = sizeItem.longValue();
            log.info("自定义导出处理--导出报关单明细总数countItem[{}]", countItem);

            // Items are checked against the same setting but counted on their own. With a cap of
            // 5000, 100 headers carrying 6000 items in total are refused.
            if (countItem.compareTo(Long.valueOf(pimSettings.getMaxCustomExportNum())) > 0) {
                log.info("自定义导出处理--导出报关单明细总数countItem[{}]大于设定的最大数maxCustomExportNum[{}]", countItem, pimSettings.getMaxCustomExportNum());
                pimCommonService.downloadNotify(downloadEntity, 2, dowloadUrl, "导出报关单明细数量不可超过" + pimSettings.getMaxCustomExportNum() + "行，请调整");
                return false;
            }
            // Both sheets go into one workbook, headers first. uploadOss then writes, uploads and
            // disposes it.
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            //报关单
            addDownloadCustomsToWorkbook(workbook, pimInvoiceCustomsEntities);
            //报关单明细
            addDownloadCustomsItemToWorkbook(workbook, pimInvoiceCustomsItemEntities);
            return uploadOss("报关单导出", dowloadUrl, downloadEntity, workbook);
        } else if (request.getDownloadType() == 5) {
            // 缴款书TAB
            String payeeSubject = CoveringWarrantStatusEnum.getMsgByCode(request.getMatchStatus());
            if (StringUtils.isEmpty(payeeSubject)) {
                log.info("缴款书tab值不合法");
                return Boolean.FALSE;
            }
            PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample = new PimInvoiceCoveringWarrantExample();
            CoveringWarrantParamBean coveringWarrantParamBean = new CoveringWarrantParamBean();
            // The filter is built exactly as on the warrant page, payee subject included, but over
            // all matching rows rather than one page.
            BeanUtils.copyProperties(request, coveringWarrantParamBean);
            coveringWarrantParamBean.setPayeeSubject(payeeSubject);
            getCoveringWarrantData(pimInvoiceCoveringWarrantExample, coveringWarrantParamBean, request.getOrgIds());
            pimInvoiceCoveringWarrantExample.setOrderByClause(" id asc,create_time asc");
            List<PimInvoiceCoveringWarrantEntity> pimInvoiceCoveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(pimInvoiceCoveringWarrantExample);
            //判断导出是否超过限制
            Integer size = pimInvoiceCoveringWarrantEntities.size();
            Long count = size.longValue();
            log.info("自定义导出处理--导出数据总数count[{}]", count);
            if (count.compareTo(Long.valueOf(pimSettings.getMaxCustomExportNum())) > 0) {
                log.info("自定义导出处理--导出数据总数count[{}]大于设定的最大数maxCustomExportNum[{}]", count, pimSettings.getMaxCustomExportNum());
                pimCommonService.downloadNotify(downloadEntity, 2, dowloadUrl, "导出报关单张数不可超过" + pimSettings.getMaxCustomExportNum() + "张，请调整");
                return false;
            }
            //明细查询
            List<Long> ids = pimInvoiceCoveringWarrantEntities.stream().map(r -> r.getId()).distinct().collect(Collectors.toList());
            PimInvoiceCoveringWarrantItemExample pimInvoiceCoveringWarrantItemExample = new PimInvoiceCoveringWarrantItemExample();
            PimInvoiceCoveringWarrantItemExample.Criteria criteriaItem = pimInvoiceCoveringWarrantItemExample.or();
            criteriaItem.andCoveringIdIn(ids);
            // With no headers the item query is skipped and an empty list flows on to the count
            // check and the workbook.
            List<PimInvoiceCoveringWarrantItemEntity> pimInvoiceCoveringWarrantItemEntities = ids.isEmpty() ? new ArrayList<>()
                    : pimInvoiceCoveringWarrantItemDao.selectByExample(pimInvoiceCoveringWarrantItemExample);
            //判断导出是否超过限制
            Integer sizeItem = pimInvoiceCoveringWarrantItemEntities.size();
            Long countItem = sizeItem.longValue();
            log.info("自定义导出处理--导出报关单明细总数countItem[{}]", countItem);
            // Warrant items are capped by the same setting as headers.
            if (countItem.compareTo(Long.valueOf(pimSettings.getMaxCustomExportNum())) > 0) {
                log.info("自定义导出处理--导出报关单明细总数countItem[{}]大于设定的最大数maxCustomExportNum[{}]", countItem, pimSettings.getMaxCustomExportNum());
                pimCommonService.downloadNotify(downloadEntity, 2, dowloadUrl, "导出报关单明细数量不可超过" + pimSettings.getMaxCustomExportNum() + "行，请调整");
                return false;
            }
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            //缴款书
            addDownloadCoveringWarrant(workbook, pimInvoiceCoveringWarrantEntities);
            //缴款书明细
            addDownloadCoveringWarrantItem(workbook, pimInvoiceCoveringWarrantItemEntities);
            // Returns uploadOss's result, so true only after the file was uploaded and success was
            // notified.
            return uploadOss("缴款书导出", dowloadUrl, downloadEntity, workbook);
        }
        return false;
    }

    /**
     * 获取报关单页面数据组装
     */
    private void getCustomsData(PimInvoiceCustomsExample pimInvoiceCustomsExample, CustomsParamBean customsParamBean, List<Long> orgIds) {
        // Every non-empty filter is added to one criteria, so the conditions combine with AND.
        // Empty strings and empty or null lists add nothing.
        PimInvoiceCustomsExample.Criteria criteria = pimInvoiceCustomsExample.createCriteria();
        if (!CommonUtils.isEmpty(customsParamBean.getIds())) {
            criteria.andIdIn(customsParamBean.getIds());
        }
        // The org filter is added only for a non-empty list. The page methods reject an empty list
        // beforehand, so on those paths every query is org-restricted.
        if (CollectionUtils.isNotEmpty(orgIds)) {
            criteria.andOrgIdIn(orgIds);
        }
        if (StringUtils.isNotEmpty(customsParamBean.getContractNo())) {
            criteria.andContractNoEqualTo(customsParamBean.getContractNo());
        }
        if (StringUtils.isNotEmpty(customsParamBean.getCustomsCode())) {
            criteria.andCustomsCodeEqualTo(customsParamBean.getCustomsCode());
        }
        // Declare dates are bound as strings, so the range holds only as far as the stored text
        // sorts in the same order as the dates.
        if (StringUtils.isNotEmpty(customsParamBean.getMinDeclareDate())) {
            criteria.andDeclareDateGreaterThanOrEqualTo(customsParamBean.getMinDeclareDate());
        }
        if (StringUtils.isNotEmpty(customsParamBean.getMaxDeclareDate())) {
            criteria.andDeclareDateLessThanOrEqualTo(customsParamBean.getMaxDeclareDate());
        }
        // Amount bounds are parsed as BigDecimal. Text such as "1,000" throws
        // NumberFormatException, which the page methods catch and report as an inner error.
        if (StringUtils.isNotEmpty(customsParamBean.getMinTotalAmount())) {
            criteria.andTotalAmountGreaterThanOrEqualTo(new BigDecimal(customsParamBean.getMinTotalAmount()));
        }
        if (StringUtils.isNotEmpty(customsParamBean.getMaxTotalAmount())) {
            criteria.andTotalAmountLessThanOrEqualTo(new BigDecimal(customsParamBean.getMaxTotalAmount()));
        }
        if (StringUtils.isNotEmpty(customsParamBean.getDeliveryNo())) {
            criteria.andDeliveryNoEqualTo(customsParamBean.getDeliveryNo());
        }
        if (StringUtils.isNotEmpty(customsParamBean.getExportPort())) {
            criteria.andExportPortEqualTo(customsParamBean.getExportPort());
        }
        if (StringUtils.isNotEmpty(customsParamBean.getSendName())) {
            criteria.andSendNameEqualTo(customsParamBean.getSendName());
        }
    }

    /**
     * 获取缴款书页面数据组装
     */
    private void getCoveringWarrantData(PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample, CoveringWarrantParamBean coveringWarrantParamBean, List<Long> orgIds) {
        // Builds AND-combined warrant filters in the same way as getCustomsData.
        PimInvoiceCoveringWarrantExample.Criteria criteria = pimInvoiceCoveringWarrantExample.createCriteria();
        if (!CommonUtils.isEmpty(coveringWarrantParamBean.getIds())) {
            criteria.andIdIn(coveringWarrantParamBean.getIds());
        }
        if (!CollectionUtils.isEmpty(orgIds)) {
            criteria.andOrgIdIn(orgIds);
        }
        // The payee subject condition is added without a check, so callers must set the subject
        // first. Both callers resolve it from matchStatus and stop when it is empty.
        criteria.andPayeeSubjectEqualTo(coveringWarrantParamBean.getPayeeSubject());
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getContractNo())) {
            criteria.andContractNoEqualTo(coveringWarrantParamBean.getContractNo());
        }
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getCustomName())) {
            criteria.andCustomNameEqualTo(coveringWarrantParamBean.getCustomName());
        }
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getPayerName())) {
            criteria.andPayerNameEqualTo(coveringWarrantParamBean.getPayerName());
        }
        // The issue date matches exactly, not as a range.
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getIssuingDate())) {
            criteria.andIssuingDateEqualTo(coveringWarrantParamBean.getIssuingDate());
        }
        // The min and max tax amount bounds are applied to the total amount column.
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getMinTaxAmount())) {
            criteria.andTotalAmountGreaterThanOrEqualTo(new BigDecimal(coveringWarrantParamBean.getMinTaxAmount()));
        }
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getMaxTaxAmount())) {
            criteria.andTotalAmountLessThanOrEqualTo(new BigDecimal(coveringWarrantParamBean.getMaxTaxAmount()));
        }
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getTaxBillNo())) {
            criteria.andTaxBillNoEqualTo(coveringWarrantParamBean.getTaxBillNo());
        }
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getPickLoadCode())) {
            criteria.andPickLoadCodeEqualTo(coveringWarrantParamBean.getPickLoadCode());
        }
        // The status filters are Integer-typed and are skipped only when null, so 0 is a real
        // filter value.
        if (null != coveringWarrantParamBean.getAuditStatus()) {
            criteria.andAuditStatusEqualTo(coveringWarrantParamBean.getAuditStatus());
        }
        if (null != coveringWarrantParamBean.getChargeUpStatus()) {
            criteria.andChargeUpStatusEqualTo(coveringWarrantParamBean.getChargeUpStatus());
        }
    }

    /**
     * 缴款书excel导出处理
     */
    private SXSSFWorkbook addDownloadCoveringWarrant(SXSSFWorkbook workbook, List<PimInvoiceCoveringWarrantEntity> pimInvoiceCoveringWarrantEntities) {
        // Builds one row of strings per warrant, reading each bean property named in the key list
        // by position. The name and align lists passed below give the column titles and alignment
        // for the same positions, so the three lists must stay in step.
        int titleKeySize = PimCommonUtil.COVERING_WARRANT_EXPORT_KEY_LIST.size();
        List<String[]> contentList = new ArrayList<>();
        String[] contents = null;
        int len = pimInvoiceCoveringWarrantEntities.size();
        for (int i = 0; i < len; i++) {
            PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity = pimInvoiceCoveringWarrantEntities.get(i);
            contents = new String[titleKeySize];
            for (int j = 0; j < titleKeySize; j++) {
                String title = PimCommonUtil.COVERING_WARRANT_EXPORT_KEY_LIST.get(j);
                contents[j] = PimBeanUtil.getObjectValue(pimInvoiceCoveringWarrantEntity, title);
                // The two status columns hold numeric codes that are replaced with their enum
                // messages. Parsing fails when the value is not an integer string, and that
                // exception leaves handleDownloadCustomPageExport.
                if (title.equals("auditStatus")) {
                    contents[j] = CoveringWarrantAuditStatusEnum.getMsgByCode(Integer.parseInt(contents[j]));
                } else if (title.equals("chargeUpStatus")) {
                    contents[j] = PimChargeUpStatusEnum.getMsgByCode(Integer.parseInt(contents[j]));
                }
            }
            contentList.add(contents);
        }
        // Adds the sheet to the caller's workbook and returns it. The caller ignores the return
        // value and relies on the shared workbook.
        return PimExcelUtil.createSXSSFWorkbook("缴款书", PimCommonUtil.COVERING_WARRANT_EXPORT_NAME_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_ALIGN_LIST, contentList, workbook);
    }

    /**
     * 缴款书明细excel导出处理
     */
    private SXSSFWorkbook addDownloadCoveringWarrantItem(SXSSFWorkbook workbook, List<PimInvoiceCoveringWarrantItemEntity> pimInvoiceCoveringWarrantItemEntities) {
        // The item sheet keeps raw property values, with no status translation.
        int titleKeySize = PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_KEY_LIST.size();
        List<String[]> contentList = new ArrayList<>();
        String[] contents = null;
        int len = pimInvoiceCoveringWarrantItemEntities.size();
        for (int i = 0; i < len; i++) {
            PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity = pimInvoiceCoveringWarrantItemEntities.get(i);
            contents = new String[titleKeySize];
            for (int j = 0; j < titleKeySize; j++) {
                contents[j] = PimBeanUtil.getObjectValue(pimInvoiceCoveringWarrantItemEntity, PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_KEY_LIST.get(j));
            }
            contentList.add(contents);
        }
        return PimExcelUtil.createSXSSFWorkbook("缴款书明细", PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_NAME_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_ALIGN_LIST, contentList, workbook);
    }

    /**
     * 海关excel导出处理，组装
     */
    private SXSSFWorkbook addDownloadCustomsToWorkbook(SXSSFWorkbook workbook, List<PimInvoiceCustomsEntity> pimInvoiceCustomsEntities) {
        // Customs header sheet, built with the same positional key, name and align lists pattern
        // as the warrant sheet, with no value translation.
        int titleKeySize = PimCommonUtil.CUSTOM_PAGE_EXPORT_KEY_LIST.size();
        List<String[]> contentList = new ArrayList<>();
        String[] contents = null;
        int len = pimInvoiceCustomsEntities.size();
        for (int i = 0; i < len; i++) {
            PimInvoiceCustomsEntity customsEntity = pimInvoiceCustomsEntities.get(i);
            contents = new String[titleKeySize];
            for (int j = 0; j < titleKeySize; j++) {
                contents[j] = PimBeanUtil.getObjectValue(customsEntity, PimCommonUtil.CUSTOM_PAGE_EXPORT_KEY_LIST.get(j));
            }
            contentList.add(contents);
        }
        return PimExcelUtil.createSXSSFWorkbook("报关单", PimCommonUtil.CUSTOM_PAGE_EXPORT_NAME_LIST, PimCommonUtil.CUSTOM_PAGE_EXPORT_ALIGN_LIST, contentList, workbook);
    }

    /**
     * 海关excel导出处理，组装
     */
    private SXSSFWorkbook addDownloadCustomsItemToWorkbook(SXSSFWorkbook workbook, List<PimInvoiceCustomsItemEntity> pimInvoiceCustomsItemEntities) {
        // Customs item sheet, built the same way as the header sheet from the item key list.
        int titleKeySize = PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_KEY_LIST.size();
        List<String[]> contentList = new ArrayList<>();
        String[] contents = null;
        int len = pimInvoiceCustomsItemEntities.size();
        for (int i = 0; i < len; i++) {
            PimInvoiceCustomsItemEntity customsItemEntity = pimInvoiceCustomsItemEntities.get(i);
            contents = new String[titleKeySize];
            for (int j = 0; j < titleKeySize; j++) {
                contents[j] = PimBeanUtil.getObjectValue(customsItemEntity, PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_KEY_LIST.get(j));
            }
            contentList.add(contents);
        }
        return PimExcelUtil.createSXSSFWorkbook("报关单明细", PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_NAME_LIST, PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_ALIGN_LIST, contentList, workbook);
    }

    /**
     * 上传OSS
     */
    private Boolean uploadOss(String name, String downloadUrl, PimInvoiceDownloadEntity downloadEntity, SXSSFWorkbook workbook) {
        // Writes the workbook into memory and then re-reads those bytes as the upload stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            workbook.write(baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            // The file name is the export name, an underscore, the current time formatted down to
            // the minute, a dot and the download entity's suffix.
            String fileName = String.format(name + "_%s.%s", DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), downloadEntity.getDownloadSuffix());
            // A random UUID directory keeps two exports made in the same minute from sharing a
            // key.
            String fileOssKey = String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName);
            // The key returned by the upload replaces the requested one and is the key the
            // download URL is built from.
            fileOssKey = ossUtil.uploadFileByInputStream(fileOssKey, bais, Module.PURCHASER, true);
            log.info("海关导出处理--保存至阿里云成功，name[{}],id[{}]，ossKey[{}]", name, downloadEntity.getId(), fileOssKey);
            downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey);
            // The success notice uses status 1 with the platform URL. Both catch blocks send
            // status 2 with downloadUrl as it was passed in.
            pimCommonService.downloadNotify(downloadEntity, 1, downloadUrl, "上传OSS成功");
            return true;
        } catch (IOException e) {
            // IOException and other exceptions are handled the same way; only the log and notice
            // text differ.
            log.error("海关导出处理--上传OSS异常", e);
            pimCommonService.downloadNotify(downloadEntity, 2, downloadUrl, "上传OSS异常");
        } catch (Exception e) {
            log.error("海关导出处理--上传OSS异常!", e);
            pimCommonService.downloadNotify(downloadEntity, 2, downloadUrl, "上传OSS异常!");
        } finally {
            // The streaming workbook's temporary files go with it.
            workbook.dispose();
            try {
                if (baos != null) {
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                // An IOException while closing is only printed, so the method's return value is
                // decided earlier.
                e.printStackTrace();
            }
        }
        // Reached only after one of the catch blocks has handled an exception.
        return false;
    }

    //缴款书处理
    public void buildCoveringWarrant(Map customsPaymentBook, String requestDate, String platformNo) {
        // The map must carry a "code" that parses to 200 and a non-blank "result" string.
        // Otherwise the day is logged as empty or failed and nothing is written.
        Object code = customsPaymentBook.get("code");
        String origResultJson = (String) customsPaymentBook.get("result");
        if (code == null || Integer.parseInt(String.valueOf(code)) != 200 || !StringUtils.isNotBlank(origResultJson)) {
            log.info("海关出口缴款书当天数据为空:{},或者拉取数据失败:{}", origResultJson, code);
            return;
        }
        // The result string arrives Java-escaped and holds XML, so it is unescaped before being
        // bound to the response class.
        String resultJson = StringEscapeUtils.unescapeJava(origResultJson);
        GetCustomsPaymentResponse ret = (GetCustomsPaymentResponse) XmlUtil.xmlToBean(resultJson, GetCustomsPaymentResponse.class);
        // Only the first Result is read, and a missing Zyjks list ends the call with nothing
        // written.
        GetCustomsPaymentResponse.Result result = ret.getResult().get(0);
        List<GetCustomsPaymentResponse.Result.Zyjks> zyjks = result.getZyjks();
        if (zyjks == null) {
            return;
        }
        for (GetCustomsPaymentResponse.Result.Zyjks obj : zyjks) {
            // Each record has its own try. A failure, such as a non-numeric total, skips only that
            // record and the loop goes on. A new record's header and items are written in one
            // transaction, so a failure leaves neither.
            try {
                //转换数据处理
                if (StringUtils.isEmpty(obj.getChargeNum())) {
                    // The tax bill number is the match key for updates, so records without one are
                    // skipped.
                    log.warn("缴款书税单号码为空");
                    continue;
                }
                PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample = new PimInvoiceCoveringWarrantExample();
                PimInvoiceCoveringWarrantExample.Criteria criteria = pimInvoiceCoveringWarrantExample.createCriteria();
                criteria.andTaxBillNoEqualTo(obj.getChargeNum());
                // Finds a stored warrant with the same tax bill number; the same example later
                // drives the update.
                PimInvoiceCoveringWarrantEntity existCoveringWarrantEntity = pimInvoiceCoveringWarrantDao.selectOneByExample(pimInvoiceCoveringWarrantExample);
                //如果包含的话进行整体替换
                PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();
                // A fresh id is drawn for every record. For an existing warrant it is replaced by
                // the stored id, and the stored group, company and org ids are carried over so
                // executeCoveringWarrantOrg can judge whether they are complete.
                pimInvoiceCoveringWarrantEntity.setId(idGenerator.nextId());
                if (null != existCoveringWarrantEntity) {
                    //更新的话保留原有的主键
                    pimInvoiceCoveringWarrantEntity.setId(existCoveringWarrantEntity.getId());
                    pimInvoiceCoveringWarrantEntity.setGroupId(existCoveringWarrantEntity.getGroupId());
                    pimInvoiceCoveringWarrantEntity.setCompanyId(existCoveringWarrantEntity.getCompanyId());
                    pimInvoiceCoveringWarrantEntity.setOrgId(existCoveringWarrantEntity.getOrgId());
                }
                // Copies all header fields from the record. This must come before
                // executeCoveringWarrantOrg, which reads the tax number set here.
                setPimInvoiceCoveringWarrantEntityResult(obj, pimInvoiceCoveringWarrantEntity);
                //当缴款书存在并且能够获取到税号的时候，补充groupId,companyId ,orgId
                executeCoveringWarrantOrg(pimInvoiceCoveringWarrantEntity);

                // Must run after the field copy, because it rewrites the issue date and payment
                // period set there.
                pimInvoiceCoveringWarrantEntity = transformPaymentBookData(obj, pimInvoiceCoveringWarrantEntity);
                pimInvoiceCoveringWarrantEntity.setPlatFormNo(platformNo);
                pimInvoiceCoveringWarrantEntity.setRequestDate(requestDate);
                log.info("ChargeNum:{}缴款书内容为:{}", pimInvoiceCoveringWarrantEntity.getTaxBillNo(), JsonUtils.writeObjectToJson(pimInvoiceCoveringWarrantEntity));
                // An update keeps the stored creation time.
                pimInvoiceCoveringWarrantEntity.setCreateTime(null == existCoveringWarrantEntity ? new Date() : existCoveringWarrantEntity.getCreateTime());
                // Only new warrants get items. An existing warrant has only its header updated
                // through the tax-bill example, so its items stay as they were first stored.
                if (null == existCoveringWarrantEntity) {
                    PimInvoiceCoveringWarrantEntity newCoveringWarrantEntity = pimInvoiceCoveringWarrantEntity;
                    // 缴款书与明细同一事务入库：明细失败则缴款书也不留，下次拉取重新新增
                    transactionTemplate.execute(status -> {
                        //入库处理缴款书
                        pimInvoiceCoveringWarrantDao.insertSelective(newCoveringWarrantEntity);
                        //入库处理缴款书明细
                        insertCoveringWarrantItems(obj, newCoveringWarrantEntity.getId());
                        return null;
                    });
                } else {
                    //更新的话就不更新子表了,只更新缴款书主表体
                    pimInvoiceCoveringWarrantDao.updateByExampleSelective(pimInvoiceCoveringWarrantEntity, pimInvoiceCoveringWarrantExample);
                }
            } catch (Exception e) {
                // Logs the failing record's tax bill number; the loop then moves to the next
                // record.
                log.error("ChargeNum:{}的缴款书产生异常:{}", obj.getChargeNum(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills group, company and org ids from the company registered under the warrant's tax number.
     * Without a tax number nothing changes.
     */
    private void executeCoveringWarrantOrg(PimInvoiceCoveringWarrantEntity coveringWarrantEntity) {
        if (StringUtils.isNotEmpty(coveringWarrantEntity.getTaxNo())) {
            //先使用 0，0做一次租户活绑定
            UserInfo userInfo = new UserInfo();
            // A user with group 0 is placed in the holder before the lookup is made.
            userInfo.setGroupId(0L);
            userInfoHolder.put(userInfo);
            PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(coveringWarrantEntity.getTaxNo());
            if (null == companyModel) {
                log.info("海关补充权限信息,公司未维护，id[{}]", coveringWarrantEntity.getId());
                return;
            }
            //缺少权限数据再设置
            if (!PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getGroupId(), PimConstants.LONG_ZERO)) &&
                    !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getCompanyId(), PimConstants.LONG_ZERO)) &&
                    !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getOrgId(), PimConstants.LONG_ZERO))) {
                log.info("缴款书权限信息完整，不用补充，id[{}]", coveringWarrantEntity.getId());
                return;
            }
            // Each level is set only when the looked-up value is positive, and the org is fetched
            // only once both group and company are. For example, a company with group 7 and
            // company 0 sets only the group id to 7.
            if (null != companyModel.getGroupId() && companyModel.getGroupId().compareTo(0L) > 0) {
                coveringWarrantEntity.setGroupId(companyModel.getGroupId());
                if (null != companyModel.getCompanyId() && companyModel.getCompanyId().compareTo(0L) > 0) {
                    coveringWarrantEntity.setCompanyId(companyModel.getCompanyId());
                    //已维护到公司,获取维护到组织
                    PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
                    if (null != orgModel && null != orgModel.getOrgStructId() && orgModel.getOrgStructId().compareTo(0L) > 0) {
                        coveringWarrantEntity.setOrgId(orgModel.getOrgStructId());
                    }
                }
            }
        }
    }

    /**
     * Items come only from the first Detail, and a null item list inserts nothing. This runs
     * inside the header's transaction, so an item that fails to parse rolls back the header too.
     */
    private void insertCoveringWarrantItems(GetCustomsPaymentResponse.Result.Zyjks obj, Long coveringId) {
        List<GetCustomsPaymentResponse.Result.Zyjks.Detail> detail = obj.getDetail();
        List<GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp> zyjkssp = detail.get(0).getZyjkssp();
        if (null == zyjkssp) {
            return;
        }
        for (GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp itemObj : zyjkssp) {
            //明细整体入库处理
            PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity = new PimInvoiceCoveringWarrantItemEntity();
            pimInvoiceCoveringWarrantItemEntity.setId(idGenerator.nextId());
            pimInvoiceCoveringWarrantItemEntity.setCoveringId(coveringId);
            setPimInvoiceCoveringWarrantItemEntityResult(itemObj, pimInvoiceCoveringWarrantItemEntity);
            // Converts the fraction rate to a percentage, overwriting the raw rate set just above,
            // so this must stay after setPimInvoiceCoveringWarrantItemEntityResult. For example,
            // "0.13" becomes exactly 13.00, the product being taken in decimal.
            if (StringUtils.isNotEmpty(itemObj.getRate())) {
                BigDecimal rate = new BigDecimal(itemObj.getRate());
                pimInvoiceCoveringWarrantItemEntity.setTaxRate(rate.multiply(BigDecimal.valueOf(100)));
            }
            // Each item gets its own creation time and a fresh id, and is linked to the header
            // through coveringId.
            pimInvoiceCoveringWarrantItemEntity.setCreateTime(new Date());
            pimInvoiceCoveringWarrantItemDao.insertSelective(pimInvoiceCoveringWarrantItemEntity);
        }
    }

    /**
     * Copies header fields straight from a Zyjks record. The only parse is the total, and a
     * non-numeric total throws, which skips the record in buildCoveringWarrant.
     */
    private void setPimInvoiceCoveringWarrantEntityResult(GetCustomsPaymentResponse.Result.Zyjks obj, PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity) {
        pimInvoiceCoveringWarrantEntity.setTaxBillNo(obj.getChargeNum()); //税单号码
        pimInvoiceCoveringWarrantEntity.setCustomName(obj.getCustomName()); //海关名称
        pimInvoiceCoveringWarrantEntity.setPayerName(obj.getPayOrgName()); //缴款单位名称
        pimInvoiceCoveringWarrantEntity.setIssuingDate(obj.getIssuingDate()); //开票日期
        pimInvoiceCoveringWarrantEntity.setElectronicPayPeriod(obj.getElectronicPayPeriod()); //电子缴款期限
        pimInvoiceCoveringWarrantEntity.setDeclarationFormNo(obj.getBgdbh()); //报关单号
        pimInvoiceCoveringWarrantEntity.setContractNo(obj.getContractNum()); //合同号码
        pimInvoiceCoveringWarrantEntity.setIncomeSystem(obj.getIncomeSystem()); //收入系统
        pimInvoiceCoveringWarrantEntity.setPayeeAuthority(obj.getRevenueAuthority()); //收款单位税务机关
        pimInvoiceCoveringWarrantEntity.setPayeeSubject(obj.getSubject()); //收款单位科目
        pimInvoiceCoveringWarrantEntity.setPayeeBudgetLevel(obj.getBudgetaryLevels()); //列报级次
        pimInvoiceCoveringWarrantEntity.setPayeeTreasury(obj.getPayeeTreasury()); //收款国库
        pimInvoiceCoveringWarrantEntity.setPayeeTreasury(obj.getPayeeTreasury()); //收款国库
        pimInvoiceCoveringWarrantEntity.setPayerAccount(obj.getPayOrgAccount()); //缴款单位账号
        pimInvoiceCoveringWarrantEntity.setPayerBank(obj.getPayOrgBank()); //缴款单位开户银行
        pimInvoiceCoveringWarrantEntity.setApplicationCode(obj.getApplicantOrgCode()); //填报单位代码
        pimInvoiceCoveringWarrantEntity.setOperationName(obj.getOperationOrgName()); //经营单位名称
        pimInvoiceCoveringWarrantEntity.setPickLoadCode(obj.getPickLoadCode()); //征收机关代码
        pimInvoiceCoveringWarrantEntity.setTaxType(obj.getTaxType()); //税种
        pimInvoiceCoveringWarrantEntity.setOriginator(obj.getDutyOperator()); //主管税务人员
        pimInvoiceCoveringWarrantEntity.setImportCode(obj.getIeport()); //进出口岸
        pimInvoiceCoveringWarrantEntity.setPayerCode(obj.getPayOrgCode()); //缴款单位代码
        pimInvoiceCoveringWarrantEntity.setTradeMode(obj.getTradeMode()); //贸易性质
        pimInvoiceCoveringWarrantEntity.setTransportNo(obj.getTrafName()); //运输工具名称及航次号
        pimInvoiceCoveringWarrantEntity.setAmountCapital(obj.getAmountRmb()); //人民币金额
        pimInvoiceCoveringWarrantEntity.setOwnerName(obj.getOwnerOrgName()); //货主单位名称
        pimInvoiceCoveringWarrantEntity.setTaxNo(obj.getTaxyregNo()); //纳税单位识别号
        pimInvoiceCoveringWarrantEntity.setTotalAmount(new BigDecimal(obj.getTotal())); //合计金额
        pimInvoiceCoveringWarrantEntity.setRemark(obj.getRemark()); //备注
    }


    /**
     * Copies one item. Tax amount, dutiable value and rate are parsed as BigDecimal, so empty or
     * non-numeric text throws. The rate set here is later overwritten as a percentage by
     * insertCoveringWarrantItems.
     */
    private void setPimInvoiceCoveringWarrantItemEntityResult(GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp obj, PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity) {
        pimInvoiceCoveringWarrantItemEntity.setCurrency(obj.getCurrency()); //外汇币别
        pimInvoiceCoveringWarrantItemEntity.setExchangeRate(obj.getExchangeRate()); // 外汇汇率
        pimInvoiceCoveringWarrantItemEntity.setTaxAmount(new BigDecimal(obj.getTaxPayMoney())); //缴款金额
        pimInvoiceCoveringWarrantItemEntity.setTaxNo(obj.getTaxNum()); // 缴款单位识别号
        pimInvoiceCoveringWarrantItemEntity.setGoodsNo(obj.getGoodsNo()); // 商品代码
        pimInvoiceCoveringWarrantItemEntity.setCargoName(obj.getGoodsName()); //商品名称
        pimInvoiceCoveringWarrantItemEntity.setGoodsQuantity(obj.getGoodsQty()); //商品数量
        pimInvoiceCoveringWarrantItemEntity.setGoodsUnit(obj.getGoodsUnit()); // 单位
        pimInvoiceCoveringWarrantItemEntity.setDutiableValue(new BigDecimal(obj.getTaxMoney())); //税基金额 （完税价格）
        pimInvoiceCoveringWarrantItemEntity.setTaxRate(new BigDecimal(obj.getRate())); //税（费）率
    }

    /**
     * Removes the characters matched by the pattern from the issue date and the electronic payment
     * period; empty values keep what the field copy set. Returns the same entity it was given.
     */
    private PimInvoiceCoveringWarrantEntity transformPaymentBookData(GetCustomsPaymentResponse.Result.Zyjks obj, PimInvoiceCoveringWarrantEntity paymentBookInterfaceDTO) {
        String issuingDate = obj.getIssuingDate();
        if (StringUtils.isNotEmpty(issuingDate)) {
            paymentBookInterfaceDTO.setIssuingDate(issuingDate.replaceAll("[[\\s-:punct:]]", ""));
        }
        String electronicPayPeriod = obj.getElectronicPayPeriod();
        if (StringUtils.isNotEmpty(electronicPayPeriod)) {
            paymentBookInterfaceDTO.setElectronicPayPeriod(electronicPayPeriod.replaceAll("[[\\s-:punct:]]", ""));
        }
        return paymentBookInterfaceDTO;
    }

    //报关单处理
    public void buildCustoms(Map exportBill, String requestDate, String platFormNo) {
        // Same response shape as buildCoveringWarrant: "code" must parse to 200 and "result" must
        // be non-empty.
        Object code = exportBill.get("code");
        String origResultJson = (String) exportBill.get("result");
        if (StringUtils.isEmpty(origResultJson) || Integer.parseInt(String.valueOf(code)) != 200) {
            log.info("海关出口报关单当天数据为空:{},或者拉取数据失败:{}", origResultJson, code);
            return;
        }
        // Unescaped with the Groovy helper rather than the commons-lang one used for warrants,
        // then bound as XML.
        String resultJson = groovy.json.StringEscapeUtils.unescapeJava(origResultJson);
        GetExportBillResponse ret = (GetExportBillResponse) XmlUtil.xmlToBean(resultJson, GetExportBillResponse.class);
        // Only the first Result is read, and a missing Ckgd list ends the call.
        GetExportBillResponse.Result result = ret.getResult().get(0);
        List<GetExportBillResponse.Result.Ckgd> ckgds = result.getCkgd();
        if (ckgds == null) {
            return;
        }
        for (GetExportBillResponse.Result.Ckgd obj : ckgds) {
            try {
                //转换数据处理:数据进行更新替换，根据海关编号判断
                if (StringUtils.isEmpty(obj.getCustomsCode())) {
                    log.warn("海关编号（关单号）号码为空");
                    continue;
                }
                PimInvoiceCustomsExample pimInvoiceCustomsExample = new PimInvoiceCustomsExample();
                PimInvoiceCustomsExample.Criteria criteria = pimInvoiceCustomsExample.createCriteria();
                criteria.andCustomsCodeEqualTo(obj.getCustomsCode());
                PimInvoiceCustomsEntity existCustomsEntity = pimInvoiceCustomsDao.selectOneByExample(pimInvoiceCustomsExample);
                //如果包含的话进行整体替换
                PimInvoiceCustomsEntity pimInvoiceCustomsEntity = new PimInvoiceCustomsEntity();
                // Same id rule as for warrants: a fresh id, replaced together with the ownership
                // ids when a stored row exists.
                pimInvoiceCustomsEntity.setId(idGenerator.nextId());
                if (null != existCustomsEntity) {
                    //更新的话保留原有的主键
                    pimInvoiceCustomsEntity.setId(existCustomsEntity.getId());
                    pimInvoiceCustomsEntity.setGroupId(existCustomsEntity.getGroupId());
                    pimInvoiceCustomsEntity.setCompanyId(existCustomsEntity.getCompanyId());
                    pimInvoiceCustomsEntity.setOrgId(existCustomsEntity.getOrgId());
                }
                // The field copy comes first, because executeCustomsOrg reads the consignee name
                // set here.
                setPimInvoiceCustomsEntityResult(obj, pimInvoiceCustomsEntity);
                executeCustomsOrg(pimInvoiceCustomsEntity);
                pimInvoiceCustomsEntity.setPlatFormNo(platFormNo);
                pimInvoiceCustomsEntity.setRequestDate(requestDate);
                //计算费用并set
                Map map = calculationExportBillCost(pimInvoiceCustomsEntity);
                BigDecimal totalMoney = (BigDecimal) map.get("totalMoney");
                pimInvoiceCustomsEntity = (PimInvoiceCustomsEntity) map.get("exportBillObj");
                pimInvoiceCustomsEntity.setTotalAmount(totalMoney);
                log.info("CustomsCode:{},报关单内容为:{}", pimInvoiceCustomsEntity.getCustomsCode(), JsonUtils.writeObjectToJson(pimInvoiceCustomsEntity));
                // An update keeps the stored creation time.
                pimInvoiceCustomsEntity.setCreateTime(null == existCustomsEntity ? new Date() : existCustomsEntity.getCreateTime());
                // A new declaration and its items are inserted together in one transaction.
                if (null == existCustomsEntity) {
                    PimInvoiceCustomsEntity newCustomsEntity = pimInvoiceCustomsEntity;
                    // 报关单与明细同一事务入库：明细失败则报关单也不留，下次拉取重新新增
                    transactionTemplate.execute(status -> {
                        //入库处理报关单
                        pimInvoiceCustomsDao.insertSelective(newCustomsEntity);
                        //入库处理报关单明细
                        insertCustomsItems(obj, newCustomsEntity.getId());
                        return null;
                    });
                } else {
                    //更新的话就不更新子表了,只更新报关单主表体
                    pimInvoiceCustomsDao.updateByExampleSelective(pimInvoiceCustomsEntity, pimInvoiceCustomsExample);
                }
            } catch (Exception e) {
                // Logs the failing record's customs code; the loop then continues with the next
                // record.
                log.error("CustomCode:{}的报关单产生异常:{}", obj.getCustomsCode(), e);
            }
        }
    }

    /**
     * Items come only from the first Detail; a null item list inserts nothing. A parse failure
     * here ends the record in buildCustoms' catch, and the header row inserted in the same
     * transaction is rolled back with it.
     */
    private void insertCustomsItems(GetExportBillResponse.Result.Ckgd obj, Long customsId) {
        List<GetExportBillResponse.Result.Ckgd.Detail> detail = obj.getDetail();
        List<GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp> ckgdsps = detail.get(0).getCkgdsp();
        if (ckgdsps == null) {
            return;
        }
        for (GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp itemObj : ckgdsps) {
            PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity = new PimInvoiceCustomsItemEntity();
            pimInvoiceCustomsItemEntity.setId(idGenerator.nextId());
            pimInvoiceCustomsItemEntity.setCustomsId(customsId);
            setPimInvoiceCustomsItemEntityResult(itemObj, pimInvoiceCustomsItemEntity);
            pimInvoiceCustomsItemEntity.setCreateTime(new Date());
            //计算该明细的费用信息 (数量乘以单价)
            pimInvoiceCustomsItemEntity.setTotalAmount(pimInvoiceCustomsItemEntity.getQuantity().multiply(pimInvoiceCustomsItemEntity.getUnitPrice()));
            pimInvoiceCustomsItemDao.insertSelective(pimInvoiceCustomsItemEntity);
        }
    }

    /**
     * Resolves ownership through two lookups. The consignee name within the configured group gives
     * a tax number, then that tax number gives the full company record, whose tax number and name
     * are written onto the declaration.
     */
    private void executeCustomsOrg(PimInvoiceCustomsEntity customsEntity) {
        if (StringUtils.isEmpty(customsEntity.getConsignName())) {
            return;
        }
        PimCompanyModel companyModel = pimExternalService.getCompanyInfoByCompanyName(customsEntity.getConsignName(), customsSettings.getGroupId());
        // A missing company or tax number ends the lookup and leaves the ids as they were.
        if (null == companyModel || null == companyModel.getTaxNum()) {
            log.info("报关单补充权限信息,公司未维护，id[{}]", customsEntity.getId());
            return;
        }
        companyModel = pimExternalService.getCompanyInfoByTaxNo(companyModel.getTaxNum());
        if (null == companyModel) {
            log.info("报关单补充权限信息,税号对应公司未维护，id[{}]", customsEntity.getId());
            return;
        }
        customsEntity.setTaxNo(companyModel.getTaxNum());
        customsEntity.setCompanyName(companyModel.getCompanyName());
        //缺少权限数据再设置
        if (!PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getGroupId(), PimConstants.LONG_ZERO)) &&
                !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getCompanyId(), PimConstants.LONG_ZERO)) &&
                !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getOrgId(), PimConstants.LONG_ZERO))) {
            log.info("报关单权限信息完整，不用补充，id[{}]", customsEntity.getId());
            return;
        }
        // Each level is set only when positive, and the org lookup needs both group and company to
        // have been set.
        if (null != companyModel.getGroupId() && companyModel.getGroupId().compareTo(0L) > 0) {
            customsEntity.setGroupId(companyModel.getGroupId());
            if (null != companyModel.getCompanyId() && companyModel.getCompanyId().compareTo(0L) > 0) {
                customsEntity.setCompanyId(companyModel.getCompanyId());
                //已维护到公司,获取维护到组织
                PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
                if (null != orgModel && null != orgModel.getOrgStructId() && orgModel.getOrgStructId().compareTo(0L) > 0) {
                    customsEntity.setOrgId(orgModel.getOrgStructId());
                }
            }
        }
    }

    /**
     * Copies fields straight from the record. Rough and net weight are parsed as BigDecimal and
     * throw on empty or non-numeric text, which skips the record. The export port also fills
     * StartPort.
     */
    private void setPimInvoiceCustomsEntityResult(GetExportBillResponse.Result.Ckgd obj, PimInvoiceCustomsEntity pimInvoiceCustomsEntity) {
        pimInvoiceCustomsEntity.setCustomsCode(obj.getCustomsCode());
        pimInvoiceCustomsEntity.setDeclareDate(obj.getDeclareDate());
        pimInvoiceCustomsEntity.setConsignName(obj.getConsigneeConsigner());
        pimInvoiceCustomsEntity.setSendName(obj.getShipmentsOrgName());
        pimInvoiceCustomsEntity.setExportPort(obj.getExportPort());
        pimInvoiceCustomsEntity.setCaseAmount(obj.getCaseNum());
        pimInvoiceCustomsEntity.setDeliveryNo(obj.getDeliveryNum());
        pimInvoiceCustomsEntity.setContractNo(obj.getContractNumber());
        pimInvoiceCustomsEntity.setPreEntryNo(obj.getYlDeclarationCode());
        pimInvoiceCustomsEntity.setExportDate(obj.getExportDate());
        pimInvoiceCustomsEntity.setRecordNo(obj.getRecordsNum());
        pimInvoiceCustomsEntity.setTransportType(obj.getTransportType());
        pimInvoiceCustomsEntity.setTransportName(obj.getTransportName());
        pimInvoiceCustomsEntity.setProductUnit(obj.getProductionSales());
        pimInvoiceCustomsEntity.setSupervisionMethod(obj.getSupervisionMethod());
        pimInvoiceCustomsEntity.setNatureExemption(obj.getNatureExemption());
        pimInvoiceCustomsEntity.setLicenseKey(obj.getLicenseKey());
        pimInvoiceCustomsEntity.setTradeCountry(obj.getCountryTrade());
        pimInvoiceCustomsEntity.setDestinationCountry(obj.getDestinationCountry());
        pimInvoiceCustomsEntity.setDestinationPort(obj.getDestinationPort());
        pimInvoiceCustomsEntity.setStartPort(obj.getExportPort());
        pimInvoiceCustomsEntity.setPackageType(obj.getPackageType());
        pimInvoiceCustomsEntity.setRoughWeight(new BigDecimal(obj.getRoughWeight()));
        pimInvoiceCustomsEntity.setNetWeight(new BigDecimal(obj.getNetWeight()));
        pimInvoiceCustomsEntity.setDealType(obj.getTermsDelivery());
        pimInvoiceCustomsEntity.setCarriage(obj.getCarriage());
        pimInvoiceCustomsEntity.setPremium(obj.getPremium());
        pimInvoiceCustomsEntity.setIncidentals(obj.getIncidentals());
        pimInvoiceCustomsEntity.setAttachedDocuments(obj.getAttachedDocuments());
        pimInvoiceCustomsEntity.setTagLabelNoRemark(obj.getTagLableNumRemark());
        pimInvoiceCustomsEntity.setDeclareName(obj.getDeclareOrgName());
        pimInvoiceCustomsEntity.setRecordNo(obj.getRecordsNum());
        pimInvoiceCustomsEntity.setContainerCode(obj.getContainerCode());
        pimInvoiceCustomsEntity.setOperationName(obj.getOperationOrgName());
        pimInvoiceCustomsEntity.setTradeMode(obj.getTradeMode());
        pimInvoiceCustomsEntity.setApprovalNo(obj.getApprovalNum());
        pimInvoiceCustomsEntity.setImportPort(obj.getImportPort());
    }

    /**
     * Quantity and unit price are parsed as BigDecimal here, and insertCustomsItems multiplies
     * them.
     */
    private void setPimInvoiceCustomsItemEntityResult(GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp itemObj, PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity) {
        pimInvoiceCustomsItemEntity.setItemNo(itemObj.getItemNum());
        pimInvoiceCustomsItemEntity.setCargoNo(itemObj.getProductNum());
        pimInvoiceCustomsItemEntity.setCargoName(itemObj.getProductName());
        pimInvoiceCustomsItemEntity.setItemSpec(itemObj.getStandards());
        pimInvoiceCustomsItemEntity.setQuantity(new BigDecimal(itemObj.getNum()));
        pimInvoiceCustomsItemEntity.setQuantityUnit(itemObj.getUnit());
        pimInvoiceCustomsItemEntity.setUnitPrice(new BigDecimal(itemObj.getUnitMoney()));
        pimInvoiceCustomsItemEntity.setCurrency(itemObj.getCurrencySystem());
        pimInvoiceCustomsItemEntity.setDestination(itemObj.getDestination());
        pimInvoiceCustomsItemEntity.setShallBe(itemObj.getAhallBe());
    }

    /**
     * Fee strings are read as type/amount: "1/500" sets carriage type "1" and carriage amount 500.
     * A fee without a slash keeps only its raw text and adds nothing. Carriage "1/500", premium
     * "3/20" and no incidentals give a totalMoney of 520.
     */
    public Map<String, Object> calculationExportBillCost(PimInvoiceCustomsEntity customsExportBillInterfaceDTO) {
        Map<String, Object> map = Maps.newHashMap();
        BigDecimal totalMoney = new BigDecimal(0.00);
        String carriage = customsExportBillInterfaceDTO.getCarriage();    //运费
        String incidentals = customsExportBillInterfaceDTO.getIncidentals();    //杂费
        String premium = customsExportBillInterfaceDTO.getPremium();  //保费
        if (!StringUtils.isEmpty(carriage)) {
            if (carriage.contains("/")) {
                // Only the first two parts are used, so any text after a second slash is ignored.
                // A non-numeric amount throws and skips the record in buildCustoms.
                String[] carriageSplit = carriage.split("/");
                BigDecimal carriageAmount = new BigDecimal(carriageSplit[1]);
                customsExportBillInterfaceDTO.setCarriageAmount(carriageAmount);
                customsExportBillInterfaceDTO.setCarriageType(carriageSplit[0]);
                totalMoney = totalMoney.add(carriageAmount);
            }
        }
        if (!StringUtils.isEmpty(premium)) {
            if (premium.contains("/")) {
                String[] premiumSplit = premium.split("/");
                BigDecimal premiumAmount = new BigDecimal(premiumSplit[1]);
                customsExportBillInterfaceDTO.setPremiumAmount(premiumAmount);
                customsExportBillInterfaceDTO.setPremiumType(premiumSplit[0]);
                totalMoney = totalMoney.add(premiumAmount);
            }
        }
        if (!StringUtils.isEmpty(incidentals)) {
            if (incidentals.contains("/")) {
                String[] incidentalsSplit = incidentals.split("/");
                BigDecimal incidentalsAmount = new BigDecimal(incidentalsSplit[1]);
                customsExportBillInterfaceDTO.setIncidentalsAmount(incidentalsAmount);
                customsExportBillInterfaceDTO.setIncidentalsType(incidentalsSplit[0]);
                totalMoney = totalMoney.add(incidentalsAmount);
            }
        }
        // The map returns the same entity instance it received, now with the fee amounts and types
        // set.
        map.put("totalMoney", totalMoney);
        map.put("exportBillObj", customsExportBillInterfaceDTO);
        return map;
    }

    /**
     * Null becomes an empty string; any other value becomes its String.valueOf text.
     */
    public String toStringValue(Object value) {
        return Optional.ofNullable(value).map(e -> String.valueOf(e)).orElse("");
    }


    /**
     * Finds a single warrant by tax bill number within a group, narrowed to a deduction month only
     * when one is given.
     */
    public PimInvoiceCoveringWarrantEntity getCoveringWarrant(String taxBillNo, Long groupId, String deductionMonth) {
        PimInvoiceCoveringWarrantExample example = new PimInvoiceCoveringWarrantExample();
        PimInvoiceCoveringWarrantExample.Criteria criteria = example.or();
        criteria.andTaxBillNoEqualTo(taxBillNo);
        criteria.andGroupIdEqualTo(groupId);
        if (StringUtils.isNotEmpty(deductionMonth)) {
            criteria.andDeductionMonthEqualTo(deductionMonth);
        }
        return pimInvoiceCoveringWarrantDao.selectOneByExample(example);
    }

    /**
     * With no covering ids the id filter is dropped, so every warrant of the group in that month
     * is returned.
     */
    public List<PimInvoiceCoveringWarrantEntity> getWarrantByDeductionMonth(List<Long> coveringIds, String deductionMonth, Long groupId) {
        PimInvoiceCoveringWarrantExample example = new PimInvoiceCoveringWarrantExample();
        PimInvoiceCoveringWarrantExample.Criteria criteria = example.or();
        if (CollectionUtils.isNotEmpty(coveringIds)) {
            criteria.andIdIn(coveringIds);
        }
        criteria.andDeductionMonthEqualTo(deductionMonth);
        criteria.andGroupIdEqualTo(groupId);
        return pimInvoiceCoveringWarrantDao.selectByExample(example);
    }
}
