/*
 * Wraps calls to many remote services behind plain Java methods that return local beans, lists,
 * strings or flags: company and organization lookups, buyer–seller coordination checks, supplier
 * lookups, invoice verification and comparison data, invoice line details, blacklist and
 * sensitive-word checks, messages over RabbitMQ and SQS, and OFD-to-image conversion. Most lookups
 * build a request, often with a fresh rid from idGenerator, call one client, treat a null
 * response, a non-OK code or a null result as failure, and copy the result into a local model.
 * Many results are kept in PimCacheUtil under keys built from a method name and its arguments.
 * Some methods read that cache only when isOpenCache is "true"; others read it without that check.
 * Several methods put a new UserInfo holding only a group id into userInfoHolder before calling
 * out, replacing what it held. Many methods catch exceptions and turn them into null, empty, zero
 * or false values.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse;
import com.calnelor.bss.external.client.model.CompanyModel;
import com.calnelor.bss.external.client.model.GetCompanyInfoRequest;
import com.calnelor.bss.external.client.model.GetCompanyInfoResponse;
import com.calnelor.bss.external.client.model.GetCoordinationInfoRequest;
import com.calnelor.bss.external.client.model.GetCoordinationInfoResponse;
import com.calnelor.bss.external.client.model.SearchCompanyListRequest;
import com.calnelor.bss.external.client.model.SearchCompanyListResponse;
import com.calnelor.distribute.client.FeignDataDistributeClient;
import com.calnelor.notice.client.model.MsDoBase;
import com.calnelor.notice.client.model.MsOperateMessageRequest;
import com.calnelor.notice.client.model.MsOperateMessageResponse;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse;
import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;
import com.calnelor.phoenix.casm.model.MsCasIdentifierNo;
import com.calnelor.phoenix.casm.model.MsCasInfo;
import com.calnelor.phoenix.casm.model.MsListCasDetailsRequest;
import com.calnelor.phoenix.casm.model.MsListCasDetailsResult;
import com.calnelor.phoenix.casm.model.MsListCasRequest;
import com.calnelor.phoenix.casm.model.MsListCasResult;
import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.BlackListResponseBean;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.bean.PimVerifyResult;
import com.calnelor.phoenix.pim.bean.TransferOfdToPictureBean;
import com.calnelor.phoenix.pim.bean.TransferOfdToPictureResponse;
import com.calnelor.phoenix.pim.client.AuthOpenClient;
import com.calnelor.phoenix.pim.client.BillClient;
import com.calnelor.phoenix.pim.client.BsCoordinationClient;
import com.calnelor.phoenix.pim.client.BssCompanyClient;
import com.calnelor.phoenix.pim.client.BssCoordinationClient;
import com.calnelor.phoenix.pim.client.CasmIndexClient;
import com.calnelor.phoenix.pim.client.NewBlackClient;
import com.calnelor.phoenix.pim.client.NewSenseWordClient;
import com.calnelor.phoenix.pim.client.NoticeMessageClient;
import com.calnelor.phoenix.pim.client.OrgClient;
import com.calnelor.phoenix.pim.client.PurconfigSenseWordClient;
import com.calnelor.phoenix.pim.client.RecFileClient;
import com.calnelor.phoenix.pim.client.SellerInvoiceClient;
import com.calnelor.phoenix.pim.client.VerifyClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.ucenter.constract.OrganizationClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.TenantClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsTenantResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.SenseWord;
import com.calnelor.phoenix.pim.common.util.PimCacheUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.recog.api.model.MsRecResponse;
import com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest;
import com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo;
import com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsBlackListResponse;
import com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse;
import com.calnelor.phoenix.risk.client.model.MsSensitiveInfo;
import com.calnelor.phoenix.tools.enums.TaxWareStatusEnum;
import com.calnelor.phoenix.tools.util.FileUtil;
import com.calnelor.phoenix.verify.client.model.MsDelVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryDetailsRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryNineEleRequest;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetail;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetails;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetailsResult;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatus;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatusResult;
import com.calnelor.phoenix.verify.client.model.MsVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsVryNineEleResult;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.service.RuleTriggerActionService;
import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.InvoiceItem;
import com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoResponse;
import com.calnelor.ucenter.external.client.model.GetOrgListRequest;
import com.calnelor.ucenter.external.client.model.GetOrgListResponse;
import com.calnelor.ucenter.external.client.model.OrgModel;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.wicp.tams.common.Result;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 集成的其他服务的接口调用处理
 * 包含如：获取公司信息列表，获取组织信息，获取客商信息，获取协同信息
 * 获取客商组织，获取识别信息
 */
@Service
public class PimExternalService extends BaseService {

    private static Logger logger = LoggerFactory.getLogger(PimExternalService.class);

    /**
     * 调用其他服务时使用的appid
     */
    private static final String PIM_SERVICE_NAME = "phoenix-pim-service";

    /**
     * Supplies the rid values set on outgoing requests; each nextId call gives the id for one
     * request, turned into a string.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Used only by sendInvoiceToSeller, which publishes a JSON message through a topic exchange.
     */
    @Autowired
    RabbitmqService rabbitmqService;
    /**
     * Serves verification requests, verification status, nine-element comparison data and verified
     * line details; several of these calls send the fixed operator id 7.
     */
    @Autowired
    VerifyClient verifyClient;
    /**
     * Supplies the invoice element data that getAuthCompareInfo copies into a comparison row.
     */
    @Autowired
    AuthOpenClient authOpenClient;
    /**
     * Serves both the key-value map read by getSellerCompareInfo and the item list read by
     * getSellerDetails.
     */
    @Autowired
    SellerInvoiceClient sellerInvoiceClient;
    /**
     * Looked up by invoice code and number in getRecognizeCompareInfo.
     */
    @Autowired
    RecFileClient recFileClient;
    /**
     * Used by the four-argument hasCoordination whenever coordinationCall is not 2.
     */
    @Autowired
    BssCoordinationClient bssCoordinationClient;
    /**
     * Answers both the tax-number lookup and the company-name search; both requests carry the same
     * fixed appid text rather than PIM_SERVICE_NAME.
     */
    @Autowired
    BssCompanyClient bssCompanyClient;
    /**
     * Backs getOrgInfo and getOrgInfoList; both put a UserInfo with the group id into
     * userInfoHolder right before calling it.
     */
    @Autowired
    OrgClient orgClient;
    /**
     * Queried by tax number both for the supplier record id and for the supplier identifier
     * numbers.
     */
    @Autowired
    CasmIndexClient casmIndexClient;
    @Autowired
    PurconfigSenseWordClient purconfigSenseWordClient;
    @Autowired
    RuleTriggerActionService ruleTriggerActionService;
    /**
     * Receives the message built by sendUserMessage; its response is only logged.
     */
    @Autowired
    NoticeMessageClient noticeMessageClient;
    @Autowired
    FeignDataDistributeClient feignDataDistributeClient;
    /**
     * Used by sendInvoiceToCooperate, which checks the returned Result for success.
     */
    @Autowired
    SqsService sqsService;

    /**
     * Compared with the exact text "true"; any other value, such as "TRUE", turns off cache reads
     * in the methods that check it.
     */
    @Value("${cache.isOpenCache}")
    String isOpenCache;

    /**
     * Answers checkBlackList; its response code is compared with ResultCode.SUCCESS rather than
     * Response.OK.
     */
    @Autowired
    NewBlackClient newBlackClient;
    /**
     * Queried by checkSenseWord with a keyword, a type and a list of organization ids.
     */
    @Autowired
    private NewSenseWordClient newSenseWordClient;

    /**
     * Shared context: getOrgInfo, getOrgInfoList, both hasCoordination overloads and
     * getCompanyInfoByCompanyName each put a new UserInfo carrying only a group id into it before
     * calling out; the earlier content is replaced and not restored afterwards.
     */
    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;
    /**
     * Provides the token from queryMiddleToken and the HTTP headers built from it, both used by
     * transferOfdToPicture.
     */
    @Autowired
    OpenapiTools openapiTools;
    /**
     * Supplies the base URL that transferOfdToPicture puts in front of the conversion path.
     */
    @Autowired
    OpenapiSettings openapiSettings;
    /**
     * Posts the conversion request in transferOfdToPicture and maps the body to
     * TransferOfdToPictureResponse.
     */
    @Autowired
    RestTemplate restTemplate;
    /**
     * Resolves a tenant code to a tenant list in getTenantIdByTenantCode.
     */
    @Autowired
    TenantClient tenantClient;
    /**
     * Returns the tenant organization list whose first entry gives getTenantOrgId its result.
     */
    @Autowired
    OrganizationClient organizationClient;

