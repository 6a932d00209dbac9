/*
 * Manages bills of two business types (1 private, 2 public) and a relation table that links each
 * bill to invoices, copying the bill's org and business type and holding an occupied amount per
 * link. Query, add, update and delete methods work on these two tables through the DAOs and report
 * the outcome as a code and message on a response object. Org-id lists act as the access scope:
 * bill lists, permissions and public invoice deletion are all filtered by them. New bills go
 * through saveBill, which takes a Redis lock on bill number plus accountant number and re-checks
 * for an existing bill before inserting. Exports are asynchronous: billExport and invoiceExport
 * publish a BillsExportBean as JSON, and handleBillsExport parses that JSON, records a download
 * row, builds an xlsx sheet, uploads it to OSS and reports the result through
 * PimCommonService.downloadNotify.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.BillsExportBean;
import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimBillDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillReleDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimBillEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillExample;
import com.calnelor.phoenix.pim.repository.model.PimBillReleEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillReleExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimPermissionEntity;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 单据service：单据（对私/对公）、单据与发票的关联（占用金额）、单据/发票导出
 */
@Service
public class BillsService extends BaseService {

    /** 业务类型：1对私 */
    private static final Integer PRIVATE = 1;

    /** 业务类型：2对公 */
    private static final Integer PUBLIC = 2;

    @Autowired
    PimBillDao pimBillDao;

    @Autowired
    PimBillReleDao pimBillReleDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    OssUtil ossUtil;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    EsQueryService esQueryService;

    /**
     * Compared with the literal "true" in exportInvoices; any other value sends the export query
     * to pimQueryService instead of esQueryService.
     */
    @Value("${pim.elasticsearch.isOpenEs}")
    String isOpenEs;

