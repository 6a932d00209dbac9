/*
 * Reads invoice data from the database and builds download files from it. getPage and the custom
 * export both turn request conditions into a query example through buildExample, which adds the
 * organization, user-group and status filters. The detail, attachment and compliance lookups each
 * run one example query and map the rows with convert. The two image downloads collect a
 * name-to-URL map and hand it to zipUpload, which, like the custom export, ends in uploadOss.
 * Every download path reports its outcome through PimCommonService.downloadNotify, with status 1
 * on success and 2 on failure.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImageRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimExcelUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.BaseExample;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceComplianceDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 发票查询（数据库）：分页、明细、附件影像、合规信息，以及影像下载、自定义导出、查验失败通知
 */
@Service
public class PimQueryService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimQueryService.class);

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimInvoiceComplianceDao pimInvoiceComplianceDao;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    OssUtil ossUtil;

    /**
     * Group id compared with the request's user group in buildExample; requests from that group
     * only get rows whose blackStatus is 0.
     */
    @Value("${cge.groupId}")
    String cgeGroupId;

    /**
     * 分页查询（与 EsQueryService.getPage 同一约定）
     */
    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean isIgnoreOrgId) {
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        // Without any organization ids the query is not run, and the response carries only code 0
        // and a no-access message, with no total or rows.
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(0).message("无访问权限");
        }
        long total = 0;
        List<MsPimInvoiceRow> result = new ArrayList<>();
        try {
            PimInvoiceMainExtExample example = buildExample(request, isIgnoreOrgId);
            // Paging applies only when both index and row count are given, and pageIndex is
            // 1-based: index 3 with 20 rows gives offset 40 and limit 20. Otherwise offset 0 and
            // limit 20 return the first 20 rows.
            boolean paged = request.getPageIndex() != null && request.getPageRowCount() != null;
            example.setOffset(paged ? (request.getPageIndex() - 1) * request.getPageRowCount() : 0);
            example.setLimit(paged ? request.getPageRowCount() : 20);
            // The total comes from a separate count query on the same example, while result holds
            // the rows of the requested page.
            total = pimInvoiceMainDaoExt.countByExample(example);
            result = convert(pimInvoiceMainDaoExt.selectByExample(example), MsPimInvoiceRow.class);
        } catch (Exception e) {
            logger.error("getPage查询异常", e);
            return response.code(ResultCode.INTERFACE_INNER_INVOKE_ERROR.getCode()).message("查询异常");
        }
        return response.code(ResultCode.SUCCESS.getCode()).message("成功").total((int) total).result(result);
    }

    /**
     * 查询条件组转为查询条件：组间为或，组内为与；字段驼峰转下划线，in 的值以#分隔
     */
    private PimInvoiceMainExtExample buildExample(MsPimInvoiceGetPageRequest request, boolean isIgnoreOrgId) {
        // A null group list is replaced by an empty one so the filters below can still be added.
        List<MsPimInvoiceParamGroup> paramGroups = request.getParamGroups() == null ? new ArrayList<>() : request.getParamGroups();
        //添加权限orgId过滤
        if (!isIgnoreOrgId) {
            // Organization ids are joined with # to fit the in-condition format; for example, ids
            // 11 and 12 become 11#12, which the loop below splits back into an IN list.
            MsPimInvoiceParam orgIdParam = param("purchaserOrgId", "in",
                    request.getOrgIds().stream().map(String::valueOf).collect(Collectors.joining("#")));
            // With no groups, the org filter becomes the only group. Otherwise it is appended to
            // every group, because groups are OR-ed and a group without it would return rows
            // outside the allowed organizations.
            if (paramGroups.isEmpty()) {
                paramGroups.add(new MsPimInvoiceParamGroup().addParamsItem(orgIdParam));
            } else {
                paramGroups.forEach(group -> group.addParamsItem(orgIdParam));
            }
        }
        // The black-status and status filters are added only when at least one group exists, so
        // with isIgnoreOrgId set and no groups the example has no conditions at all.
        if (!paramGroups.isEmpty()) {
            //cge用户增加blackStatus为0的筛选条件
            if (cgeGroupId.equals(String.valueOf(request.getUserGroupId()))) {
                paramGroups.forEach(group -> group.addParamsItem(param("blackStatus", "eq", "0")));
            }
            //增加查询状态 0 1 2 3 4 7 8
            paramGroups.forEach(group -> group.addParamsItem(param("status", "in", "0#1#2#3#4#7#8")));
        }
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        for (MsPimInvoiceParamGroup group : paramGroups) {
            // Each group opens a new OR branch, and the criteria inside it are AND-ed together.
            PimInvoiceMainExample.Criteria criteria = example.or();
            for (MsPimInvoiceParam param : group.getParams()) {
                // Only the in condition is special-cased; any other condition string becomes
                // equality, with the value used unsplit.
                boolean in = "in".equals(param.getParamCondition());
                criteria.getCriteria().add(new BaseExample.Criterion(PimCommonTools.humpToUnderline(param.getParamKey()),
                        in ? "IN" : "=", in ? Arrays.asList(param.getParamValue().split("#")) : param.getParamValue()));
            }
        }
        if (!CollectionUtils.isEmpty(request.getFields())) {
            request.getFields().forEach(field -> example.addField(PimCommonTools.humpToUnderline(field)));
        }
        List<String> orders = request.getOrders();
        List<String> orderSort = request.getOrderSort();
        // Ordering is applied only when both lists are non-empty and equally long. Any sort value
        // other than asc becomes desc, so orders [a, b] with sorts [asc, x] produce "a asc,b desc"
        // after name conversion.
        if (!CollectionUtils.isEmpty(orders) && !CollectionUtils.isEmpty(orderSort) && orders.size() == orderSort.size()) {
            example.setOrderByClause(IntStream.range(0, orders.size()).mapToObj(i -> PimCommonTools.humpToUnderline(orders.get(i))
                    + ("asc".equals(orderSort.get(i)) ? " asc" : " desc")).collect(Collectors.joining(",")));
        }
        return example;
    }

    /**
     * Builds one filter condition; for in conditions the value separates its items with #.
     */
    private MsPimInvoiceParam param(String key, String condition, String value) {
        MsPimInvoiceParam param = new MsPimInvoiceParam();
        param.setParamKey(key);
        param.setParamCondition(condition);
        param.setParamValue(value);
        return param;
    }

    /**
     * 按同名属性转换列表（日期转为毫秒）
     */
    private <T> List<T> convert(List<?> list, Class<T> clazz) {
        // Rows are serialized to JSON and parsed back into the target class, so only properties
        // whose names match are carried over.
        return JSON.parseArray(JSON.toJSONString(list), clazz);
    }

    /**
     * 发票明细
     */
    public MsPimInvoiceGetDetailResponse getDetail(MsPimInvoiceGetDetailRequest request) {
        PimInvoiceItemExample example = new PimInvoiceItemExample();
        // Returns all item rows of one invoice, with no ordering set on the query.
        example.or().andInvoiceIdEqualTo(request.getInvoiceId());
        MsPimInvoiceGetDetailResponse response = new MsPimInvoiceGetDetailResponse();
        response.setResult(convert(pimInvoiceItemDao.selectByExample(example), MsPimInvoiceDetailRow.class));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票附件影像（未删除的）
     */
    public MsPimInvoiceGetAttachImagesResponse getAttachImages(MsPimInvoiceGetAttachImagesRequest request) {
        PimInvoiceAttachImageExample example = new PimInvoiceAttachImageExample();
        example.or().andInvoiceIdEqualTo(request.getInvoiceId()).andImageStatusEqualTo(0);
        MsPimInvoiceGetAttachImagesResponse response = new MsPimInvoiceGetAttachImagesResponse();
        response.setResult(convert(pimInvoiceAttachImageDao.selectByExample(example), MsPimInvoiceAttachImageRow.class));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票合规信息：合规检查记下的合规明细，按序号
     */
    public MsPimInvoiceGetComplianceResponse getCompliance(MsPimInvoiceGetComplianceRequest request) {
        PimInvoiceComplianceExample example = new PimInvoiceComplianceExample();
        // Compliance rows are matched by the outer source and outer id pair, not by invoice id,
        // and are ordered by sequence number.
        example.or().andOuterFromEqualTo(request.getOuterFrom()).andOuterIdEqualTo(request.getOuterId());
        example.setOrderByClause("seq_num");
        MsPimInvoiceGetComplianceResponse response = new MsPimInvoiceGetComplianceResponse();
        response.setResult(convert(pimInvoiceComplianceDao.selectByExample(example), MsPimInvoiceComplianceRow.class));
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票影像打包下载
     */
    public boolean handleDownloadImages(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadImagesRequest request) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Only the recognized invoice image and deduction image of each invoice are packed, and
        // blank URLs are skipped.
        example.or().andIdIn(request.getInvoiceIds());
        Map<String, String> fileUrlMap = new LinkedHashMap<>();
        for (PimInvoiceMainEntity entity : pimInvoiceMainDao.selectByExample(example)) {
            // Entry names are the invoice number, an underscore and the URL's file name. The
            // LinkedHashMap keeps query order, and when two URLs give the same name only the later
            // one is kept.
            Stream.of(entity.getRecogInvoiceImageUrl(), entity.getRecogDeductionImageUrl()).filter(StringUtils::isNotBlank)
                    .forEach(url -> fileUrlMap.put(entity.getInvoiceNo() + "_" + FilenameUtils.getName(url), url));
        }
        return zipUpload("进项发票影像下载", downloadEntity, fileUrlMap);
    }

    /**
     * 发票影像附件打包下载
     */
    public boolean handleDownloadAttachImages(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadAttachImagesRequest request) {
        PimInvoiceAttachImageExample example = new PimInvoiceAttachImageExample();
        example.or().andIdIn(request.getImageIds());
        Map<String, String> fileUrlMap = new LinkedHashMap<>();
        for (PimInvoiceAttachImageEntity entity : pimInvoiceAttachImageDao.selectByExample(example)) {
            // Attachment entries are prefixed with the image id, so images that share a file name
            // stay distinct in the zip.
            fileUrlMap.put(entity.getId() + "_" + FilenameUtils.getName(entity.getImageUrl()), entity.getImageUrl());
        }
        return zipUpload("进项发票影像附件下载", downloadEntity, fileUrlMap);
    }

    /**
     * 下载文件到临时目录，打成zip上传OSS并通知
     */
    private boolean zipUpload(String name, PimInvoiceDownloadEntity downloadEntity, Map<String, String> fileUrlMap) {
        // Nothing to pack is reported as a failed download, before any temporary directory is
        // created.
        if (fileUrlMap.isEmpty()) {
            pimCommonService.downloadNotify(downloadEntity, 2, "", "无可下载的影像");
            return false;
        }
        File dir = null;
        try {
            // Each file is downloaded into a fresh temporary directory under its entry name and
            // then streamed into the zip, which is built entirely in memory.
            dir = Files.createTempDirectory("pim-download").toFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The zip stream is closed before the bytes are read, so the archive is complete in
            // baos when it is uploaded.
            try (ZipOutputStream zos = new ZipOutputStream(baos)) {
                for (Map.Entry<String, String> entry : fileUrlMap.entrySet()) {
                    pimCommonService.downloadFileToDir(entry.getValue(), dir.getPath() + File.separator, entry.getKey());
                    zos.putNextEntry(new ZipEntry(entry.getKey()));
                    FileUtils.copyFile(new File(dir, entry.getKey()), zos);
                    zos.closeEntry();
                }
            }
            return uploadOss(name, downloadEntity, baos.toByteArray());
        } catch (Exception e) {
            logger.error("影像下载处理--异常，id[{}]", downloadEntity.getId(), e);
            pimCommonService.downloadNotify(downloadEntity, 2, "", "影像下载异常");
            return false;
        } finally {
            // The temporary directory is removed on every exit; deleteQuietly ignores a null dir
            // when creating it failed.
            FileUtils.deleteQuietly(dir);
        }
    }

    /**
     * 自定义导出：按导出字段组生成xlsx
     */
    public boolean handleDownloadCustomExport(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadCustomExportRequest request) {
        // Download type 2 selects the certified-invoice title and any other type the general
        // title; the title names both the sheet and the file.
        String name = downloadEntity.getDownloadType() == 2 ? "认证发票导出" : "进项发票导出";
        try {
            //选中的导出字段，按排序号
            PimInvoiceCustomExportExample exportExample = new PimInvoiceCustomExportExample();
            exportExample.or().andGroupIdEqualTo(request.getGroupId());
            exportExample.setOrderByClause("field_sort_num asc");
            // Only fields with selected flag 1 are exported, in sort-number order. This list fixes
            // both the header and the column order of every row.
            List<PimInvoiceCustomExportEntity> fieldList = pimInvoiceCustomExportDao.selectByExample(exportExample).stream()
                    .filter(r -> Integer.valueOf(1).equals(r.getFieldSelectedFlag())).collect(Collectors.toList());
            //按权限组织查询
            MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
            pageRequest.setOrgIds(request.getOrgIds());
            PimInvoiceMainExtExample example = buildExample(pageRequest, false);
            Long count = pimInvoiceMainDaoExt.countByExample(example);
            logger.info("自定义导出处理--导出数据总数count[{}]", count);
            // The limit is checked on the count before any rows are loaded; a count equal to the
            // limit is still exported.
            if (count > pimSettings.getMaxCustomExportNum()) {
                pimCommonService.downloadNotify(downloadEntity, 2, "", "导出发票张数不可超过" + pimSettings.getMaxCustomExportNum() + "张，请调整");
                return false;
            }
            //非追加字段取库表字段，追加字段取固定值
            fieldList.stream().filter(r -> r.getFieldReaddFlag() == 0)
                    .forEach(r -> example.addField(pimCommonService.switchCamelToData(r.getFieldKey())));
            // Each row follows the field list in order: flag 0 reads the entity property with that
            // key, and other flags put the fixed value. For example, fields [invoiceNo, fixed "A"]
            // give [the entity's invoice number, "A"].
            List<String[]> contentList = new ArrayList<>();
            for (PimInvoiceMainEntity entity : pimInvoiceMainDaoExt.selectByExample(example)) {
                contentList.add(fieldList.stream().map(r -> r.getFieldReaddFlag() == 0
                        ? PimBeanUtil.getObjectValue(entity, r.getFieldKey()) : r.getFieldFixedValue()).toArray(String[]::new));
            }
            // Headers are the field names, and every column gets the LEFT alignment.
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            PimExcelUtil.createSXSSFWorkbook(name, fieldList.stream().map(PimInvoiceCustomExportEntity::getFieldName).collect(Collectors.toList()),
                    fieldList.stream().map(r -> "LEFT").collect(Collectors.toList()), contentList, workbook);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            workbook.write(baos);
            // dispose removes the temporary files that SXSSFWorkbook writes sheet data to, after
            // the workbook bytes are already in baos.
            workbook.dispose();
            return uploadOss(name, downloadEntity, baos.toByteArray());
        } catch (Exception e) {
            logger.error("自定义导出处理--异常，id[{}]", downloadEntity.getId(), e);
            pimCommonService.downloadNotify(downloadEntity, 2, "", "导出异常");
            return false;
        }
    }

    /**
     * 上传OSS并通知下载成功
     */
    private boolean uploadOss(String name, PimInvoiceDownloadEntity downloadEntity, byte[] bytes) throws IOException {
        // The file name is the title, an underscore, the current time to the minute in Chinese
        // date form, and the download's suffix.
        String fileName = String.format(name + "_%s.%s", DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), downloadEntity.getDownloadSuffix());
        // A random UUID folder keeps two exports with the same title and minute from sharing one
        // key.
        String fileOssKey = ossUtil.uploadFileByInputStream(String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName),
                new ByteArrayInputStream(bytes), Module.PURCHASER, true);
        logger.info("下载处理--保存至OSS成功，name[{}],id[{}]，ossKey[{}]", name, downloadEntity.getId(), fileOssKey);
        // Success is reported with a platform download URL derived from the stored key, not with
        // the raw key.
        pimCommonService.downloadNotify(downloadEntity, 1, ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey), "上传OSS成功");
        return true;
    }

    /**
     * 查验失败通知：一条消息列出所有查验失败的发票
     */
    public boolean handleVerifyFailNotice(Long userGroupId, Long veriUserId, String veriUserName, Map<Long, String> verifyFailMap) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Only invoices found in the database appear. Each line gives the code, the number and
        // that id's failure reason, and lines are joined with a full-width semicolon.
        example.or().andIdIn(new ArrayList<>(verifyFailMap.keySet()));
        String content = pimInvoiceMainDao.selectByExample(example).stream()
                .map(r -> "发票代码[" + r.getInvoiceCode() + "]发票号码[" + r.getInvoiceNo() + "]：" + verifyFailMap.get(r.getId()))
                .collect(Collectors.joining("；"));
        // One message goes to the checking user whatever the list holds, and the method returns
        // true regardless.
        pimExternalService.sendUserMessage(userGroupId, veriUserId, veriUserName, "发票查验失败通知", content, null);
        return true;
    }
}