    /**
     * Used by the four-argument hasCoordination only when coordinationCall equals 2; there any
     * non-empty result list counts as coordinated.
     */
    @Autowired
    public BsCoordinationClient bsCoordinationClient;

    /**
     * Selects the coordination lookup: 2 uses bsCoordinationClient, any other value uses
     * bssCoordinationClient. Defaults to 1 when the property is absent.
     */
    @Value("${pim.coordination.call:1}")
    private Integer coordinationCall;

    /**
     * Injected as a lazy proxy, so the target bean is looked up on first use; batchSendVerify
     * hands each verification result and the final failure map to it.
     */
    @Autowired
    @Lazy
    PimVerifyService pimVerifyService;

    /**
     * Answers getOriginBusinessNoFromSeller, where success means a response code equal to 1.
     */
    @Autowired
    BillClient billClient;

    /**
     * 根据客商税号获取对应的公司信息，可以筛选出客商组织ID
     * @param taxNo
     * @return
     */
    public PimCompanyModel getCompanyInfoByTaxNo(String taxNo) {
        // Looks up the company registered under a tax number: cache first, then the company
        // service, copying the result into a new PimCompanyModel. The cache is read only when
        // isOpenCache is "true", but a successful result is stored either way. A null response, a
        // non-OK code, a null result or an exception all give null and nothing is stored, so the
        // next call tries the service again.
        try {
            PimCompanyModel companyModel = null;
            // The key is the method name followed directly by the tax number with no separator,
            // e.g. tax number X123 gives getCompanyInfoByTaxNoX123; no group id is part of it.
            String cacheKey = new StringBuilder("getCompanyInfoByTaxNo").append(taxNo).toString();
            if (isOpenCache.equals("true")) {
                companyModel = (PimCompanyModel) PimCacheUtil.get(cacheKey);
            }
            if (companyModel != null) {
                logger.info("获取公司信息(缓存)，companyModel[{}],companyPhone[{}]", companyModel, companyModel.getCompanyPhone());
                return companyModel;
            }
            // Created before the call only as the copy target; on failure it is dropped.
            companyModel = new PimCompanyModel();
            GetCompanyInfoRequest companyInfoRequest = new GetCompanyInfoRequest();
            companyInfoRequest.setAppid("ELSyncGetCompanyInfo");
            companyInfoRequest.rid(String.valueOf(idGenerator.nextId()));
            // The lookup is keyed by tax number, and the fixed appid text is sent instead of
            // PIM_SERVICE_NAME.
            companyInfoRequest.setDataType(GetCompanyInfoRequest.DataTypeEnum.TAXNUM);
            companyInfoRequest.setDataValue(taxNo);
            logger.info("获取公司信息请求信息，companyInfoRequest:{}, userInfo:{}", companyInfoRequest, userInfoHolder.get());
            GetCompanyInfoResponse companyInfoResponse = bssCompanyClient.getCompanyInfo(companyInfoRequest);
            logger.info("获取公司信息回复信息，companyInfoResponse:{}", JSON.toJSONString(companyInfoResponse));
            if (companyInfoResponse == null || !Response.OK.equals(companyInfoResponse.getCode())
                    || companyInfoResponse.getResult() == null) {
                logger.warn("获取公司信息失败，taxNo[{}]", taxNo);
                return null;
            }
            // Copies the service result into the local model before caching, so callers get a
            // PimCompanyModel rather than the client's type.
            PimBeanUtil.copyProperties(companyInfoResponse.getResult(), companyModel);
            PimCacheUtil.put(cacheKey, companyModel);
            return companyModel;
        } catch (Exception e) {
            logger.error("获取公司信息时异常taxNo:{},异常信息:{}", taxNo, e);
            return null;
        }
    }

    /**
     * 获取组织信息
     * @param groupId
     * @param companyId
     * @return
     */
    public PimOrgModel getOrgInfo(Long groupId, Long companyId) {
        // Resolves a company id within a group to organization data, cache first. Cache reads
        // depend on isOpenCache; a successful result is stored regardless. Any failure, including
        // an exception, returns null and is not stored.
        logger.error("获取组织信息--getOrgInfo，groupId[{}],companyId[{}]", groupId, companyId);
        try {
            PimOrgModel orgModel = null;
            // The key joins groupId and companyId with "_". For example, groupId 12 with companyId
            // 345 gives "getOrgInfo12_345".
            String cacheKey = new StringBuilder("getOrgInfo").append(groupId).append("_").append(companyId).toString();
            if (isOpenCache.equals("true")) {
                orgModel = (PimOrgModel) PimCacheUtil.get(cacheKey);
            }
            if (orgModel != null) {
                logger.info("获取组织信息(缓存)，orgModel[{}],companyNo[{}],orgName[{}]",
                        orgModel, orgModel.getCompanyNo(), orgModel.getOrgName());
            } else {
                logger.info("获取组织信息(用户中心)");
            }
            // The cached model is returned only after the logging branch above; a miss falls
            // through to the remote call.
            if (orgModel != null) {
                return orgModel;
            }
            orgModel = new PimOrgModel();
            GetOrgInfoRequest orgInfoRequest = new GetOrgInfoRequest();
            orgInfoRequest.setAppid(PIM_SERVICE_NAME);
            orgInfoRequest.setGroupID(groupId);
            // The company id is sent as a string under the COMPANYID data type, with the group id
            // in its own field.
            orgInfoRequest.setDataType(GetOrgInfoRequest.DataTypeEnum.COMPANYID);
            orgInfoRequest.setDataValue(String.valueOf(companyId));
            orgInfoRequest.setRid(String.valueOf(idGenerator.nextId()));
            logger.info("获取组织信息--请求信息，orgInfoRequest：{}", orgInfoRequest);
            // The group context is set just before the call and stays in place after it.
            UserInfo userInfo = new UserInfo();
            userInfo.setGroupId(groupId);
            userInfoHolder.put(userInfo);
            logger.info("组装上下文，getOrgInfo-userInfo:{}", userInfoHolder.get());
            GetOrgInfoResponse orgInfoResponse = orgClient.getOrgInfo(orgInfoRequest);
            logger.info("获取组织信息--返回信息，orgInfoResponse：{}", orgInfoResponse);
            if (orgInfoResponse == null || !Response.OK.equals(orgInfoResponse.getCode())
                    || orgInfoResponse.getResult() == null) {
                return null;
            }
            PimBeanUtil.copyProperties(orgInfoResponse.getResult(), orgModel);
            PimCacheUtil.put(cacheKey, orgModel);
            return orgModel;
        } catch (Exception e) {
            logger.error("获取组织信息--异常，groupId[{}],companyId[{}]", groupId, companyId, e);
            return null;
        }
    }

    /**
     * 获取客商信息列表(组织信息列表)
     * @param groupId
     * @param sysUserId
     * @return
     */
    public List<OrgModel> getOrgInfoList(Long groupId, Long sysUserId, Integer orgType) {
        // Fetches the organizations of a group, optionally narrowed to one organization type and
        // one user. Client exceptions are not caught here. Returns an empty list when the code is
        // not SUCCESS or the first result is null.
        List<OrgModel> orgList = Lists.newArrayList();
        GetOrgListRequest clientRequest = new GetOrgListRequest();
        clientRequest.setAppid(PIM_SERVICE_NAME);
        clientRequest.setRid(String.valueOf(idGenerator.nextId()));
        clientRequest.setGroupID(groupId);
        if (orgType != null) {
        	clientRequest.setSingleOrgType(orgType);
        }
        if (sysUserId != null) {
            clientRequest.setUserID(sysUserId);
        }
        // Page 0 with 1000 rows is the first attempt; the row count is raised below only when the
        // total needs it.
        clientRequest.setPage(0);
        clientRequest.setRow(1000);
        logger.info("getOrgIdList: input param: {}", JsonUtils.writeObjectToJson(clientRequest));
        UserInfo userInfo = new UserInfo();
        userInfo.setGroupId(groupId);
        userInfoHolder.put(userInfo);
        logger.info("组装上下文，getOrgInfoList-userInfo:{}", userInfoHolder.get());
        GetOrgListResponse clientResponse = orgClient.getOrgList(clientRequest);
        logger.info("getOrgIdList: return value: " + JsonUtils.writeObjectToJson(clientResponse));
        if ((clientResponse.getCode().intValue() == ErrorCodeEnum.SUCCESS.code())
                && (clientResponse.getResult() != null)) {
            // Example: a total of 2350 makes a second request for 2350 rows from page 0, and that
            // response replaces the first. A total of exactly 1000 needs no second call.
            if (clientResponse.getTotal() > 1000L) {
                clientRequest.setRow(clientResponse.getTotal().intValue());
                clientResponse = orgClient.getOrgList(clientRequest);
            }
            orgList = clientResponse.getResult();
        }
        return orgList;
    }