    /**
     * 查询单据json值
     */
    public MsListBillsInfoResponse listBillsInfo(MsListBillsInfoRequest request) {
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        // Null or empty org ids are rejected before any query, because queryBills always restricts
        // bills to the given orgs.
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            response.setCode(Response.Fail);
            response.setMessage("无访问权限");
            return response;
        }
        // A null business type returns bills of both types, a blank bill number applies no number
        // filter, and the result comes newest id first.
        response.setResult(queryBills(request.getOrgIds(), request.getBussinessType(), request.getBillNo())
                .stream().map(this::toBillInfo).collect(Collectors.toList()));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 单据详情查询 --对私（集团+单据号+会计凭证号）
     */
    public MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(MsPrivateBillDetailsInfoRequest request) {
        MsPrivateBillDetailsInfoResponse response = new MsPrivateBillDetailsInfoResponse();
        // findBills skips the accountant-number condition when it is null; if several private
        // bills match, only the first one the DAO returns is detailed.
        List<PimBillEntity> bills = findBills(request.getGroupId(), request.getBillNo(), request.getAccountantNo(), PRIVATE);
        if (bills.isEmpty()) {
            response.setCode(Response.Fail);
            response.setMessage("单据不存在");
            return response;
        }
        response.setResult(billDetails(bills.get(0)));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 单据详情查询 --对公（单据id）
     */
    public MsPublicBillDetailsInfoResponse publicBillDetailsInfo(Long billId) {
        MsPublicBillDetailsInfoResponse response = new MsPublicBillDetailsInfoResponse();
        // Looked up by primary key alone, so no business-type filter applies here, unlike the
        // private variant.
        PimBillEntity bill = pimBillDao.selectByPrimaryKey(billId);
        if (bill == null) {
            response.setCode(Response.Fail);
            response.setMessage("单据不存在");
            return response;
        }
        response.setResult(billDetails(bill));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 新增单据信息
     */
    @Transactional
    public MsAddInvoiceBillResponse addBillInfo(MsAddBillInfoRequest request) {
        MsAddInvoiceBillResponse response = new MsAddInvoiceBillResponse();
        // saveBill returns null both when the bill lock can't be taken and when a matching bill
        // already exists, which is why the message names both cases.
        Long billId = saveBill(request.getGroupId(), request.getBillInfo());
        if (billId == null) {
            response.setCode(Response.Fail);
            response.setMessage("单据已存在或正在处理");
            return response;
        }
        response.setResult(billId);
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 新增单据信息（开放接口，批量）
     */
    @Transactional
    public MsPimInvoiceResponse openAddBillInfo(Long groupId, List<MsBillInfo> request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Each bill is saved on its own, and failures are collected by bill number without
        // throwing, so the transaction still commits the successful ones: for bills B1, B2, B3
        // where B2 exists, B1 and B3 are inserted and the response fails with "B2".
        List<String> failBillNos = request.stream().filter(bill -> saveBill(groupId, bill) == null)
                .map(MsBillInfo::getBillNo).collect(Collectors.toList());
        if (!failBillNos.isEmpty()) {
            return response.code(Response.Fail).message("单据已存在或正在处理：" + String.join(",", failBillNos));
        }
        return response.code(Response.OK).message("成功");
    }

    /**
     * 基础信息修改（会计凭证号、单据json值）
     */
    public MsPimInvoiceResponse saveBillInfo(MsSaveBillInfoRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // The existence check keeps a request for an unknown id from reporting success after an
        // update that changes no row.
        if (pimBillDao.selectByPrimaryKey(request.getBillId()) == null) {
            return response.code(Response.Fail).message("单据不存在");
        }
        // Only id, accountant number, bill JSON and update time are set, and the selective update
        // writes non-null fields, so a null accountantNo or billJson in the request keeps the
        // stored value.
        PimBillEntity bill = new PimBillEntity();
        bill.setId(request.getBillId());
        bill.setAccountantNo(request.getAccountantNo());
        bill.setBillJson(request.getBillJson());
        bill.setUpdateTime(new Date());
        pimBillDao.updateByPrimaryKeySelective(bill);
        return response.code(Response.OK).message("成功");
    }

    /**
     * 单据删除（单据id集合）
     */
    @Transactional
    public MsPimInvoiceResponse deleteBillInfo(MsDeleteBillInfoRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Null or empty id lists are refused before deleteBills builds its IN conditions.
        if (CollectionUtils.isEmpty(request.getBillIds())) {
            return response.code(Response.Fail).message("单据id不能为空");
        }
        deleteBills(request.getBillIds());
        return response.code(Response.OK).message("成功");
    }

    /**
     * 删除单据（开放接口，集团+单据号+会计凭证号）
     */
    @Transactional
    public MsPimInvoiceResponse openDeleteBill(MsBillInfoRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // A null business type matches both types, and a null accountant number matches any, so
        // every bill of the group with that number can be deleted together.
        List<PimBillEntity> bills = findBills(request.getGroupId(), request.getBillNo(), request.getAccountantNo(), null);
        if (bills.isEmpty()) {
            return response.code(Response.Fail).message("单据不存在");
        }
        deleteBills(bills.stream().map(PimBillEntity::getId).collect(Collectors.toList()));
        return response.code(Response.OK).message("成功");
    }

    /**
     * 对公新增发票：发票关联到单据，result为关联id
     */
    public MsAddInvoiceBillResponse addInvoiceInfo(MsAddInvoiceInfoRequest request) {
        MsAddInvoiceBillResponse response = new MsAddInvoiceBillResponse();
        PimBillEntity bill = pimBillDao.selectByPrimaryKey(request.getBillId());
        if (bill == null) {
            response.setCode(Response.Fail);
            response.setMessage("单据不存在");
            return response;
        }
        // The link takes its org and business type from the stored bill; occupationAmount must be
        // a numeric string or null, since addRele parses it with new BigDecimal.
        response.setResult(addRele(bill, request.getInvoiceId(), request.getOccupationAmount()));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 解绑发票信息：解除单据与所给发票的关联
     */
    public MsPimInvoiceResponse deleteInvoiceInfo(MsDeleteInvoiceInfoRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (CollectionUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(Response.Fail).message("发票id不能为空");
        }
        PimBillReleExample example = new PimBillReleExample();
        // No existence check: the call reports success even if no link matched.
        example.createCriteria().andBillIdEqualTo(request.getBillId()).andInvoiceIdIn(request.getInvoiceIds());
        pimBillReleDao.deleteByExample(example);
        return response.code(Response.OK).message("成功");
    }

    /**
     * 解绑单据号：解除发票与该单据号的单据的关联
     */
    public MsPimInvoiceResponse deleteBillReleInfo(MsDeleteBillReleRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimBillExample billExample = new PimBillExample();
        // The bill number is matched without a group or business-type condition, so links to every
        // bill with that number are candidates.
        billExample.createCriteria().andBillNoEqualTo(request.getBillNo());
        List<Long> billIds = pimBillDao.selectByExample(billExample).stream().map(PimBillEntity::getId).collect(Collectors.toList());
        if (billIds.isEmpty()) {
            return response.code(Response.Fail).message("单据不存在");
        }
        PimBillReleExample example = new PimBillReleExample();
        // Only links between the given invoice and those bills are removed; other invoices on the
        // same bills stay linked.
        example.createCriteria().andInvoiceIdEqualTo(request.getInvoiceId()).andBillIdIn(billIds);
        pimBillReleDao.deleteByExample(example);
        return response.code(Response.OK).message("成功");
    }

    /**
     * 发票占用金额变更：单据占用该发票的金额
     */
    public MsPimInvoiceResponse alterInvoiceOccupationAmount(MsInvoiceOccupationAmountRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimBillReleEntity rele = new PimBillReleEntity();
        // new BigDecimal needs a numeric string; a null or non-numeric amount throws before any
        // update runs.
        rele.setOccupationAmount(new BigDecimal(request.getOccupationAmount()));
        PimBillReleExample example = new PimBillReleExample();
        example.createCriteria().andBillIdEqualTo(request.getBillId()).andInvoiceIdEqualTo(request.getInvoiceId());
        // The update count tells whether the bill–invoice pair is linked at all; zero rows means
        // no such link, and duplicate links would all be updated.
        if (pimBillReleDao.updateByExampleSelective(rele, example) < 1) {
            return response.code(Response.Fail).message("发票未关联该单据");
        }
        return response.code(Response.OK).message("成功");
    }

    /**
     * 关联单据 --对私
     */
    public MsListBillsInfoResponse privateInvoiceReleBills(Long invoiceId) {
        return invoiceReleBills(invoiceId, PRIVATE);
    }

    /**
     * 关联单据 --对公
     */
    public MsListBillsInfoResponse publicInvoiceReleBills(Long invoiceId) {
        return invoiceReleBills(invoiceId, PUBLIC);
    }

    /**
     * 权限控制：所给组织的单据关联的发票
     */
    public List<PimPermissionEntity> getPermission(List<Long> orgIds) {
        // No org ids means no visible invoices rather than an unrestricted query.
        if (CollectionUtils.isEmpty(orgIds)) {
            return new ArrayList<>();
        }
        PimBillReleExample example = new PimBillReleExample();
        example.createCriteria().andOrgIdIn(orgIds);
        // An invoice linked to several bills in these orgs appears once because of distinct.
        return pimBillReleDao.selectByExample(example).stream().map(PimBillReleEntity::getInvoiceId).distinct().map(invoiceId -> {
            PimPermissionEntity permission = new PimPermissionEntity();
            permission.setInvoiceId(invoiceId);
            return permission;
        }).collect(Collectors.toList());
    }

    /**
     * 组装发票分页请求：原筛选条件，每组再加上有权限且属于该业务类型（对私/对公）的发票id
     */
    public MsPimInvoiceGetPageRequest getMsPimInvoiceGetPageRequest(MsPimInvoiceGetPageRequest request, List<Long> invoiceIds, Integer bussinessType) {
        PimBillReleExample example = new PimBillReleExample();
        // Narrows the permitted invoice ids to those whose links carry the requested business
        // type.
        example.createCriteria().andInvoiceIdIn(invoiceIds).andBussinessTypeEqualTo(bussinessType);
        MsPimInvoiceParam idParam = new MsPimInvoiceParam();
        idParam.setParamKey("id");
        idParam.setParamCondition("in");
        // Ids are joined with "#" as the value of an "id in" condition, e.g. invoices 11, 12 and
        // 11 again become "11#12".
        idParam.setParamValue(pimBillReleDao.selectByExample(example).stream()
                .map(rele -> String.valueOf(rele.getInvoiceId())).distinct().collect(Collectors.joining("#")));
        MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
        // Copies the caller's paging and filter fields onto a fresh request object; the param
        // groups are then set explicitly.
        BeanUtils.copyProperties(request, pageRequest);
        // Without groups, a single empty group is created so the id restriction still applies;
        // given groups are the caller's own objects and get the id param added in place.
        List<MsPimInvoiceParamGroup> paramGroups = CollectionUtils.isEmpty(request.getParamGroups())
                ? Lists.newArrayList(new MsPimInvoiceParamGroup()) : request.getParamGroups();
        // The same id condition is appended to every group.
        paramGroups.forEach(group -> group.addParamsItem(idParam));
        pageRequest.setParamGroups(paramGroups);
        return pageRequest;
    }

    /**
     * 对公发票删除：删除所给组织下该发票的对公关联
     */
    public MsPimInvoiceResponse deleteInvoice(Long invoiceId, List<Long> orgIds) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (CollectionUtils.isEmpty(orgIds)) {
            return response.code(Response.Fail).message("无访问权限");
        }
        PimBillReleExample example = new PimBillReleExample();
        // Only public links inside the caller's orgs are removed; the invoice row itself is not
        // touched here.
        example.createCriteria().andInvoiceIdEqualTo(invoiceId).andBussinessTypeEqualTo(PUBLIC).andOrgIdIn(orgIds);
        // Zero deleted rows covers both an unlinked invoice and one linked only outside the given
        // orgs, hence the combined message.
        if (pimBillReleDao.deleteByExample(example) < 1) {
            return response.code(Response.Fail).message("发票不存在或无权限");
        }
        return response.code(Response.OK).message("成功");
    }

    /**
     * 报表创建：单据关联的发票记为已报账（报账单号为单据号）
     */
    public MsPimInvoiceResponse reportCreate(MsReportCreateRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimBillEntity bill = pimBillDao.selectByPrimaryKey(request.getBillId());
        if (bill == null) {
            return response.code(Response.Fail).message("单据不存在");
        }
        // The linked ids can repeat if an invoice was linked twice, which is harmless inside the
        // IN condition below.
        List<Long> invoiceIds = billInvoiceIds(bill.getId());
        if (invoiceIds.isEmpty()) {
            return response.code(Response.Fail).message("单据未关联发票");
        }
        PimInvoiceMainEntity invoice = new PimInvoiceMainEntity();
        // Report status 1, the bill number as report number and the current time are written to
        // every linked invoice; the selective update leaves their other columns unchanged.
        invoice.setReportStatus(1);
        invoice.setReportNo(bill.getBillNo());
        invoice.setReportTime(new Date());
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andIdIn(invoiceIds);
        pimInvoiceMainDao.updateByExampleSelective(invoice, example);
        return response.code(Response.OK).message("成功");
    }

    /**
     * 单据导出（异步，消费pim.bills.export.queue）
     */
    public MsPimInvoiceResponse billExport(MsBillsExportRequest request) {
        // Bill export needs org ids up front; invoice export has no such check here and instead
        // yields no rows when exportInvoices finds no permitted invoice.
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return new MsPimInvoiceResponse().code(Response.Fail).message("没有导出权限");
        }
        BillsExportBean bean = new BillsExportBean();
        bean.setBussinessType(request.getBussinessType());
        // A non-null billRequest is what handleBillsExport uses to pick a bill export over an
        // invoice export.
        bean.setBillRequest(request);
        bean.setGroupId(request.getGroupId());
        bean.setSysUserId(request.getSysUserId());
        bean.setSysUserName(request.getSysUserName());
        return sendExport(bean);
    }

    /**
     * 发票导出（异步，消费pim.bills.export.queue）
     */
    public MsPimInvoiceResponse invoiceExport(Integer bussinessType, MsPimInvoiceGetPageRequest request, Long sysUserId, String sysUserName) {
        BillsExportBean bean = new BillsExportBean();
        bean.setBussinessType(bussinessType);
        bean.setInvoiceRequest(request);
        // The group comes from the page request's userGroupId, not from a separate argument.
        bean.setGroupId(request.getUserGroupId());
        bean.setSysUserId(sysUserId);
        bean.setSysUserName(sysUserName);
        return sendExport(bean);
    }

    /**
     * 单据/发票导出处理：保存下载记录，生成excel，上传OSS并通知下载结果
     */
    public boolean handleBillsExport(String msg) {
        BillsExportBean bean = JSON.parseObject(msg, BillsExportBean.class);
        // The download record is inserted before any data is read, so it exists even if the export
        // later fails, and downloadNotify is given this same entity to report the outcome.
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(1);
        downloadEntity.setDownloadSuffix("xlsx");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(bean.getGroupId());
        downloadEntity.setDownloadUserId(bean.getSysUserId());
        downloadEntity.setDownloadUserName(bean.getSysUserName());
        downloadEntity.setCreateTime(new Date());
        // Download starts with status 0, an empty URL, 3 allowed tries and 0 used; downloadNotify
        // is later called with 1 on success or 2 on failure.
        downloadEntity.setProcessStatus(0);//未开始
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("单据导出Excel下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);
        pimInvoiceDownloadDao.insertSelective(downloadEntity);
        String name = bean.getBillRequest() != null ? "单据导出" : "发票导出";
        try {
            // Bill export passes no bill number, so every bill of the orgs and business type is
            // exported whatever number the request held.
            List<?> rows = bean.getBillRequest() != null
                    ? queryBills(bean.getBillRequest().getOrgIds(), bean.getBussinessType(), null).stream().map(this::toBillInfo).collect(Collectors.toList())
                    : exportInvoices(bean);
            // The streaming workbook is written fully into memory and then disposed so its
            // temporary backing data is released.
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            addSheet(workbook, name, rows);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            workbook.write(baos);
            workbook.dispose();
            // The name is the export title, an underscore, the current time in the
            // yyyy年MM月dd日HH时mm分 pattern and the .xlsx suffix from the download record.
            String fileName = String.format(name + "_%s.%s", new SimpleDateFormat("yyyy年MM月dd日HH时mm分").format(new Date()), downloadEntity.getDownloadSuffix());
            // A random UUID folder keeps two exports produced in the same minute from sharing a
            // key.
            String fileOssKey = String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName);
            // The key returned by the upload replaces the requested one and is the one turned into
            // the download URL.
            fileOssKey = ossUtil.uploadFileByInputStream(fileOssKey, new ByteArrayInputStream(baos.toByteArray()), Module.PURCHASER, true);
            logger.info("单据导出处理--保存至OSS成功，name[{}],id[{}]，ossKey[{}]", name, downloadEntity.getId(), fileOssKey);
            pimCommonService.downloadNotify(downloadEntity, 1, ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey), "上传OSS成功");
            return true;
        } catch (Exception e) {
            logger.error("单据导出处理异常", e);
            pimCommonService.downloadNotify(downloadEntity, 2, "", "导出异常");
            return false;
        }
    }

    /**
     * 发票导出数据：与发票列表查询相同（权限 + 业务类型），取前maxCustomExportNum行
     */
    private List<?> exportInvoices(BillsExportBean bean) {
        // Uses the same permission and business-type narrowing as the invoice list, so an export
        // holds what the user could list.
        List<PimPermissionEntity> permission = getPermission(bean.getInvoiceRequest().getOrgIds());
        if (permission.isEmpty()) {
            return new ArrayList<>();
        }
        MsPimInvoiceGetPageRequest pageRequest = getMsPimInvoiceGetPageRequest(bean.getInvoiceRequest(),
                permission.stream().map(PimPermissionEntity::getInvoiceId).collect(Collectors.toList()), bean.getBussinessType());
        pageRequest.setPageIndex(1);
        // Only page 1 is fetched, with maxCustomExportNum cast to int as its size, so that setting
        // caps the exported rows.
        pageRequest.setPageRowCount((int) pimSettings.getMaxCustomExportNum());
        MsPimInvoiceGetPageResponse page = "true".equals(isOpenEs) ? esQueryService.getPage(pageRequest, true) : pimQueryService.getPage(pageRequest, true);
        return page.getResult();
    }

    /**
     * 一行一个对象，列为其全部属性（首行为属性名）
     */
    private void addSheet(SXSSFWorkbook workbook, String name, List<?> rows) {
        // Rows are turned into fastjson objects, and the columns are the union of their keys in
        // first-seen order: rows {a,b} and {b,c} give header a, b, c, and the first row's c cell
        // gets getString's null.
        List<JSONObject> list = rows.stream().map(r -> (JSONObject) JSON.toJSON(r)).collect(Collectors.toList());
        List<String> keys = list.stream().flatMap(r -> r.keySet().stream()).distinct().collect(Collectors.toList());
        // Row 0 is the header, so object i lands on sheet row i + 1; an empty list yields a sheet
        // with an empty header row.
        Sheet sheet = workbook.createSheet(name);
        Row header = sheet.createRow(0);
        for (int j = 0; j < keys.size(); j++) {
            header.createCell(j).setCellValue(keys.get(j));
        }
        for (int i = 0; i < list.size(); i++) {
            Row row = sheet.createRow(i + 1);
            for (int j = 0; j < keys.size(); j++) {
                row.createCell(j).setCellValue(list.get(i).getString(keys.get(j)));
            }
        }
    }

    private MsPimInvoiceResponse sendExport(BillsExportBean bean) {
        // Publishes to the topic exchange and returns at once; the message only says the export
        // has started, and the outcome arrives through the download notification.
        rabbitmqService.sendByTopicExchange("pim.bills.export.queue", JSON.toJSONString(bean));
        return new MsPimInvoiceResponse().code(MSResponse.OK).message("文件正在导出......导出结果请通过消息中心查看！");
    }

    /**
     * 同一集团下单据号+会计凭证号唯一，加单据锁防止重复新增；已存在或未获取到锁返回null
     */
    private Long saveBill(Long groupId, MsBillInfo billInfo) {
        // The lock key is built from bill number and accountant number, not the group; a fresh
        // UUID value is passed to both acquire and release.
        String lockKey = pimRedisUtil.getBillLockKey(billInfo.getBillNo(), billInfo.getAccountantNo());
        String lockValue = UUID.randomUUID().toString();
        if (!pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 2, 5000L)) {
            logger.info("新增单据--获取执行锁失败，lockKey[{}]", lockKey);
            return null;
        }
        try {
            // Re-checking inside the lock stops two concurrent requests for the same group, bill
            // number and accountant number from both inserting; a null accountant number matches
            // any stored one.
            if (!findBills(groupId, billInfo.getBillNo(), billInfo.getAccountantNo(), null).isEmpty()) {
                return null;
            }
            PimBillEntity bill = new PimBillEntity();
            // Same-named fields come from the request, then id, group and creation time are
            // overwritten so a client can't supply them.
            BeanUtils.copyProperties(billInfo, bill);
            bill.setId(idGenerator.nextId());
            bill.setGroupId(groupId);
            bill.setCreateTime(new Date());
            pimBillDao.insertSelective(bill);
            if (billInfo.getInvoiceIds() != null) {
                // Invoices given with a new bill are linked with no occupied amount.
                billInfo.getInvoiceIds().forEach(invoiceId -> addRele(bill, invoiceId, null));
            }
            return bill.getId();
        } finally {
            // Runs on every path, including duplicates and exceptions, so the lock is not left
            // held.
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
        }
    }