    /**
     * 获取是否协同关系
     * @param purchaserTaxNo 购方税号
     * @param sellerTaxNo 销项税号
     * @return true：协同，false：非协同
     */
    public boolean hasCoordination(String purchaserTaxNo, String sellerTaxNo, Long groupId){
        // 放入上下文
        UserInfo userInfo = new UserInfo();
        // The caller's group id goes into the context before both company lookups and stays there
        // after return.
        userInfo.setGroupId(groupId);
        userInfoHolder.put(userInfo);

        try {
            //获取购方公司Id
            PimCompanyModel purchaserCompanyModel = this.getCompanyInfoByTaxNo(purchaserTaxNo);
            if (purchaserCompanyModel == null){
                logger.warn("获取是否协同关系失败运营接口获取购方公司信息为空purchaserTaxNo:{}", purchaserTaxNo);
                return false;
            }

            //获取销项公司Id
            PimCompanyModel sellerCompanyModel = this.getCompanyInfoByTaxNo(sellerTaxNo);
            if (sellerCompanyModel == null){
                logger.warn("获取是否协同关系失败运营接口获取销方公司信息为空sellerTaxNo:{}", sellerTaxNo);
                return false;
            }

            // Delegates with the group and company ids taken from each company model, not with the
            // groupId argument.
            return hasCoordination(purchaserCompanyModel.getGroupId(), purchaserCompanyModel.getCompanyId(),
                    sellerCompanyModel.getGroupId(), sellerCompanyModel.getCompanyId());
        } catch (Exception e) {
            logger.error("获取是否协同关系异常,purchaserTaxNo:{},sellerTaxNo:{},异常原因:{}", purchaserTaxNo, sellerTaxNo, e);
            return false;
        }
    }

    /**
     * 获取是否协同关系
     * @param purchaserGroupId
     * @param purchaserCompanyId
     * @param sellerGroupId
     * @param sellerCompanyId
     * @return true：协同，false：非协同
     */
    public boolean hasCoordination(Long purchaserGroupId, Long purchaserCompanyId, Long sellerGroupId, Long sellerCompanyId){
        // Answers from the cache when an entry exists, with no isOpenCache check; otherwise
        // coordinationCall picks the remote lookup. Both true and false answers are cached, so a
        // negative answer is reused while the entry lasts. On an exception the result is true only
        // if hasCoordination had already been set to TRUE.
        Boolean hasCoordination = Boolean.FALSE;
        try {
            // Key example: buyer group 1, buyer company 2, seller group 3, seller company 4 give
            // hasCoordination1_2_3_4; the order of the ids matters.
            String cacheKey = new StringBuilder("hasCoordination").append(purchaserGroupId).append("_").append(purchaserCompanyId)
                    .append("_").append(sellerGroupId).append("_").append(sellerCompanyId).toString();
            // The cast expects a Boolean under this key; null means no entry yet.
            hasCoordination = (Boolean) PimCacheUtil.get(cacheKey);
            if (hasCoordination == null) {
                // 协同线切换对接
                if (2 == coordinationCall) {
                    // 构建查询协同关系的请求
                    MsGetCoordinationAndRuleListRequest coordinationAndRuleListRequest = new MsGetCoordinationAndRuleListRequest();
                    coordinationAndRuleListRequest.setSellerCompanyId(sellerCompanyId);
                    coordinationAndRuleListRequest.setSellerTenantId(sellerGroupId);
                    coordinationAndRuleListRequest.setPurchaserCompanyId(purchaserCompanyId);
                    coordinationAndRuleListRequest.setPurchaserTenantId(purchaserGroupId);
                    // Only the relationship list is needed, so rules are not requested.
                    coordinationAndRuleListRequest.setReturnRule(false);
                    logger.info("coordinationAndRuleList协同产品线获取协同关系入参:{}", coordinationAndRuleListRequest);
                    MsGetCoordinationAndRuleListResponse coordinationAndRuleList = bsCoordinationClient.getCoordinationAndRuleList(coordinationAndRuleListRequest);
                    logger.info("coordinationAndRuleList协同产品线获取协同关系反馈:{}", coordinationAndRuleList);
                    // Any non-empty result list means coordinated; its entries are not inspected.
                    if (null == coordinationAndRuleList || null == coordinationAndRuleList.getResult() || CollectionUtils.isEmpty(coordinationAndRuleList.getResult())) {
                        hasCoordination = Boolean.FALSE;
                        PimCacheUtil.put(cacheKey, hasCoordination);
                        return hasCoordination;
                    } else {
                        hasCoordination = Boolean.TRUE;
                        PimCacheUtil.put(cacheKey, hasCoordination);
                    }
                } else {
                    GetCoordinationInfoRequest coordinationInfoRequest = new GetCoordinationInfoRequest();
                    coordinationInfoRequest.setAppid(PIM_SERVICE_NAME);
                    coordinationInfoRequest.setPurchaserGroupId(purchaserGroupId);
                    coordinationInfoRequest.setPurchaserCompanyId(purchaserCompanyId);
                    coordinationInfoRequest.setSellerGroupId(sellerGroupId);
                    coordinationInfoRequest.setSellerCompanyId(sellerCompanyId);
                    coordinationInfoRequest.setRid(String.valueOf(idGenerator.nextId()));
                    // The coordination type is fixed to CG, and the buyer's group id becomes the
                    // context before the call.
                    coordinationInfoRequest.setCoordinationType("CG");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setGroupId(purchaserGroupId);
                    userInfoHolder.put(userInfo);
                    logger.info("协同组装上下文，userInfo:{}", userInfoHolder.get());
                    GetCoordinationInfoResponse coordinationInfoResponse = bssCoordinationClient.getCoordinationInfo(coordinationInfoRequest);
                    if (coordinationInfoResponse == null || !Response.OK.equals(coordinationInfoResponse.getCode())
                            || coordinationInfoResponse.getResult() == null) {
                        hasCoordination = Boolean.FALSE;
                        PimCacheUtil.put(cacheKey, hasCoordination);
                        return hasCoordination;
                    }
                    //协同关系，1已协同
                    Integer status = coordinationInfoResponse.getResult().getStatus();
                    // Only status 1 counts as coordinated; any other status gives false, which is
                    // cached like a true answer.
                    hasCoordination = status == 1;
                    PimCacheUtil.put(cacheKey, hasCoordination);
                }
            }
            return hasCoordination;
        } catch (Exception e) {
            logger.error("获取购销协同关系异常:{},purchaserGroupId:{},purchaserCompanyId:{},sellerGroupId{},sellerCompanyId:{}",
                    e, purchaserGroupId, purchaserCompanyId, sellerGroupId, sellerCompanyId);
            // Boolean.TRUE.equals also covers a null value left from an empty cache read, giving
            // false.
            return Boolean.TRUE.equals(hasCoordination);
        }
    }