    /**
     * 单据关联发票，组织和业务类型取自单据
     */
    private Long addRele(PimBillEntity bill, Long invoiceId, String occupationAmount) {
        // The link stores the bill's org and business type so that later filters on links
        // (permissions, related bills, public deletion) need no join to the bill table.
        PimBillReleEntity rele = new PimBillReleEntity();
        rele.setId(idGenerator.nextId());
        rele.setBillId(bill.getId());
        rele.setInvoiceId(invoiceId);
        rele.setOrgId(bill.getOrgId());
        rele.setBussinessType(bill.getBussinessType());
        rele.setOccupationAmount(occupationAmount == null ? null : new BigDecimal(occupationAmount));
        rele.setCreateTime(new Date());
        pimBillReleDao.insertSelective(rele);
        return rele.getId();
    }

    private void deleteBills(List<Long> billIds) {
        // Links of the bills are deleted before the bills themselves, so no link row is left
        // pointing to a removed bill.
        PimBillReleExample releExample = new PimBillReleExample();
        releExample.createCriteria().andBillIdIn(billIds);
        pimBillReleDao.deleteByExample(releExample);
        PimBillExample example = new PimBillExample();
        example.createCriteria().andIdIn(billIds);
        pimBillDao.deleteByExample(example);
    }

    private List<PimBillEntity> queryBills(List<Long> orgIds, Integer bussinessType, String billNo) {
        PimBillExample example = new PimBillExample();
        // The org condition is always applied; business type and bill number are added only when
        // given, and a blank bill number counts as absent.
        PimBillExample.Criteria criteria = example.createCriteria().andOrgIdIn(orgIds);
        if (bussinessType != null) {
            criteria.andBussinessTypeEqualTo(bussinessType);
        }
        if (StringUtils.isNotBlank(billNo)) {
            criteria.andBillNoEqualTo(billNo);
        }
        example.setOrderByClause("id desc");
        return pimBillDao.selectByExample(example);
    }

    private List<PimBillEntity> findBills(Long groupId, String billNo, String accountantNo, Integer bussinessType) {
        PimBillExample example = new PimBillExample();
        PimBillExample.Criteria criteria = example.createCriteria().andGroupIdEqualTo(groupId).andBillNoEqualTo(billNo);
        // Unlike queryBills, only null skips a condition here: a blank accountant number still
        // filters on the blank value.
        if (accountantNo != null) {
            criteria.andAccountantNoEqualTo(accountantNo);
        }
        if (bussinessType != null) {
            criteria.andBussinessTypeEqualTo(bussinessType);
        }
        return pimBillDao.selectByExample(example);
    }

    private List<Long> billInvoiceIds(Long billId) {
        PimBillReleExample example = new PimBillReleExample();
        example.createCriteria().andBillIdEqualTo(billId);
        // Returns one id per link row, so an invoice linked twice to the bill appears twice.
        return pimBillReleDao.selectByExample(example).stream().map(PimBillReleEntity::getInvoiceId).collect(Collectors.toList());
    }

    private MsBillInfo toBillInfo(PimBillEntity bill) {
        MsBillInfo billInfo = new MsBillInfo();
        // Copies same-named properties only; invoice ids and occupied amount are filled in by the
        // callers that need them.
        BeanUtils.copyProperties(bill, billInfo);
        return billInfo;
    }