    /**
     * 获取客商组织ID
     * @param purchaserGroupId 购方租户ID
     * @param sellerTaxNo 销项税号
     * @return
     */
    public Long getSellerSupplierOrgId(Long purchaserGroupId, String sellerTaxNo) {
        // Finds the supplier record a buyer group holds for a seller tax number and returns its
        // id, or 0 when none is found. The cache is always consulted, with no isOpenCache check,
        // and 0 answers are cached too, so a supplier added later stays unseen while the entry
        // lasts. Client exceptions reach the caller.
        logger.info("获取销方客商组织ID--执行开始，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
        // Key example: group 10 and tax number T1 give getSellerSupplierOrgId10_T1.
        String cacheKey = new StringBuilder("getSellerSupplierOrgId").append(purchaserGroupId).append("_").append(sellerTaxNo).toString();
        Long sellerSupplierOrgId = (Long)PimCacheUtil.get(cacheKey);
        if(sellerSupplierOrgId == null){
            sellerSupplierOrgId = 0L;
            //获取具体客商信息
            MsListCasRequest listCasRequest = new MsListCasRequest();
            // Searches records of type 2 in the buyer's group for the tax number, asking for page
            // 1 with one row, so only the first match is ever seen.
            listCasRequest.setCasType(2);
            listCasRequest.setGroupid(purchaserGroupId);
            listCasRequest.setParam(sellerTaxNo);
            listCasRequest.setCurrentPage(1);
            listCasRequest.setPageSize(1);
            listCasRequest.setOperatorId(0L);
            MsListCasResult listCasResult = casmIndexClient.listCas(listCasRequest);
            if (listCasResult == null || listCasResult.getResult() == null){
                logger.info("获取销方客商组织ID--获取客商组织ID失败，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
                PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
                return sellerSupplierOrgId;
            }
            List<MsCasInfo> casInfoList = listCasResult.getResult().getCasInfos();
            if (CollectionUtils.isEmpty(casInfoList)){
                logger.info("获取销方客商组织ID--获取客商组织ID为空，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
                PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
                return sellerSupplierOrgId;
            }
            MsCasInfo casInfo = casInfoList.get(0);
            // A record without an id also maps to 0, the same value used for no match.
            sellerSupplierOrgId = casInfo.getId() == null ? 0L : casInfo.getId();
            PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
        }
        return sellerSupplierOrgId;
    }

    /**
     * 获取客商编号
     * @param purchaserGroupId
     * @param sellerTaxNo
     * @return
     */
    public String getSellerNo(Long purchaserGroupId, String sellerTaxNo){
        // Returns the seller's identifier number from the buyer group's supplier details, with no
        // caching. More than one identifier gives the tax number plus _N; exactly one gives that
        // identifier with punctuation removed; none, or no detail record, gives an empty string.
        logger.info("获取销方客商编号--执行开始，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
        String sellerNo = "";
        MsListCasDetailsRequest listCasDetailsRequest = new MsListCasDetailsRequest();
        listCasDetailsRequest.setTaxNo(sellerTaxNo);
        listCasDetailsRequest.setGroupid(purchaserGroupId);
        MsListCasDetailsResult listCasDetailsResult = casmIndexClient.listCasDetails(listCasDetailsRequest);
        if (listCasDetailsResult == null || CommonUtils.isEmpty(listCasDetailsResult.getResult())) {
            logger.info("获取销方客商编号--获取客商编号失败，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
            return sellerNo;
        }
        // Only the first detail record is used.
        List<MsCasIdentifierNo> casIdentifierNos = listCasDetailsResult.getResult().get(0).getCasIdentifierNos();
        if (casIdentifierNos.size() > 1) {
            // Example: tax number T1 with two identifiers gives T1_N.
            sellerNo = sellerTaxNo + "_N";
        } else if (casIdentifierNos.size() == 1) {
            sellerNo = casIdentifierNos.get(0).getIdentifierNo() == null ? "" : casIdentifierNos.get(0).getIdentifierNo();
            // The class covers ASCII punctuation, full-width punctuation and the space; hyphen and
            // underscore are not in it, so they survive.
            String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(sellerNo);
            // Example: identifier AB-12 (3) becomes AB-123, since the brackets and the space are
            // removed and the hyphen stays.
            sellerNo = m.replaceAll("").trim();
        }
        logger.info("获取销方客商编号--获取客商编号成功，sellerNo[{}]", sellerNo);
        return sellerNo;
    }

    /**
     * 批量发送验真请求
     * @param invoiceMainEntityList
     * @param request
     * @param verifyFailMap key:invoiceId,value:错误原因
     */
    @Async
    public void batchSendVerify(List<PimInvoiceMainEntity> invoiceMainEntityList,
                                MsPimInvoiceVerifyRequest request, Map<Long, String> verifyFailMap){
        // Sends one verification request per invoice in list order, then asks pimVerifyService to
        // send the failure notice once all are handled. With @Async, a call through the Spring
        // proxy runs on a task executor, so the caller does not wait and the map is filled in the
        // background. A failed call still yields a PimVerifyResult with the fail code, so every
        // invoice reaches verifyResultHandle.
        Long sendUserId = request.getVeriUserId();
        Long sendUserGroupId = request.getUserGroupId();
        invoiceMainEntityList.stream().forEach(invoiceEntity -> {
            String verifyCheckCode = invoiceEntity.getCheckCode();
            // Only the last six characters of the check code are sent; example:
            // 12345678901234567890 becomes 567890. Codes shorter than six, blank or null are sent
            // unchanged.
            if (StringUtils.isNotBlank(verifyCheckCode) && verifyCheckCode.length() >=6){
                verifyCheckCode = verifyCheckCode.substring(verifyCheckCode.length() - 6);
            }
            // Invoice fields come from the entity and the group id from the request; the operator
            // id is the request user when it is above 0, otherwise 7.
            MsVerifyRequest verifyRequest = new MsVerifyRequest()
                    .amountWithoutTax(invoiceEntity.getAmountWithoutTax())
                    .checkCode(verifyCheckCode)
                    .paperDrewDate(invoiceEntity.getPaperDrewDate())
                    .invoiceCode(invoiceEntity.getInvoiceCode())
                    .invoiceNo(invoiceEntity.getInvoiceNo())
                    .verifyOrig(7)
                    .purchaserTaxNo(invoiceEntity.getPurchaserTaxNo())
                    .groupId(sendUserGroupId)
                    .operatorId(null != sendUserId && sendUserId.compareTo(0L) > 0 ? sendUserId : 7L);
            Response response = null;
            // An exception is logged and leaves response null, so the loop goes on to the next
            // invoice.
            try {
                logger.info("发送验真请求--执行开始，verifyRequest：{}", verifyRequest);
                response = verifyClient.upload(verifyRequest);
                logger.info("发送验真请求--执行结果，response：{}", response);
            } catch (Exception e) {
                logger.error("发送查验异常, {}", e);
            }
            PimVerifyResult verifyResult = new PimVerifyResult();
            verifyResult.setInvoiceId(invoiceEntity.getId());
            if (null != response) {
                verifyResult.setCode(response.getCode());
                verifyResult.setMessage(response.getMessage());
            }
            // Only an OK response with a Long result supplies a verify id; any other result type
            // leaves it unset while keeping the OK code.
            if (response != null && Response.OK.equals(response.getCode())) {
                Object result = response.getResult();
                if (result instanceof Long){
                    verifyResult.setVerifyId((Long )result);
                }
            } else {
                // A null response and a non-OK code both end as Response.Fail, overriding any code
                // copied above.
                verifyResult.setCode(Response.Fail);
            }
            // verifyFailMap is shared by every iteration and read by verifyFailSendNotice after
            // the loop, so the notice step must stay after the forEach.
            pimVerifyService.verifyResultHandle(verifyResult, invoiceEntity, verifyFailMap, request);
        });
        pimVerifyService.verifyFailSendNotice(verifyFailMap, request);
    }

    /**
     * 根据查验ID查询查验状态
     * @param verifyIdList：查验ID列表
     * @return
     */
    public List<MsInvoiceVerifyStatus> getVerifyResult(List<Long> verifyIdList){
        // Asks the verify service for the status of each verification id, with operator 7. Returns
        // the list only when the code is 1 and the list is non-empty; a null result, another code
        // or an empty list all give null, so callers must check for null rather than for an empty
        // list. Client exceptions are not caught.
        logger.info("查询验真状态--执行开始，verifyIdList[{}]", verifyIdList);
        MsDelVerifyRequest verifyRequest = new MsDelVerifyRequest();
        verifyRequest.setInvoiceIds(verifyIdList);
        verifyRequest.setOperatorId(7L);
        MsInvoiceVerifyStatusResult statusResult = verifyClient.getVerifyStatus(verifyRequest);
        logger.info("查询验真状态--执行结束，statusResult：{}", statusResult);
        if (statusResult == null){
            return null;
        }
        if (statusResult.getCode() == 1 && !CollectionUtils.isEmpty(statusResult.getResult())){
            return statusResult.getResult();
        }
        return null;
    }

    /**
     * 获取验真发票比对信息
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getVerifyCompareInfo(String invoiceCode, String invoiceNo){
        try {
            // Reads the nine-element data the verify service holds for one invoice code and number
            // and copies it into a comparison row. A null response, a non-OK code, a null result
            // or an exception returns null.
            logger.info("查询验真发票九要素信息执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsGetVryNineEleRequest eleRequest = new MsGetVryNineEleRequest();
            eleRequest.setInvoiceCode(invoiceCode);
            eleRequest.setInvoiceNo(invoiceNo);
            MsVryNineEleResult eleResult = verifyClient.getInvoiceNineEle(eleRequest);
            if (eleResult == null || !Response.OK.equals(eleResult.getCode()) || eleResult.getResult() == null){
                logger.info("查询验真发票九要素信息获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            PimBeanUtil.copyProperties(eleResult.getResult(), compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询验真发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }

    /**
     * 获取国税底账发票比对信息
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getAuthCompareInfo(String invoiceCode, String invoiceNo){
        try {
            // Same shape as getVerifyCompareInfo, but the invoice element data comes from
            // authOpenClient; the same failure cases return null.
            logger.info("查询国税底账发票九要素信息--执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsInvoiceElementRequest elementRequest = new MsInvoiceElementRequest();
            elementRequest.setInvoiceCode(invoiceCode);
            elementRequest.setInvoiceNo(invoiceNo);
            MsInvoiceElementResponse elementResponse = authOpenClient.getInvoiceElement(elementRequest);
            if (elementResponse == null || !Response.OK.equals(elementResponse.getCode())
                    || elementResponse.getResult() == null){
                logger.info("查询国税底账发票九要素信息--获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            PimBeanUtil.copyProperties(elementResponse.getResult(), compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询国税底账发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }

    /**
     * 获取影像识别发票比对信息
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getRecognizeCompareInfo(String invoiceCode, String invoiceNo){
        try {
            // Same lookup pattern against the recognized-file service; the found file info is
            // copied into a comparison row and logged before return.
            logger.info("查询影像识别发票九要素信息执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsFindPimInvoiceFileRequest fileRequest = new MsFindPimInvoiceFileRequest();
            fileRequest.setInvoiceCode(invoiceCode);
            fileRequest.setInvoiceNo(invoiceNo);
            MsRecResponse<MsRecogPimInvoiceFileInfo> recResponse = recFileClient.findPimInvoiceFile(fileRequest);
            if (recResponse == null || !Response.OK.equals(recResponse.getCode()) || recResponse.getResult() == null){
                logger.info("查询影像识别发票九要素信息获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            PimBeanUtil.copyProperties(recResponse.getResult(), compareInfoRow);
            logger.info("查询影像识别发票九要素信息获取成功，compareInfoRow：{}", compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询影像识别发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }

    /**
     * 获取销项发票比对信息
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getSellerCompareInfo(String invoiceCode, String invoiceNo){
        try {
            // Builds the comparison row by hand from the seller service's key-value map instead of
            // copying a bean. Each value goes through String.valueOf, so a missing key becomes the
            // text null rather than a null field. Any exception, including a failed cast, returns
            // null.
            logger.info("获取销项发票九要素信息,执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsQueryInvoiceRequest invoiceRequest = new MsQueryInvoiceRequest();
            invoiceRequest.setInvoiceCode(invoiceCode);
            invoiceRequest.setInvoiceNo(invoiceNo);
            Response<Map<String, Object>> sellerResponse = sellerInvoiceClient.getSellerInvoice(invoiceRequest);
            if (sellerResponse == null || !Response.OK.equals(sellerResponse.getCode()) || sellerResponse.getResult() == null){
                logger.info("获取销项发票九要素信息--获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            Map<String, Object> sellerInvoiceInfo = sellerResponse.getResult();
            compareInfoRow.setAmountWithoutTax(String.valueOf(sellerInvoiceInfo.get("amountWithoutTax")));
            compareInfoRow.setAmountWithTax(String.valueOf(sellerInvoiceInfo.get("amountWithTax")));
            compareInfoRow.setCheckCode(String.valueOf(sellerInvoiceInfo.get("checkCode")));
            compareInfoRow.setCipherText(String.valueOf(sellerInvoiceInfo.get("cipherText")));
            // The date is read under the key paperDrawDate and must be a Long of milliseconds; it
            // is formatted with DateUtils.toDateStr8. A missing value cannot be unboxed and sends
            // control to the catch block, returning null.
            Long drewDateLong = (Long) sellerInvoiceInfo.get("paperDrawDate");
            compareInfoRow.setPaperDrewDate(DateUtils.toDateStr8(new Date(drewDateLong)));
            compareInfoRow.setMachineCode(String.valueOf(sellerInvoiceInfo.get("machineCode")));
            compareInfoRow.setPurchaserTaxNo(String.valueOf(sellerInvoiceInfo.get("purchaserTaxNo")));
            compareInfoRow.setSellerTaxNo(String.valueOf(sellerInvoiceInfo.get("sellerTaxNo")));
            compareInfoRow.setTaxAmount(String.valueOf(sellerInvoiceInfo.get("taxAmount")));
            // Status is remapped: 1 stays 1, 0 becomes 2, any other value becomes 0. A null status
            // cannot be unboxed and ends in the catch block.
            Integer status = (Integer) sellerInvoiceInfo.get("status");
            if (status == 1){
                compareInfoRow.setStatus(1);
            } else if (status == 0){
                compareInfoRow.setStatus(2);
            } else {
                compareInfoRow.setStatus(0);
            }
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("获取销项发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }

    /**
     * 发送系统消息
     * @param groupId 租户Id
     * @param userId 用户Id
     * @param msgUrl 消息url
     */
    public void sendUserMessage(Long groupId, Long userId, String userName, String msgTitle, String msgContent, String msgUrl){
        try {
            // Builds an insert-type message for one user in a group and sends it; the response is
            // only logged and exceptions are logged, so callers get no signal of failure.
            MsOperateMessageRequest messageRequest = new MsOperateMessageRequest();
            messageRequest.setAppid(PIM_SERVICE_NAME);
            messageRequest.setDoType(MsDoBase.DoTypeEnum.I);
            messageRequest.setGroupId(groupId);
            messageRequest.setMessageType(1);
            messageRequest.setMessageTitle(msgTitle);
            messageRequest.setMessageContent(msgContent);
            messageRequest.setMessageUrl(msgUrl);
            messageRequest.setUserId(userId);
            // The user id also serves as operator id, as a string, and the user name as operator.
            messageRequest.setOperaterid(String.valueOf(userId));
            messageRequest.setOperater(userName);
            messageRequest.setRid(String.valueOf(idGenerator.nextId()));
            logger.info("发送用户消息--请求信息：{}", messageRequest);
            MsOperateMessageResponse messageResponse = noticeMessageClient.operateMessage(messageRequest);
            logger.info("发送用户消息--回复信息：{}", messageResponse);
        } catch (Exception e) {
            logger.error("发送用户消息--异常：msgUrl[{}]", msgUrl, e);
        }
    }

    /**
     * 通过MQ发送协同信息给销项端，报文为json格式
     * @param invoiceStateResult 协同后发票状态结果：PimCooperateBean
     * @return true：发送成功，false：发送失败
     */
    public boolean sendInvoiceToSeller(PimCooperateBean invoiceStateResult){
        try {
            // Serializes the bean with fastjson and publishes it; true means only that the publish
            // call returned without an exception.
            String sendMsg = JSON.toJSONString(invoiceStateResult);
            logger.info("协同给销项的发票信息报文：{}", sendMsg);
            // The fixed name and the JSON text are handed to the topic-exchange send.
            rabbitmqService.sendByTopicExchange("updateInvoiceStateInfoQueue", sendMsg);
            return true;
        } catch (Exception e) {
            logger.error("协同给销项的发票信息异常", e);
            return false;
        }
    }

    /**
     * 发票推送给协同产品线
     * @param pimCooperateBean 协同状态参数对象PimCooperateBean
     * @return true：发送成功，false：发送失败
     */
    public boolean sendInvoiceToCooperate(PimCooperateBean pimCooperateBean){
        try {
            // The queue name is passed through AwsHelper.buildQueueName before sending, and four
            // invoice keys travel as message properties beside the JSON body. Returns true only
            // when the Result reports success; a failure message is logged at info level, an
            // exception at error level.
            String queueName = "phx-ant-invoice-status-sync";
            Map<String, String> sqsProperties = new HashMap<>();
            sqsProperties.put("purchaserTaxNo", pimCooperateBean.getPurchaserTaxNo());
            sqsProperties.put("sellerTaxNo", pimCooperateBean.getSellerTaxNo());
            sqsProperties.put("invoiceNo", pimCooperateBean.getInvoiceNo());
            sqsProperties.put("invoiceCode", pimCooperateBean.getInvoiceCode());
            String sendMsg = JSON.toJSONString(pimCooperateBean);
            logger.info("协同给协同产品线执行 SQS发送 queueName:{}  sendMsg:{}",queueName,sendMsg);
            Result result = sqsService.sendStrMsg(AwsHelper.buildQueueName(queueName), sendMsg,sqsProperties);
            if (result.isSuc()) {
                logger.info("协同给协同产品线发送SQS成功！queueName:{}",queueName);
                return true;
            } else {
                logger.info("协同给协同产品线发送SQS失败！queueName:{} failMessage:{}",queueName,result.getMessage());
                return false;
            }
        } catch (Exception e) {
            logger.error("协同给协同产品线的发票信息异常:{}",e);
            return false;
        }
    }

    /**
     * 获取验真方的发票明细
     * @param verifyInvoiceId
     * @return
     */
    public List<MsPimInvoiceSyncDetail> getVerifyDetails(Long verifyInvoiceId, String invoiceType) {
        // Turns the verified invoice's line items into sync details. A failed response or an empty
        // item list returns null, but an exception returns the list built so far, so callers can
        // see both null and lists when something goes wrong.
        List<MsPimInvoiceSyncDetail> syncDetailList = new ArrayList<>();
        try {
            logger.info("获取验真模块明细信息--执行开始，verifyInvoiceId[{}]", verifyInvoiceId);
            MsGetVryDetailsRequest detailsRequest = new MsGetVryDetailsRequest();
            detailsRequest.setInvoiceId(verifyInvoiceId);
            detailsRequest.setInvoiceType(invoiceType);
            // The operator id is the fixed 7, as in getVerifyResult.
            detailsRequest.setOperatorId(7L);
            logger.info("获取验真模块明细信息--请求报文：{}", detailsRequest);
            MsInvoiceDetailsResult detailsResult = verifyClient.getDetailsVerifyInvoice(detailsRequest);
            logger.info("获取验真模块明细信息--返回报文：{}", JSON.toJSONString(detailsResult));
            if (detailsResult == null || !Response.OK.equals(detailsResult.getCode()) || detailsResult.getResult() == null){
                logger.info("获取验真模块明细信息--未获取到明细信息，verifyInvoiceId[{}]", verifyInvoiceId);
                return null;
            }
            MsInvoiceDetails invoiceDetails = detailsResult.getResult();
            if (CollectionUtils.isEmpty(invoiceDetails.getInvoiceDetails())){
                logger.info("获取验真模块明细信息--获取到明细信息列表为空，verifyInvoiceId[{}]", verifyInvoiceId);
                return null;
            }
            List<MsInvoiceDetail> invoiceDetailList = invoiceDetails.getInvoiceDetails();
            MsPimInvoiceSyncDetail syncDetail = null;
            for (MsInvoiceDetail invoiceDetail : invoiceDetailList) {
                syncDetail = new MsPimInvoiceSyncDetail();
                syncDetail.setCargoCode(invoiceDetail.getCargoCode());
                syncDetail.setCargoName(invoiceDetail.getCargoName());
                syncDetail.setItemSpec(invoiceDetail.getItemSpec());
                syncDetail.setQuantityUnit(invoiceDetail.getQuantityUnit());
                syncDetail.setQuantity(invoiceDetail.getQuantity());
                syncDetail.setTaxRate(invoiceDetail.getTaxRate());
                syncDetail.setUnitPrice(invoiceDetail.getUnitPrice());
                syncDetail.setTaxAmount(invoiceDetail.getTaxAmount());
                syncDetail.setAmountWithTax(invoiceDetail.getAmountWithTax());
                syncDetail.setAmountWithoutTax(invoiceDetail.getAmountWithoutTax());
                // Fields the verify data does not carry are set to empty strings rather than left
                // null.
                syncDetail.setDiscountTax("");
                syncDetail.setDiscountWithTax("");
                syncDetail.setDiscountRate("");
                syncDetail.setTaxItem("");
                syncDetail.setGoodsNoVer(invoiceDetail.getGoodsNoVer());
                syncDetail.setGoodsTaxNo(invoiceDetail.getGoodsTaxNo());
                syncDetail.setGoodsErpNo("");
                syncDetail.setPlateNumber(invoiceDetail.getPlateNumber());
                syncDetail.setVehicleType(invoiceDetail.getVehicleType());
                syncDetail.setTollStartDate(invoiceDetail.getTollStartDate());
                syncDetail.setTollEndDate(invoiceDetail.getTollEndDate());
                syncDetail.setTaxPreFlag("");
                syncDetail.setTaxPreContent("");
                // Zero-tax mapping: blank gives type 0, and the texts 0, 1, 2 and 3 give types 1
                // to 4; example: 2 gives 3. Any other text leaves the type unset.
                String zeroTax = invoiceDetail.getZeroTax();
                if (StringUtils.isBlank(zeroTax)){
                    syncDetail.setTaxRateType(0);
                } else if ("0".equals(zeroTax)){
                    syncDetail.setTaxRateType(1);
                } else if ("1".equals(zeroTax)){
                    syncDetail.setTaxRateType(2);
                } else if ("2".equals(zeroTax)){
                    syncDetail.setTaxRateType(3);
                } else if ("3".equals(zeroTax)){
                    syncDetail.setTaxRateType(4);
                }
                syncDetail.setTaxDedunction("");
                syncDetail.setDiscountFlag("");
                syncDetail.setPriceMethod("");
                syncDetailList.add(syncDetail);
            }
        } catch (Exception e) {
            logger.error("获取验真模块明细信息--异常，verifyInvoiceId[{}]", verifyInvoiceId, e);
        }
        return syncDetailList;
    }

    /**
     * 获取销项方的明细信息
     * @param sellerInvoiceId
     * @return
     */
    public List<MsPimInvoiceSyncDetail> getSellerDetails(Long sellerInvoiceId){
        // Same conversion as getVerifyDetails, but from the seller service's invoice items, with
        // the same null-versus-list return rules.
        List<MsPimInvoiceSyncDetail> syncDetailList = new ArrayList<>();
        try {
            logger.info("获取销项模块明细信息--执行开始，sellerInvoiceId[{}]", sellerInvoiceId);
            QuerySellerInvoiceDetailsRequest detailsRequest = new QuerySellerInvoiceDetailsRequest();
            detailsRequest.setInvoiceId(sellerInvoiceId);
            logger.info("获取销项模块明细信息--请求报文：{}", detailsRequest);
            InvoiceDetailsInfoResponse response = sellerInvoiceClient.queryInvoiceDetailsById(detailsRequest);
            logger.info("获取销项模块明细信息--返回报文：{}", JSON.toJSONString(response));
            if (response == null || !Response.OK.equals(response.getCode()) || response.getResult() == null){
                logger.info("获取销项模块明细信息--未获取到明细信息，sellerInvoiceId[{}]", sellerInvoiceId);
                return null;
            }
            InvoiceDetails invoiceDetails = response.getResult();
            if (CollectionUtils.isEmpty(invoiceDetails.getInvoiceItemList())){
                logger.info("获取销项模块明细信息--获取到明细信息列表为空，sellerInvoiceId[{}]", sellerInvoiceId);
                return null;
            }
            List<InvoiceItem> invoiceItems = invoiceDetails.getInvoiceItemList();
            MsPimInvoiceSyncDetail syncDetail = null;
            for (InvoiceItem invoiceItem : invoiceItems){
                syncDetail = new MsPimInvoiceSyncDetail();
                syncDetail.setCargoCode(invoiceItem.getCargoCode());
                syncDetail.setCargoName(invoiceItem.getCargoName());
                syncDetail.setItemSpec(invoiceItem.getItemSpec());
                syncDetail.setQuantityUnit(invoiceItem.getQuantityUnit());
                syncDetail.setQuantity(invoiceItem.getQuantity());
                // Turns a fractional rate into percent text; example: 0.13 times 100 gives 13.00,
                // since the scales add. A null rate leaves the field unset.
                if (invoiceItem.getTaxRate() != null){
                    syncDetail.setTaxRate(invoiceItem.getTaxRate().multiply(new BigDecimal(100)).toPlainString());
                }
                syncDetail.setUnitPrice(invoiceItem.getUnitPrice());
                syncDetail.setAmountWithTax(invoiceItem.getAmountWithTax());
                // Tax amount uses the item's string form, unlike the other amounts.
                syncDetail.setTaxAmount(invoiceItem.getTaxAmountStr());
                syncDetail.setAmountWithoutTax(invoiceItem.getAmountWithoutTax());
                // Discount tax is converted with no null check; a null value throws, ending the
                // loop and returning the items added so far.
                syncDetail.setDiscountTax(invoiceItem.getDiscountTax().toPlainString());
                syncDetail.setDiscountWithTax(invoiceItem.getDiscountWithTax());
                syncDetail.setDiscountRate(invoiceItem.getDiscountRate());
                syncDetail.setTaxItem(invoiceItem.getTaxItem());
                syncDetail.setGoodsNoVer(invoiceItem.getGoodsNoVer());
                syncDetail.setGoodsTaxNo(invoiceItem.getGoodsTaxNo());
                // Vehicle and toll fields do not come from seller items and are set to empty
                // strings.
                syncDetail.setGoodsErpNo("");
                syncDetail.setPlateNumber("");
                syncDetail.setVehicleType("");
                syncDetail.setTollStartDate("");
                syncDetail.setTollEndDate("");
                syncDetail.setTaxPreFlag(invoiceItem.getTaxPre());
                syncDetail.setTaxPreContent(invoiceItem.getTaxPreCon());
                // Same zero-tax mapping as in getVerifyDetails.
                String zeroTax = invoiceItem.getZeroTax();
                if (StringUtils.isBlank(zeroTax)){
                    syncDetail.setTaxRateType(0);
                } else if ("0".equals(zeroTax)){
                    syncDetail.setTaxRateType(1);
                } else if ("1".equals(zeroTax)){
                    syncDetail.setTaxRateType(2);
                } else if ("2".equals(zeroTax)){
                    syncDetail.setTaxRateType(3);
                } else if ("3".equals(zeroTax)){
                    syncDetail.setTaxRateType(4);
                }
                syncDetail.setTaxDedunction(invoiceItem.getTaxDeduction());
                syncDetail.setDiscountFlag(invoiceItem.getDiscountFlag());
                syncDetail.setPriceMethod(invoiceItem.getPriceMethod());
                syncDetailList.add(syncDetail);
            }
        } catch (Exception e) {
            logger.error("获取销项模块明细信息--异常，sellerInvoiceId[{}]", sellerInvoiceId, e);
        }
        return syncDetailList;
    }

    /**
     * 调用【查询是否命中新黑名单接口】
     * @param purchaserGroupId 购方租户id
     * @param purchaserOrgId 购方组织id
     * @param sellerTaxNo 销方税号
     * @return [true 命中 false未命中]
     */
    public List<String> checkBlackList(Long purchaserGroupId,Long purchaserOrgId,String sellerTaxNo) {

        // Returns a list rather than a flag: "true" plus the first hit's remark when the seller
        // tax number is blacklisted for any searched org, otherwise just "false". Failed responses
        // and exceptions also give "false", so a failed check reads as not blacklisted.
        List<String> result = new ArrayList<>();
        try {
            //构建请求入参
            MsBlackByKeyWordRequest request = new MsBlackByKeyWordRequest();
            request.setTenantId(purchaserGroupId);
            List<Long> orgIdList = new ArrayList<>();
            // The ids searched are the group id itself, the buyer org id, and the tenant org id
            // when getTenantOrgId finds one.
            orgIdList.add(purchaserGroupId);
            orgIdList.add(purchaserOrgId);
            Long tenantOrgId = this.getTenantOrgId(purchaserGroupId);
            if (null != tenantOrgId){
                orgIdList.add(tenantOrgId);
            }
            request.setKeyWords(Arrays.asList(sellerTaxNo));
            request.setSysOrgIds(orgIdList);
            logger.info("开始调用新黑名单接口, request:{}", JsonUtils.writeObjectToJson(request));
            MsBlackListResponse response = newBlackClient.getBlackListByKeyWord(request);
            logger.info("结束调用新黑名单接口, response:{}", JsonUtils.writeObjectToJson(response));
            // A failed or null-result response only logs and falls through to the false answer.
            if(!ResultCode.SUCCESS.code().equals(response.getCode()) || null == response.getResult()){
                logger.info("调用新黑名单方法失败！");
            }else{
                String msg = JsonUtils.writeObjectToJson(response.getResult());
                // The result is serialized to JSON and compared with "[]" to detect an empty list,
                // then read back as BlackListResponseBean items; only the first item's remark is
                // returned.
                if(!CommonUtils.isEmpty(msg) && !msg.equals("[]")){
                    List<BlackListResponseBean> blackListResponseBeanList = JsonUtils.writeJsonToListObject(msg, BlackListResponseBean.class);
                    result.add("true");
                    result.add(blackListResponseBeanList.get(0).getBlackRemark());
                    return result;
                }
            }
        } catch (Exception e) {
            logger.error("调用新黑名单异常,{}",e);
        }
        result = new ArrayList<>();
        result.add("false");
        return result;
    }

    /**
     * 获取租户在运营侧的租户组织id
     * @param groupId 租户id
     * @return 组织id，获取不到时为null
     */
    public Long getTenantOrgId(Long groupId){
        // Gets the tenant's organization id from the first entry of the tenant organization list,
        // cached per group. Only non-null ids are cached and cache reads need isOpenCache to be
        // "true", so a group with no organization is queried on every call. Returns null on a miss
        // or an exception.
        Long orgId = null;
        // Key example: group 10 gives getTenantOrgId_10.
        String cacheKey = new StringBuilder("getTenantOrgId_").append(groupId).toString();
        if(isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)){
            logger.info("获取运营租户的组织id(缓存)，groupId[{}]",groupId);
            return (Long)PimCacheUtil.get(cacheKey);
        }
        try {
            //根据租户id获取租户组织信息，运营返回结果
            MsOrgResponse response = organizationClient.getTenantOrganization(1, Boolean.TRUE, groupId);
            logger.info("根据租户id获取租户组织信息，运营返回结果:{}",response);
            // Only the response is null-checked here; a null result throws and the catch block
            // leaves orgId null.
            if(null != response && CollectionUtils.isNotEmpty(response.getResult().getContent())){
                orgId = response.getResult().getContent().get(0).getOrgId();
                PimCacheUtil.put(cacheKey, orgId);
            }
        } catch (Exception e) {
            logger.error("获取运营用户id异常,groupId:{}, {}",groupId, e.toString());
        }
        return orgId;
    }

    /**
     * 调用新敏感词接口
     * @param purchaserGroupId 租户id
     * @param purchaserOrgId 组织id
     * @param content 敏感词关键字
     * @param sensitiveType 敏感词类型
     * @return
     */
    public List<String> checkSenseWord(Long purchaserGroupId, Long purchaserOrgId,
                                                      String content, Integer sensitiveType) {
        // Returns two strings: the matched sensitive words joined by commas, then the label of the
        // strictest level found. FORCE_CONTROL beats WEAK_CONTROL, and DEFAULT is used when
        // neither appears. On a failed response or an exception the first string is empty and the
        // second is DEFAULT's label.
        logger.info("获取敏感词, content: {}, sensitiveType:{}",content, sensitiveType);
        List<String> result = new ArrayList<>();
        String senseWord = StringUtils.EMPTY;
        Set<Integer> senseWordLevel = new HashSet<>();
        try {
            // Same three-id search scope as checkBlackList.
            List<Long> orgIdList = new ArrayList<>();
            orgIdList.add(purchaserGroupId);
            orgIdList.add(purchaserOrgId);
            Long tenantOrgId = this.getTenantOrgId(purchaserGroupId);
            if (null != tenantOrgId){
                orgIdList.add(tenantOrgId);
            }
            MsGetSensitiveByKeyWordRequest request = new MsGetSensitiveByKeyWordRequest();
            request.setTenantId(purchaserGroupId);
            request.setSensitiveType(sensitiveType);
            request.setKeyword(content);
            request.setSysOrgIds(orgIdList);
            logger.info("调用新敏感词方法,request:{}", JsonUtils.writeObjectToJson(request));
            MsRecordsListSearchResponse<List<MsSensitiveInfo>> response = newSenseWordClient.getSenWordListByKeyWord(request);
            logger.info("调用新敏感词方法,response:{}", JsonUtils.writeObjectToJson(response));
            if (ResultCode.SUCCESS.code().equals(response.getCode()) && null != response.getResult()) {
                // Example: word A at weak level and word B at force level give "A,B" and
                // FORCE_CONTROL's label.
                senseWord = response.getResult().stream()
                        .map(MsSensitiveInfo::getSensitiveWordsContent).collect(Collectors.joining(","));
                senseWordLevel = response.getResult().stream()
                        .map(MsSensitiveInfo::getLevel).collect(Collectors.toSet());
            }

        } catch (Exception e) {
            logger.error("调用新敏感词方法异常，{}",e);
        }
        result.add(senseWord);
        if(senseWordLevel.contains(SenseWord.Level.FORCE_CONTROL.code())){
            result.add(SenseWord.Level.FORCE_CONTROL.str());
        }else {
            if(senseWordLevel.contains(SenseWord.Level.WEAK_CONTROL.code())){
                result.add(SenseWord.Level.WEAK_CONTROL.str());
            }else{
                result.add(SenseWord.Level.DEFAULT.str());
            }
        }
        return result;
    }

    /**
     * 根据公司名称获取对应的公司信息
     * @param companyName
     * @return
     */
    public PimCompanyModel getCompanyInfoByCompanyName(String companyName, Long groupId) {
        // Searches companies by name within the given group and keeps the first result whose name
        // equals the argument exactly. Only an exact match is cached; when the search returns
        // companies but none matches, an empty PimCompanyModel is returned and nothing is cached,
        // while failures and exceptions return null.
        try {
            PimCompanyModel companyModel = null;
            // The key holds only the name, not the group id, so one cached company serves every
            // group.
            String cacheKey = new StringBuilder("getCompanyInfoByCompanyName").append(companyName).toString();
            if (isOpenCache.equals("true")) {
                companyModel = (PimCompanyModel) PimCacheUtil.get(cacheKey);
            }
            if (companyModel != null) {
                logger.info("获取公司信息列表(缓存)，companyModel[{}]", companyModel);
                return companyModel;
            }
            companyModel = new PimCompanyModel();
            SearchCompanyListRequest searchCompanyListRequest = new SearchCompanyListRequest();
            searchCompanyListRequest.setAppid("ELSyncGetCompanyInfo");
            searchCompanyListRequest.rid(String.valueOf(idGenerator.nextId()));
            searchCompanyListRequest.setDataType(SearchCompanyListRequest.DataTypeEnum.COMPANYNAME);
            searchCompanyListRequest.setDataValue(companyName);
            UserInfo userInfo = new UserInfo();
            userInfo.setGroupId(groupId);
            userInfoHolder.put(userInfo);
            logger.info("根据公司名称获取公司信息--请求信息，searchCompanyListRequest：{}, userInfo{}", searchCompanyListRequest, userInfoHolder.get());
            SearchCompanyListResponse searchCompanyListResponse = bssCompanyClient.searchCompanyList(searchCompanyListRequest);
            logger.info("根据公司名称获取公司信息--回复信息，searchCompanyListResponse：{}", JSON.toJSONString(searchCompanyListResponse));
            if (searchCompanyListResponse == null || !Response.OK.equals(searchCompanyListResponse.getCode())
                    || searchCompanyListResponse.getResult() == null) {
                logger.warn("获取公司信息失败，companyName[{}]", companyName);
                return null;
            }
            // Results are scanned in order and the first exact, case-sensitive match wins.
            for (CompanyModel company : searchCompanyListResponse.getResult()) {
                if (company.getCompanyName().equals(companyName)) {
                    PimBeanUtil.copyProperties(company, companyModel);
                    PimCacheUtil.put(cacheKey, companyModel);
                    return companyModel;
                }
            }
            // No exact match: the empty model created above is returned, not null.
            return companyModel;
        } catch (Exception e) {
            logger.error("获取公司信息列表时异常，companyName[{}]", companyName, e);
            return null;
        }
    }

    /**
     *
     * @param ofdUrl ofd模式发票文件
     * @param groupId 租户id
     * @return 转换后的发票图片url，失败时为空串
     */
    public String transferOfdToPicture(String ofdUrl,Long groupId) {
        // Downloads the OFD file as Base64, fetches a token, and posts the encoded file to the
        // image conversion endpoint. Returns the image URL on success and an empty string on a
        // non-success code or any exception.
        String invoiceImageUrl = "";
        try {
            String ofdEncode = FileUtil.requestUrlToBase64(ofdUrl);

            String middleToken = openapiTools.queryMiddleToken();
            String url = openapiSettings.getMiddleUrl() + "/api/cherry/%s/taxware/v1/cherry/ofd/images";
            // The group id fills the %s slot; example: group 42 gives
            // .../api/cherry/42/taxware/v1/cherry/ofd/images after the base URL.
            url = String.format(url, groupId);


            HttpHeaders headers = openapiTools.getHttpHeaders(middleToken);
            TransferOfdToPictureBean transferOfdToPictureBean = new TransferOfdToPictureBean();
            transferOfdToPictureBean.setOfdEncode(ofdEncode);

            HttpEntity<TransferOfdToPictureBean> httpEntity = new HttpEntity<>(transferOfdToPictureBean, headers);
            // The empty Object array means no URI variables; the path was already formatted above.
            org.springframework.http.ResponseEntity<TransferOfdToPictureResponse> responseEntity = restTemplate.postForEntity(url, httpEntity, TransferOfdToPictureResponse.class, new Object[0]);
            TransferOfdToPictureResponse response = responseEntity.getBody();
            // Success is judged by the body's code against TaxWareStatusEnum.RESULT_SUCCESS; a
            // null body throws and lands in the catch block.
            if (!TaxWareStatusEnum.RESULT_SUCCESS.value().equals(response.getCode())) {
                return invoiceImageUrl;
            }

            // Only the image URL is taken from the result object.
            return response.getResult().getImageUrl();
        }catch (Exception e){
            logger.error("transferOfdToPicture进行ofd文件转换64位编码报错,{}",e.toString());
        }
        return invoiceImageUrl;
    }

    /**
     * 根据租户code获取租户id
     * @param tenantCode
     * @return
     */
    public Long getTenantIdByTenantCode(String tenantCode) {
        // Lists tenants by code and parses the first entry's tenant id as a long, caching it only
        // on success. Returns PimConstants.LONG_ZERO when nothing is found, the id is not numeric,
        // or the call fails. Cache reads need isOpenCache to be "true".
        String cacheKey = new StringBuilder("getTenantIdByTenantCode_").append(tenantCode).toString();
        if(isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)){
            return (Long)PimCacheUtil.get(cacheKey);
        }
        try {
            MsTenantResponse msTenantResponse = tenantClient.listTenants(tenantCode);
            // Only the first tenant is used when the list holds more than one.
            if(null != msTenantResponse.getResult() && CollectionUtils.isNotEmpty(msTenantResponse.getResult().getContent())){
                Long tenantId = Long.parseLong(msTenantResponse.getResult().getContent().get(0).getTenantId());
                PimCacheUtil.put(cacheKey, tenantId);
                return tenantId;
            }
        } catch (Exception e) {
            logger.error("根据租户代码获取租户id异常,{}",e);
        }
        return PimConstants.LONG_ZERO;
    }


    /**
     * 通用下发集成 获取原单信息
     * @return
     */
    public  List<String> getOriginBusinessNoFromSeller(String billNo, String salesbillId) {
        // Asks the bill service for the original business numbers behind a bill number and sales
        // bill id. Returns the service's list when its code is 1, otherwise the empty list made
        // here; the service's list is returned as received.
        List<String> originalBussinessNos=new ArrayList<>();
        SourceBillNoRequest sourceBillNoRequest = new SourceBillNoRequest();
        sourceBillNoRequest.setBillNo(billNo);
        sourceBillNoRequest.setSalesbillId(salesbillId);
        try {
            logger.info("触发通用下发集成,获取原单入参:{}",JsonUtils.writeObjectToJson(sourceBillNoRequest));
            SourceBillNoResponse sourceBillNoResponse = billClient.querySourceBillNo(sourceBillNoRequest);
            logger.info("触发通用下发集成,获取原单返回结果:{}",JsonUtils.writeObjectToJson(sourceBillNoResponse));
            // The code is compared as a number with 1; a null response throws, is caught, and
            // leaves the empty list.
            if(1 == sourceBillNoResponse.getCode()) {
                originalBussinessNos = sourceBillNoResponse.getResult();
            }
        } catch (Exception e) {
            logger.error("触发通用下发集成,获取原单接口异常:{}",e);
        }
        return originalBussinessNos;
    }
}