    /**
     * 单据详情：单据信息及关联的发票id
     */
    private MsBillInfo billDetails(PimBillEntity bill) {
        MsBillInfo billInfo = toBillInfo(bill);
        billInfo.setInvoiceIds(billInvoiceIds(bill.getId()));
        return billInfo;
    }

    /**
     * 发票关联的单据（含占用金额）
     */
    private MsListBillsInfoResponse invoiceReleBills(Long invoiceId, Integer bussinessType) {
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        PimBillReleExample example = new PimBillReleExample();
        example.createCriteria().andInvoiceIdEqualTo(invoiceId).andBussinessTypeEqualTo(bussinessType);
        List<MsBillInfo> result = new ArrayList<>();
        // One entry per link row, so a bill linked twice to the invoice is listed twice, and each
        // bill is loaded with its own query.
        for (PimBillReleEntity rele : pimBillReleDao.selectByExample(example)) {
            MsBillInfo billInfo = toBillInfo(pimBillDao.selectByPrimaryKey(rele.getBillId()));
            // toPlainString avoids exponent form, e.g. a stored 1.5E+3 is returned as "1500".
            billInfo.setOccupationAmount(rele.getOccupationAmount() == null ? null : rele.getOccupationAmount().toPlainString());
            result.add(billInfo);
        }
        response.setResult(result);
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }
}
