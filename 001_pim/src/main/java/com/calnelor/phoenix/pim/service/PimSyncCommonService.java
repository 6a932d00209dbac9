/*
 * Decides how an incoming invoice sync may change a stored invoice (insert, overwrite, supplement
 * only, or nothing), merges its status and red status, copies main fields and line items, and
 * records request and response rows before queuing an asynchronous MQ reply. A family of trigger
 * methods then recomputes derived columns of the main invoice row, such as tax rate, auth status,
 * org ids, seller sync status, title flag, blacklist, data consistency, business type and tags,
 * and auth conditions. Each trigger reads the row or takes a passed entity, may call external
 * services, and writes only its changed columns through a selective update keyed by invoice id.
 * Other triggers push the invoice to seller, integration and cooperation channels and log each
 * send as an outbound request with its result. Request and response rows use a currentNum counter
 * as an optimistic guard, so concurrent workers cannot both advance the same attempt.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoRequest;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoResponse;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.match.MatchRelationVO;
import com.calnelor.phoenix.match.client.request.CancelMatchRequest;
import com.calnelor.phoenix.match.client.request.MatchRequest;
import com.calnelor.phoenix.match.client.request.SearchMatchRequest;
import com.calnelor.phoenix.match.client.response.Response;
import com.calnelor.phoenix.match.client.response.SearchMatchResult;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimMatchDistributeResult;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.CasmIndexClient;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.NewMatchClient;
import com.calnelor.phoenix.pim.client.PurconfigGoodsClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.PimDistributeResult;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.BlackListTools;
import com.calnelor.phoenix.pim.common.CooperationTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.TaxReformTools;
import com.calnelor.phoenix.pim.common.enums.BusinessEnum;
import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.OriginFileEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogImageStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRedStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSyncFromEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimSendMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimFullHalfAngleUtil;
import com.calnelor.phoenix.pim.common.util.PimItemSortUtil;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceComplianceDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInRespDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSalesbillRelationDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceUnionEntity;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncReplyCallable;
import com.calnelor.phoenix.tools.enums.AuditStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.HangStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.PaymentStatusEnum;
import com.calnelor.phoenix.tools.enums.SaleConfirmStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest;
import com.calnelor.purconfig.client.model.MsListGoodsInfoResponse;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import com.calnelor.purconfig.client.model.config.item.TagMultiTagFlagBean;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.purconfig.client.model.config.item.TagTagList;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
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
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton service whose fields are all injected collaborators, so per-call data travels
 * only through method arguments and the user context holder.
 */
@Service
public class PimSyncCommonService extends BaseService {

	private static final Logger logger = LoggerFactory.getLogger(PimSyncCommonService.class);

	@Autowired
	IDGenerator idGenerator;
	
	@Autowired
	PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
	
	@Autowired
	PimInvoiceMainDao pimInvoiceMainDao;
	
	@Autowired
	PimInvoiceHistoryDao pimInvoiceHistoryDao;
	
	@Autowired
	PimInvoiceInReqDao pimInvoiceInReqDao;
	
	@Autowired
	PimInvoiceInRespDao pimInvoiceInRespDao;
	
	@Autowired
	PimInvoiceItemDao pimInvoiceItemDao;
	
	@Autowired
	PimInvoiceComplianceDao pimInvoiceComplianceDao;
	
	@Autowired
	PimSyncRecognizeService pimSyncRecognizeService;
	
	@Autowired
	PimSyncVerifyService pimSyncVerifyService;
	
	@Autowired
	PimSyncAuthService pimSyncAuthService;
	
	@Autowired
	PimSyncSellerDirectService pimSyncSellerDirectService;
	
	@Autowired
	PimSyncSellerExtractService pimSyncSellerExtractService;
	
	@Autowired
	PimSyncSellerManualService pimSyncSellerManualService;
	
	@Autowired
	RabbitmqService rabbitmqService;
	
	@Autowired
	PimLogDBUtil pimLogDBUtil;
	
	@Autowired
	PimExternalService pimExternalService;
	
	@Autowired
	PimOperateService pimOperateService;
	
	@Autowired
	PimCommonService pimCommonService;
	
	@Autowired
	PimQueryService pimQueryService;
	
	@Autowired
	PimTransactionService pimTransactionService;
	
	@Autowired
	MatchClient matchClient;
	
	@Autowired
	NewMatchClient newMatchClient;
	
	@Autowired
	PimInvoiceSalesbillRelationDao pimInvoiceSalesbillRelationDao;
	
	@Autowired
	CooperationTools cooperationTools;
	
	@Autowired
	RedisUtil redisUtil;
	
	@Autowired
    TaxReformTools taxReformTools;
	
	@Autowired
	RuleService ruleService;
	
	@Autowired
    PimRedisUtil pimRedisUtil;
	
	/**
	 * Self-reference injected by Spring, so calls made through it pass through the bean proxy and
	 * its annotations apply, unlike plain calls on this.
	 */
	@Autowired
	PimSyncCommonService pimSyncCommonService;

	/**
	 * Receives a UserInfo carrying the purchaser group id before the org and title lookups, so
	 * that context is in place for the external calls that follow.
	 */
	@Autowired
	private UserInfoHolder<UserInfo> userInfoHolder;
	
	@Autowired
	SalesbillClient salesbillClient;

	@Autowired
	BlackListTools blackListTools;

	@Autowired
	CasmIndexClient casmIndexClient;
	
	@Autowired
	PurconfigGoodsClient goodsClient;
	
	/**
	 * Defaults to "1" when the property is absent; triggerBusinessType does its work only while
	 * the value equals "1".
	 */
	@Value("${pim.isPlatform:1}")
	String isPlatform;
	
	@Autowired
	PimBusinessTagService pimBusinessTagService;
	
	@Autowired
	PimSendMapper pimSendMapper;
	
	
	
	/**
	 * 获取更新发票的红状态
	 * @param syncRedStatus
	 * @param invoiceEntity
	 * @return
	 */
	public Integer getRedStatusForUpdate(Integer syncRedStatus, PimInvoiceMainEntity invoiceEntity) {
		// A missing incoming red status is treated as DEFAULT so the comparison below never
		// unboxes null; the stored red status must be non-null, since intValue is called on it.
		if(syncRedStatus == null) {
			syncRedStatus = PimRedStatusEnum.DEFAULT.code();
		}
		//待提交更新发票的红状态小于等于原有的红状态
		if(syncRedStatus.intValue() <= invoiceEntity.getRedStatus().intValue() 
				//且待提交更新发票的红状态不为默认状态
				&& !syncRedStatus.equals(PimRedStatusEnum.DEFAULT.code())) {
			// The stored red status wins when the incoming one is not DEFAULT and no higher: with
			// plain codes, incoming 1 against stored 2 returns 2 and incoming 3 against stored 2
			// returns 3. An incoming DEFAULT skips this branch and is returned even when the
			// stored code is higher, so it can reset the red status.
			return invoiceEntity.getRedStatus();
		}
		return syncRedStatus;
	}
		
	
	/**
	 * 获取更新发票的状态
	 * 1.待提交更新发票的红状态为已红冲或部分红冲，且待提交更新发票的状态为默认或正常，则待提交状态取红状态
	 * 2.来源为验真，原发票状态为异常或失控，则原发票状态不变
	 * 3.来源于税局，待提交更新发票的状态为异常或失控，则取待提交状态
	 * 4.原发票状态为已作废，则原发票状态不变
	 * 5.来源于税局，待提交更新发票的状态为作废、被红冲或被部分红冲，则取待提交状态
	 * 6.来源于税局，待提交更新发票的状态为正常，且原发票状态为异常或失控、或待提交红状态为默认，则取待提交状态
	 * 7.来源于销方，待提交更新发票的状态为被红冲或被部分红冲，且原发票状态为正常，则取待提交状态
	 * 8.来源于销方，待提交更新发票的状态为作废，且原发票状态为正常、被红冲或被部分红冲，则取待提交状态
	 * 其余情况原发票状态不变
	 * @param syncStatus	待提交更新发票状态
	 * @param syncRedStatus	待提交更新发票红字状态
	 * @param reqFrom
	 * @param invoiceEntity	原发票数据
	 * @return
	 */
	public Integer getStatusForUpdate(Integer syncStatus, Integer syncRedStatus, 
    		Integer reqFrom, PimInvoiceMainEntity invoiceEntity) {
		//规则1
		if(syncRedStatus != null && (PimRedStatusEnum.RED.code().equals(syncRedStatus) || PimRedStatusEnum.PART_RED.code().equals(syncRedStatus)) 
				&& (PimStatusEnum.DEFAULT.code().equals(syncStatus) || PimStatusEnum.NORMAL.code().equals(syncStatus))) {
			// The red-status code itself becomes the candidate status, so the rules below compare
			// it against PimStatusEnum codes; only a DEFAULT or NORMAL incoming status paired with
			// RED or PART_RED is rewritten.
			syncStatus = syncRedStatus;
		}
		
		//规则2
		if(PimOriginEnum.VERIFY.code().equals(reqFrom)) {
			//原发票状态为异常或失控，原发票状态不变
			if(PimStatusEnum.ABNORMAL.code().equals(invoiceEntity.getStatus()) || PimStatusEnum.LOSE_CONTROL.code().equals(invoiceEntity.getStatus())) {
				// Runs before every other rule, so a verification sync can never move an invoice
				// out of ABNORMAL or LOSE_CONTROL, not even to CANCELED.
				return invoiceEntity.getStatus();
			}
		}
		
		// Only VERIFY and AUTH count as tax-side sources; every other reqFrom, including RECOGNIZE
		// and null, is treated as seller-side by the rules below.
		Integer syncFrom = !PimOriginEnum.VERIFY.code().equals(reqFrom) && !PimOriginEnum.AUTH.code().equals(reqFrom) ?
				PimSyncFromEnum.SELLER.code() : PimSyncFromEnum.TAX.code();
		//规则3
		if(PimSyncFromEnum.TAX.code().equals(syncFrom) && (PimStatusEnum.ABNORMAL.code().equals(syncStatus) || PimStatusEnum.LOSE_CONTROL.code().equals(syncStatus))) {
			// Checked before rule 4, so a tax-side ABNORMAL or LOSE_CONTROL replaces even a stored
			// CANCELED status.
			return syncStatus;
		}
		//规则4
		if(PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())) {
			// From here on a stored CANCELED status is final; no later rule can change it.
			return invoiceEntity.getStatus();
		}
		//规则5
		if(PimSyncFromEnum.TAX.code().equals(syncFrom) 
				&& (PimStatusEnum.CANCELED.code().equals(syncStatus) || PimStatusEnum.BE_RED.code().equals(syncStatus) || PimStatusEnum.BE_PART_RED.code().equals(syncStatus))) {
			return syncStatus;
		}
		//规则6
		if(PimSyncFromEnum.TAX.code().equals(syncFrom) && PimStatusEnum.NORMAL.code().equals(syncStatus) 
				&& (PimStatusEnum.ABNORMAL.code().equals(invoiceEntity.getStatus()) || PimStatusEnum.LOSE_CONTROL.code().equals(invoiceEntity.getStatus()) || PimRedStatusEnum.DEFAULT.code().equals(syncRedStatus))) {
			// With a null syncRedStatus the DEFAULT comparison is false, so a tax-side NORMAL then
			// applies only when the stored status is ABNORMAL or LOSE_CONTROL.
			return syncStatus;
		}
		//规则7，依据销方同步的红冲状态修改正常发票
		if(PimSyncFromEnum.SELLER.code().equals(syncFrom) && (PimStatusEnum.BE_RED.code().equals(syncStatus) || PimStatusEnum.BE_PART_RED.code().equals(syncStatus))
				&& PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())) {
			// A seller can mark only a NORMAL invoice as red-flushed; a seller BE_RED arriving for
			// a BE_PART_RED invoice keeps the stored status.
			return syncStatus;
		}
		//规则8
		if(PimSyncFromEnum.SELLER.code().equals(syncFrom) && PimStatusEnum.CANCELED.code().equals(syncStatus) 
				&& (PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus()) || PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus()) || PimStatusEnum.BE_PART_RED.code().equals(invoiceEntity.getStatus()))) {
			return syncStatus;
		}
		// Any combination not matched above, such as a seller-side NORMAL, leaves the stored
		// status unchanged.
		return invoiceEntity.getStatus();
	}
	
	/**
	 * 获取发票同步操作权限
	 * 比较当前请求来源与已存在发票来源的优先级
	 * 请求优先级大于等于现存优先级具备覆盖权限，否则仅具备更新权限
	 * @param reqFrom	当前请求来源
	 * @param invoiceCode
	 * @param invoiceNo
	 * @return
	 */
	public PimSyncOpType getSyncOpType(Integer reqFrom, String invoiceCode, String invoiceNo) {
		// opType in the result follows the log messages: 1 insert, 2 overwrite, 3 supplement only,
		// 4 no permission. The stored row and its id are attached for 2, 3 and an unknown request
		// source, but not when several rows match.
		PimSyncOpType syncOpType = new PimSyncOpType();
		
		logger.info("获取发票同步权限逻辑开始，{},{},{}", invoiceCode, invoiceNo, reqFrom);
		
		PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
		// Every row matching code and number is read, except deleted ones (status 9). More than one
		// match blocks the sync.
		invoiceExample.or().andInvoiceCodeEqualTo(invoiceCode).andInvoiceNoEqualTo(invoiceNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
		
		List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(invoiceExample);
		
		//数据库里不存在相应发票信息，则当前请求来源具备新增权限
		if(CollectionUtils.isEmpty(entityList)) {
			logger.info("获取发票同步权限逻辑-具备新增权限，{},{},{}", invoiceCode, invoiceNo, reqFrom);
			syncOpType.setOpType(1);
			return syncOpType;
		}
		// Exactly one live row is required before priorities are compared.
		if(entityList.size() == 1) {
			PimInvoiceMainEntity invoiceEntity = entityList.get(0);
			syncOpType.setOpInvoiceId(invoiceEntity.getId());
			syncOpType.setInvoiceEntity(invoiceEntity);
			// Priorities come from a static map keyed by origin code; a request source absent from
			// the map is refused outright, although the stored row is already attached to the
			// result.
			Integer reqPriority = PimCommonUtil.SYNC_PRIORITY.get(reqFrom);
			if(reqPriority == null) {
				logger.info("获取发票同步权限逻辑-未知请求来源，无权限，{},{},{}", invoiceCode, invoiceNo, reqFrom);
				syncOpType.setOpType(4);
				return syncOpType;
			}
			Integer currentPriority = PimCommonUtil.SYNC_PRIORITY.get(invoiceEntity.getInvoiceOrig());
			// A stored origin absent from the map cannot be ranked, so any known request source
			// may overwrite it.
			if(currentPriority == null) {
				logger.info("获取发票同步权限逻辑-未知当前发票来源，具备覆盖权限，{},{},{}", invoiceCode, invoiceNo, reqFrom);
				syncOpType.setOpType(2);
				return syncOpType;
			}
			//若请求优先级大于等于现存优先级
			if(reqPriority >= currentPriority) {
				// Ties go to the request: a resync from the same source as the stored origin, or
				// from an equally ranked one, gets overwrite rights.
				logger.info("获取发票同步权限逻辑-请求优先级高，具备覆盖权限，{},{},{},{}", invoiceCode, invoiceNo, reqFrom, currentPriority);
				syncOpType.setOpType(2);
				return syncOpType;
			}
			
			logger.info("获取发票同步权限逻辑-请求优先级低，具备更新权限，{},{},{},{}", invoiceCode, invoiceNo, reqFrom, currentPriority);
			syncOpType.setOpType(3);
			return syncOpType;
			
		}else {
			// Two or more live rows with the same code and number make the target ambiguous, so
			// nothing is written and no stored row is attached.
			logger.warn("获取发票同步权限逻辑-多张相同发票，无权限，{},{},{}", invoiceCode, invoiceNo, reqFrom);
			syncOpType.setOpType(4);
			return syncOpType;
		}
	}

	/**
	 * 处理同步回复
	 * @param processStatus
	 * @param remark
	 * @param reqEntity
	 * @param handleReplyService
	 * @param isMakeUp
	 */
	@Transactional
	public void commonDealReqReply(Integer processStatus, String remark, PimInvoiceInReqEntity reqEntity, PimSyncBaseService handleReplyService, boolean isMakeUp) {
		// The suffix marks replies produced by the compensation path and reaches both the request
		// remark and the MQ message below.
		if(isMakeUp) {
			remark = remark + "--补偿";
		}
		//更新请求表记录
		reqEntity.setProcessStatus(processStatus);
		// These setters change the caller's entity before any guard, so even when the method
		// returns early the caller sees the new status and remark in memory.
		reqEntity.setProcessRemark(remark);
		// Once the request has been processed three or more times nothing is persisted or replied;
		// the in-memory changes above are the only effect.
		if(reqEntity.getCurrentNum().intValue() >= 3) {
			return;
		}
		// The update matches only while currentNum still equals the value read earlier; if another
		// worker already advanced it, 0 rows change and this call stops without a response row or
		// reply, so each attempt yields at most one reply.
		if(updateReqEntity(reqEntity) == 1) {
			logger.info("更新请求表状态成功！inReqId[{}]", reqEntity.getId());
		}else {
			return;
		}
		
		//新增回复表记录
		PimInvoiceInRespEntity respEntity = new PimInvoiceInRespEntity();
		respEntity.setId(idGenerator.nextId());
		respEntity.setReqId(reqEntity.getId());
		respEntity.setReqMsgId(reqEntity.getReqMsgId());
		respEntity.setRespMsgId(respEntity.getId()); //respMsgId取回复表主键ID
		respEntity.setInvoiceCode(reqEntity.getInvoiceCode());
		respEntity.setInvoiceNo(reqEntity.getInvoiceNo());
		respEntity.setRespStatus(0); //未回复
		respEntity.setRespTime(new Date());
		respEntity.setCreateTime(new Date());
		respEntity.setRespRemark(remark);
		// The response row starts unsent with a retry budget of 3 and no attempts;
		// updateRespEntity later advances its currentNum under the same optimistic rule as
		// requests.
		respEntity.setTryNum(3);
		respEntity.setCurrentNum(0);
		
		if(pimInvoiceInRespDao.insertSelective(respEntity) > 0) {
			logger.info("新增回复表信息成功！inRespId[{}]", respEntity.getId());
		}else {
			return;
		}
		
		//回复MQ同步消息
		MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
		syncResponse.setMsgId(respEntity.getRespMsgId());
		syncResponse.setOriginalMsgId(respEntity.getReqMsgId());
		syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
		syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
		// Only processStatus 1 maps to SUCCESS; any other value is reported as PARAM_IS_INVALID.
		// processStatus must be non-null, since the comparison with 1 unboxes it.
		syncResponse.setCode(processStatus == 1 ? ResultCode.SUCCESS.getCode() : ResultCode.PARAM_IS_INVALID.getCode());
		syncResponse.setMessage(remark);
		String replyJson = JSON.toJSONString(syncResponse);

		logger.info("回复MQ同步消息内容replyJson：{}", replyJson);
		// The reply body is saved against the response id before the send is queued.
		pimLogDBUtil.saveInRespMsg(respEntity.getId(), replyJson);
		
		Callable<Boolean> replyCallable = new PimSyncReplyCallable(isMakeUp, respEntity, replyJson, handleReplyService);
        // The MQ send runs on a pool thread after this method returns, with the makeup flag and
        // handler service handed to the callable, so delivery happens outside this call.
        ThreadPoolManager.submitCustomL2(replyCallable);
	}
	
	/**
	 * 根据场景表信息，判断发票状态等信息是否拷贝更新
	 * @param reqFrom
	 * @param source
	 * @param invoiceEntity
	 * @param syncOpType
	 * @return
	 */
	public boolean commonCopyProperties(Integer reqFrom, Object source, PimInvoiceMainEntity invoiceEntity, PimSyncOpType syncOpType) {
		try {
			//若为覆盖或更新权限，按请求来源更新主表相应字段
			if(syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
				// Overwrite and supplement rights both copy the source-specific field list first;
				// a reqFrom outside the six listed origins copies nothing here but still reaches
				// the common-field step.
				if(PimOriginEnum.RECOGNIZE.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_RECOGNIZE_FIELDS_MAIN);
				}else if(PimOriginEnum.VERIFY.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_VERIFY_FIELDS_MAIN);
				}else if(PimOriginEnum.AUTH.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
				}else if(PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_SELLER_DIRECT_FIELDS_MAIN);
				}else if(PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_SELLER_EXTRACT_FIELDS_MAIN);
				}else if(PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
					PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_SELLER_MANUAL_FIELDS_MAIN);
				}
			}
			//若为覆盖权限，按照场景所对应的字段更新
			if(syncOpType.getOpType() == 2) {
				// Overwrite copies the common field list too and records the request as the new
				// origin, so the stored origin's priority is never lowered by this step.
				PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
				invoiceEntity.setInvoiceOrig(reqFrom);
			}
			//若为更新权限，则对非空字段进行补充
			else if(syncOpType.getOpType() == 3) {
				// Supplement re-reads the stored row by id and hands it to copyPropertiesForNull
				// along with the in-memory entity; if the row has vanished the common fields are
				// left untouched and the method still returns true.
				PimInvoiceMainEntity dbTargetInvoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(syncOpType.getOpInvoiceId());
				if(dbTargetInvoiceEntity != null) {
					PimBeanUtil.copyPropertiesForNull(source, invoiceEntity, dbTargetInvoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
				}
				
			}
		} catch (BeansException e) {
			// Only a BeansException is turned into false so the caller can stop; other exception
			// types propagate.
			logger.error("处理发票同步逻辑--拷贝信息异常！reqFrom[{}]",reqFrom, e);
			return false;
		}
		// opTypes 1 and 4 fall through both blocks untouched and also return true.
		return true;
	}

	/**
	 * 发票同步，保存请求信息
	 * @param reqEntity
	 * @return
	 */
	@Transactional
	public int saveReqEntity(PimInvoiceInReqEntity reqEntity) {
		return pimInvoiceInReqDao.insertSelective(reqEntity);
	}

	/**
	 * 发票同步，更新请求信息
	 * @param reqEntity
	 * @return
	 */
	@Transactional
	public int updateReqEntity(PimInvoiceInReqEntity reqEntity) {
		PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
		// Optimistic guard: a row read with currentNum 2 is matched only while it is still 2 and
		// leaves with 3; a concurrent update makes the return value 0.
		inReqExample.or().andIdEqualTo(reqEntity.getId()).andCurrentNumEqualTo(reqEntity.getCurrentNum());
		
		//更新字段：1.处理状态 2.处理备注 3.处理次数
		PimInvoiceInReqEntity reqEntityU = new PimInvoiceInReqEntity();
		// A fresh entity holds only the columns to change, so the selective update leaves every
		// other request column alone.
		reqEntityU.setProcessStatus(reqEntity.getProcessStatus());
		reqEntityU.setProcessRemark(reqEntity.getProcessRemark());
		reqEntityU.setCurrentNum(reqEntity.getCurrentNum() + 1);
		reqEntityU.setProcessTime(new Date());
		
		return pimInvoiceInReqDao.updateByExampleSelective(reqEntityU, inReqExample);
	}
	
	/**
	 * 请求当前次数加一
	 * @param reqEntity
	 */
	@Transactional
	public void increaseInReqCurrentNum(PimInvoiceInReqEntity reqEntity) {
		// Unlike updateReqEntity this bumps the counter by id without checking its current value,
		// and it leaves processStatus untouched; the new value is computed from the caller's copy
		// of currentNum.
		PimInvoiceInReqEntity inReqEntityU = new PimInvoiceInReqEntity();
		inReqEntityU.setId(reqEntity.getId());
		inReqEntityU.setProcessTime(new Date());
		inReqEntityU.setProcessRemark(reqEntity.getProcessRemark());
		inReqEntityU.setCurrentNum(reqEntity.getCurrentNum() + 1);
		
		PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
		inReqExample.or().andIdEqualTo(reqEntity.getId());
		
		pimInvoiceInReqDao.updateByExampleSelective(inReqEntityU, inReqExample);
	}

	/**
	 * 回复处理，更新回复信息
	 * @param respEntity
	 */
	@Transactional
	public int updateRespEntity(PimInvoiceInRespEntity respEntity) {
		PimInvoiceInRespExample inRespExample = new PimInvoiceInRespExample();
		// Same optimistic rule as for requests: the response row is matched by id and the caller's
		// currentNum, and a return of 0 means another worker already advanced it.
		inRespExample.or().andIdEqualTo(respEntity.getId()).andCurrentNumEqualTo(respEntity.getCurrentNum());
		
		PimInvoiceInRespEntity respEntityU = new PimInvoiceInRespEntity();
		respEntityU.setRespStatus(respEntity.getRespStatus());
		respEntityU.setRespTime(new Date());
		respEntityU.setCurrentNum(respEntity.getCurrentNum() + 1);
		
		return pimInvoiceInRespDao.updateByExampleSelective(respEntityU, inRespExample);
	}
	
	/**
	 * 新增发票日志
	 * @param invoiceEntity
	 * @param actionFrom
	 * @param actionType
	 * @param opUserId
	 * @param opUserName
	 * @param opRemark
	 */
	public void addInvoiceHistory(PimInvoiceMainEntity invoiceEntity, Integer actionFrom, Integer actionType, Long opUserId, String opUserName, String opRemark) {
		// Snapshots the status columns of the given entity at call time, so callers must pass it
		// in the state they want recorded; only the history row is inserted and the invoice itself
		// is not touched.
		PimInvoiceHistoryEntity historyEntity = new PimInvoiceHistoryEntity();
		historyEntity.setId(idGenerator.nextId());
		historyEntity.setInvoiceId(invoiceEntity.getId());
		historyEntity.setActionFrom(actionFrom);
		historyEntity.setActionType(actionType);
		historyEntity.setStatus(invoiceEntity.getStatus()); //日志记录增加各种状态
		historyEntity.setRecogStatus(invoiceEntity.getRecogStatus());
		historyEntity.setComplianceStatus(invoiceEntity.getComplianceStatus());
		historyEntity.setAuthSyncStatus(invoiceEntity.getAuthSyncStatus());
		historyEntity.setVeriStatus(invoiceEntity.getVeriStatus());
		historyEntity.setAuthStatus(invoiceEntity.getAuthStatus());
		historyEntity.setRedStatus(invoiceEntity.getRedStatus());
		historyEntity.setRetreatStatus(invoiceEntity.getRetreatStatus());
		historyEntity.setChargeUpStatus(invoiceEntity.getChargeUpStatus());
		historyEntity.setSaleConfirmStatus(invoiceEntity.getSaleConfirmStatus());
		historyEntity.setPaymentStatus(invoiceEntity.getPaymentStatus());
		historyEntity.setFreezeStatus(invoiceEntity.getFreezeStatus());
		historyEntity.setLoseStatus(invoiceEntity.getLoseStatus());
		
		historyEntity.setOpTime(new Date());
		historyEntity.setOpUserId(opUserId);
		historyEntity.setOpUserName(opUserName);
		historyEntity.setOpRemark(opRemark);
		pimInvoiceHistoryDao.insertSelective(historyEntity);
	}
	
	/**
	 * 更新发票明细
	 * @param invoiceSyncDetails
	 * @param invoiceId
	 * @param invoiceCode
	 * @param invoiceNo
	 */
	public void updateInvoiceItems(List<MsPimInvoiceSyncDetail> invoiceSyncDetails, Long invoiceId, String invoiceCode, String invoiceNo) {
		PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
		itemExample.or().andInvoiceIdEqualTo(invoiceId);
		List<PimInvoiceItemEntity> originItemList = pimInvoiceItemDao.selectByExample(itemExample);
		// With no stored items the call becomes an insert, so a first sync and later resyncs can
		// share this entry point.
		if(CollectionUtils.isEmpty(originItemList)) {
			logger.warn("发票明细同步更新--原发票明细记录为空,执行插入逻辑！invoiceId[{}]", invoiceId);
			insertInvoiceItems(invoiceSyncDetails, invoiceId , invoiceCode, invoiceNo);
			return;
		}
		
		//待更新明细转换成实体列表
		List<PimInvoiceItemEntity> currentItemList = switchSyncToItemList(invoiceSyncDetails, invoiceId, invoiceCode, invoiceNo);
		
		// Conversion gives each item a fresh id, replaced below by the stored id of its paired
		// row; invoiceSyncDetails must be non-null, since conversion iterates it directly. An
		// empty incoming list ends here with stored items unchanged.
		if(CollectionUtils.isEmpty(currentItemList)) {
			logger.warn("发票明细同步更新--待更新明细记录为空！invoiceId[{}]", invoiceId);
			return;
		}
		
		// Items are paired by position only, so a changed count cannot be matched; the update is
		// abandoned and the stored items stay as they were.
		if(currentItemList.size() != originItemList.size()) {
			logger.warn("发票明细同步更新--待更新明细记录条数与原明细条数不一致！invoiceId[{}]", invoiceId);
			return;
		}
		
		// Both lists are sorted with the same utility so position i refers to the same line on
		// both sides; otherwise pairing would follow database and message order.
		PimItemSortUtil.sortItemList(currentItemList);
		PimItemSortUtil.sortItemList(originItemList);
		int itemSize = currentItemList.size();
		PimInvoiceItemEntity currentItem = null;
		PimInvoiceItemEntity originItem = null;
		for(int i = 0; i< itemSize; i++) {
			currentItem = currentItemList.get(i);
			originItem = originItemList.get(i);
			// Copying the stored id and invoiceId onto the incoming item first means the full copy
			// below keeps the stored keys on the stored row.
			currentItem.setId(originItem.getId());
			currentItem.setInvoiceId(originItem.getInvoiceId());
			// 将待更新明细的字段拷贝到原明细
			PimBeanUtil.copyProperties(currentItem, originItem);
			if(StringUtils.isNotEmpty(originItem.getTaxRate())) {
				// Rates are cut to whole numbers toward zero, e.g. "13.00" becomes "13" and "6.5"
				// becomes "6"; a non-numeric rate throws NumberFormatException here, since this
				// step has no catch.
				String taxRateStr = new BigDecimal(originItem.getTaxRate()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
				originItem.setTaxRate(taxRateStr);
			}
			// Nulling createTime makes the selective update skip that column, so the stored
			// creation time is kept although the incoming item carried a new one.
			originItem.setCreateTime(null);
			pimInvoiceItemDao.updateByPrimaryKeySelective(originItem);
			logger.warn("发票明细同步更新--更新成功,ID[{}],invoiceId[{}]", originItem.getId(), invoiceId);
		}
	}

	/**
	 * 新增发票明细
	 * @param invoiceSyncDetails
	 * @param invoiceId
	 * @param invoiceCode
	 * @param invoiceNo
	 */
	public void insertInvoiceItems(List<MsPimInvoiceSyncDetail> invoiceSyncDetails, 
    		Long invoiceId, String invoiceCode, String invoiceNo) throws BeansException {
		logger.info("发票明细同步新增--开始，invoiceId:{},invoiceNo:{}", invoiceId, invoiceNo);
		List<PimInvoiceItemEntity> itemEntityList = switchSyncToItemList(invoiceSyncDetails, invoiceId, invoiceCode, invoiceNo);
		// Items are inserted one by one with the same truncation, e.g. "9.99" becomes "9"; unlike
		// the update path, a blank rate becomes "0" and an unparseable one is logged and also
		// stored as "0", so a bad rate never stops the insert.
		for(PimInvoiceItemEntity itemEntity : itemEntityList) {
			try {
				if(StringUtils.isNotEmpty(itemEntity.getTaxRate())) {
					String taxRateStr = new BigDecimal(itemEntity.getTaxRate()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
					itemEntity.setTaxRate(taxRateStr);
				}else {
					itemEntity.setTaxRate("0");
				}
			}catch (Exception e) {
				logger.error("解析明细税率异常:{}", e);
				itemEntity.setTaxRate("0");
			}
			pimInvoiceItemDao.insertSelective(itemEntity);
		}
	}

	/**
	 * 同步明细信息，转换为实体列表
	 * @param invoiceSyncDetails
	 */
	public List<PimInvoiceItemEntity> switchSyncToItemList(List<MsPimInvoiceSyncDetail> invoiceSyncDetails, 
    		Long invoiceId, String invoiceCode, String invoiceNo){
		List<PimInvoiceItemEntity> itemEntityList = new ArrayList<PimInvoiceItemEntity>();
		PimInvoiceItemEntity itemEntity = null;
		// Each incoming detail yields one new entity with a fresh id, the given invoice keys and
		// identical create and update times; only the fields named in SYNC_INVOICE_ITEM_FIELDS are
		// copied from the message.
		for(MsPimInvoiceSyncDetail syncDetail : invoiceSyncDetails) {
			itemEntity = new PimInvoiceItemEntity();
			itemEntity.setId(idGenerator.nextId());
			itemEntity.setInvoiceId(invoiceId);
			itemEntity.setInvoiceCode(invoiceCode);
			itemEntity.setInvoiceNo(invoiceNo);
			itemEntity.setCreateTime(new Date());
			itemEntity.setUpdateTime(itemEntity.getCreateTime());
			try {
				PimBeanUtil.copyProperties(syncDetail, itemEntity, PimCommonUtil.SYNC_INVOICE_ITEM_FIELDS);
			} catch (BeansException e) {
				logger.error("新增发票明细拷贝信息异常！invoiceId[{}]", invoiceId, e);
				// Rethrown after logging, so one failing detail aborts the whole conversion and
				// the caller gets no partial list.
				throw e;
			}
			itemEntityList.add(itemEntity);
		}
		return itemEntityList;
	}

	/**
	 * 红冲逻辑：修改原票主信息
	 * @param originInvoiceCode
	 * @param originInvoiceNo
	 * @param redAmtWithTax
	 * @param redRequest
	 */
	public void redOriginInvoice(String originInvoiceCode, String originInvoiceNo, BigDecimal redAmtWithTax, MsPimInvoiceRedRequest redRequest) {
		logger.info("红冲逻辑--更新原发票信息,originInvoiceCode[{}],originInvoiceNo[{}],redAmtWithTax[{}]",
				originInvoiceCode, originInvoiceNo, redAmtWithTax);
		PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
		invoiceExample.or().andInvoiceCodeEqualTo(originInvoiceCode).andInvoiceNoEqualTo(originInvoiceNo).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
		List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(invoiceExample);
		// When no live original invoice is found nothing changes; with several matches the first
		// row returned is used.
		if(!CollectionUtils.isEmpty(entityList)) {
			logger.info("红冲逻辑--成功获取原发票信息,originInvoiceCode[{}],originInvoiceNo[{}]", 
					originInvoiceCode, originInvoiceNo);
			PimInvoiceMainEntity originInvoiceEntity = entityList.get(0);
			PimInvoiceMainEntity invoiceMain = new PimInvoiceMainEntity();
			invoiceMain.setId(originInvoiceEntity.getId());
			invoiceMain.setRedTime(new Date());
			invoiceMain.setRedNotificationNo(redRequest.getRedNotificationNo());
			// The red amount is compared by absolute value: with an original of 100.00, a red of
			// -30 gives 30 < 100 and PART_RED, while -100 or -120 gives RED. compareTo ignores
			// scale, so -100 against 100.00 counts as full red.
			if(redAmtWithTax.abs().compareTo(originInvoiceEntity.getAmountWithTax()) == -1) {
				invoiceMain.setRedStatus(PimRedStatusEnum.PART_RED.code());
			}else {
				invoiceMain.setRedStatus(PimRedStatusEnum.RED.code());
			}
			
			// Only red time, notice number and red status are written; the invoice status itself
			// is not changed by this method.
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceMain);
			logger.info("红冲逻辑--更新主表信息完毕,originInvoiceCode[{}],originInvoiceNo[{}]", 
					originInvoiceCode, originInvoiceNo);
		}
	}

	/**
	 * Plain primary-key read that returns null when no row has this id.
	 */
	public PimInvoiceMainEntity getInvoiceEntityById(Long invoiceId){
		return pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
	}

	/**
	 * Reads rows whose id is in the list with no status filter, so deleted rows are included.
	 */
	public List<PimInvoiceMainEntity> getInvoiceEntityByIds(List<Long> invoiceIds){
		PimInvoiceMainExample mainExample = new PimInvoiceMainExample();
		PimInvoiceMainExample.Criteria criteria = mainExample.or();
		criteria.andIdIn(invoiceIds);
		return pimInvoiceMainDao.selectByExample(mainExample);
	}

	
	/**
	 * 触发发票状态补充计算
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	@Transactional
	public void triggerInvoiceStatusForMakeUp(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		logger.info("触发发票状态补充计算--执行开始，invoiceId[{}]", invoiceId);
		// A null entity, an invoice without a coordination relation (arrived or not arrived), a
		// status outside the three below, or a seller record that is missing or not CANCELED all
		// end the call without an update.
		if(invoiceEntity == null) {
			logger.info("触发发票状态补充计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		
		//补充逻辑，若发票状态为正常或者被红冲的状态，则进行销项发票作废的状态同步
		if(!PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())
				&& !PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())) {
			logger.info("触发发票状态补充计算--购销方无协同关系，invoiceId[{}]", invoiceId);
			return;
		}
		// Only NORMAL, BE_RED and BE_PART_RED invoices can still be moved to CANCELED here.
		if(!PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())
				&& !PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())
				&& !PimStatusEnum.BE_PART_RED.code().equals(invoiceEntity.getStatus())) {
			logger.info("触发发票状态补充计算--发票状态不为正常或红冲，不进行补充处理，invoiceId[{}]", invoiceId);
			return;
		}
		// Fetches the seller-side record by code and number; its status alone decides whether the
		// purchaser invoice is cancelled.
		MsPimInvoiceCompareInfoRow compareInfoRow = pimExternalService.getSellerCompareInfo(
				invoiceEntity.getInvoiceCode(), invoiceEntity.getInvoiceNo());
		if(compareInfoRow == null) {
			logger.info("触发发票状态补充计算--获取销项发票信息失败，invoiceId[{}]", invoiceId);
			return;
		}
		if(!PimStatusEnum.CANCELED.code().equals(compareInfoRow.getStatus())) {
			logger.info("触发发票状态补充计算--获取销项发票状态不为作废，invoiceId[{}]，status[{}]", invoiceId, compareInfoRow.getStatus());
			return;
		}
		logger.info("触发发票状态补充计算--执行发票作废状态更新，invoiceId[{}]", invoiceId);
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		// The update is keyed by the invoiceId argument, not the entity's own id, so the two must
		// refer to the same invoice.
		invoiceEntityU.setId(invoiceId);
		invoiceEntityU.setStatus(PimStatusEnum.CANCELED.code());
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);

	}
	
	/**
	 * 触发发票识别影像状态判断
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	@Transactional
	public void triggerInvoiceRecogImageStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		logger.info("触发识别影像状态计算--执行开始，invoiceId[{}]", invoiceId);
		if(invoiceEntity == null) {
			logger.info("触发识别影像状态计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		
		// The passed entity is only null-checked; the image URLs are read from a fresh row, so the
		// stored URLs decide the result rather than the caller's copy.
		PimInvoiceMainEntity invoiceExtendEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		if(invoiceExtendEntity == null) {
			logger.info("触发识别影像状态计算--未查询到发票扩展信息，invoiceId[{}]", invoiceId);
			return;
		}
		String deductionImageUrl = invoiceExtendEntity.getRecogDeductionImageUrl();
		String invoiceImageUrl = invoiceExtendEntity.getRecogInvoiceImageUrl();
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		// Blank means null, empty or whitespace: a deduction URL with a blank invoice URL gives
		// ONLY_DEDUCT, and both blank give NO_IMAGE.
		if(StringUtils.isNotBlank(deductionImageUrl) && StringUtils.isNotBlank(invoiceImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.BOTH.code());
		}else if(StringUtils.isNotBlank(deductionImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.ONLY_DEDUCT.code());
		}else if(StringUtils.isNotBlank(invoiceImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.ONLY_INVOICE.code());
		}else {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.NO_IMAGE.code());
		}
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
	}

	/**
	 * 触发主发票信息主表的税率计算
	 * 注：计算逻辑
	 * 1.非JU类型发票且明细为空，来源为认证或识别时，按税额与不含税金额计算税率
	 * 2.否则取各明细税率的整数部分，去重后主表取'整数%,整数%'，即主表取多个税率
	 * 3.备注包含差额征税时，主表及明细税率取***
	 */
	@Transactional
	public void triggerMainInvoiceTaxRate(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		if(invoiceEntity == null) {
			logger.info("触发主信息税率计算--入参invoiceEntity 不能为null ----invoiceId[{}]", invoiceId);
			return;
		}
		
		PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
		itemExample.or().andInvoiceIdEqualTo(invoiceId);
		List<PimInvoiceItemEntity> itemEntityList = pimInvoiceItemDao.selectByExample(itemExample);
		
		// The amount-based estimate is used only for non-JU invoices without stored items that
		// came from AUTH or RECOGNIZE; every other case takes the item-based path, even with zero
		// items.
		if(!PimInvoiceTypeEnum.JU.code().equals(invoiceEntity.getInvoiceType())
				&& CollectionUtils.isEmpty(itemEntityList)
				//使用自近似算法计算税率
				&& (PimOriginEnum.AUTH.code().equals(invoiceEntity.getInvoiceOrig()) || 
						(PimOriginEnum.RECOGNIZE.code().equals(invoiceEntity.getInvoiceOrig())))) {
			BigDecimal taxAmount = invoiceEntity.getTaxAmount();
			BigDecimal amountWithoutTax = invoiceEntity.getAmountWithoutTax();
			// getTaxRate derives the rate from tax amount and amount without tax; the remark must
			// be non-null here, since indexOf is called on it directly.
			String taxRate = PimCommonTools.getTaxRate(taxAmount, amountWithoutTax);
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			// A remark containing 差额征税 stores "***" instead of the computed rate.
			if(invoiceEntity.getRemark().indexOf("差额征税")!=-1){
				invoiceEntityU.setTaxRate("***");
			}else{
				invoiceEntityU.setTaxRate(taxRate);
			}
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
			return;
		}
		
		// Rates are collected as truncated integers in a set, so duplicates collapse: items with
		// "13", "13.00" and "6" yield {13, 6}; a blank or unparseable rate adds 0.
		Set<Integer> taxRateSet = new HashSet<Integer> ();
		for(PimInvoiceItemEntity itemEntity : itemEntityList) {
			try {
				if(StringUtils.isNotEmpty(itemEntity.getTaxRate())) {
					//将发票明细税率设置为不含%的整数
					String taxRateStr = new BigDecimal(itemEntity.getTaxRate()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
					taxRateSet.add(Integer.parseInt(taxRateStr));
				}else {
					taxRateSet.add(0);
				}
			}catch (Exception e) {
				logger.error("解析明细税率异常", e);
				taxRateSet.add(0);
			}finally {
				//差额征税逻辑处理，修改发票明细和发票信息表的税率
				if(invoiceEntity.getRemark().indexOf("差额征税")!=-1){
					// Runs in finally, so each item's rate is masked as "***" whether or not it
					// parsed, while the set was still built from the original values.
					PimInvoiceItemEntity itemEntityU = new PimInvoiceItemEntity();
					itemEntityU.setId(itemEntity.getId());
					itemEntityU.setTaxRate("***");
					pimInvoiceItemDao.updateByPrimaryKeySelective(itemEntityU);
				}
			}

		}
		logger.info("触发主信息税率计算--获取主信息税率--{},{}", taxRateSet, invoiceId);
		// With no items the set stays empty and nothing is written, so a JU invoice without items
		// keeps its stored rate.
		if(CollectionUtils.isEmpty(taxRateSet)) {
			return;
		}else {
			StringBuilder taxRateSB = new StringBuilder();
			for(Integer taxRate : taxRateSet) {
				// Each rate gets a "%," suffix and the trailing comma is removed next, e.g. {6,
				// 13} becomes "6%,13%"; the order follows HashSet iteration, not item order.
				taxRateSB.append(taxRate).append("%,");
			}
			taxRateSB.deleteCharAt(taxRateSB.lastIndexOf(","));
			logger.info("触发主信息税率计算--发票主信息税率更新开始，invoiceId[{}],taxRate[{}]", invoiceId, taxRateSB.toString());
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			if(invoiceEntity.getRemark().indexOf("差额征税")!=-1){
				invoiceEntityU.setTaxRate("***");
			}else{
				invoiceEntityU.setTaxRate(taxRateSB.toString());
			}
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
		}
	}
	
	/**
	 * 触发发票认证状态判断
	 * @param invoiceId
	 */
	public void triggerInvoiceAuthStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		if(invoiceEntity == null) {
			logger.info("触发认证状态计算--入参invoiceEntity 不能为null ----invoiceId[{}]", invoiceId);
			return;
		}
		// The caller's auth status is captured before any reload, so the calculation uses it even
		// when the entity is replaced by the stored row.
		Integer authStatus = invoiceEntity.getAuthStatus();
		
		// An entity with a null or zero id is swapped for the row read by invoiceId, so partially
		// built entities can still be evaluated.
		if(invoiceEntity.getId() == null || invoiceEntity.getId().compareTo(0L) == 0) {
			invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		}

		logger.info("触发认证状态计算--执行开始，invoiceId[{}]", invoiceId);
		if(invoiceEntity == null) {
			logger.info("触发认证状态计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);

		logger.info("触发认证状态计算--计算前，invoiceId[{}],authStatus[{}]", invoiceId,invoiceEntity.getAuthStatus());
		// The computed status must be non-null, since checkTimeReset calls equals on it.
		Integer calAuthStatus = pimCommonService.calculateAuthStatus(authStatus, invoiceEntity);
		logger.info("触发认证状态计算--计算后，invoiceId[{}],calAuthStatus[{}]", invoiceId, calAuthStatus);
		invoiceEntityU.setAuthStatus(calAuthStatus);
		
		//处理挂起状态
		handleHangStatus(invoiceEntity, invoiceEntityU);
		// Hang handling above and the check-time reset here only edit the update entity, so all
		// changes land in the single selective update below.
		checkTimeReset(invoiceEntityU);

		pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		
	}
	
	/**
	 * Clears HANG and its remark once the newly computed auth status is one of the final ones; the
	 * old entity supplies the hang state and the update entity both the new status and the target.
	 * Exceptions are logged and swallowed, so the auth update still proceeds without hang columns.
	 */
	private void handleHangStatus(PimInvoiceMainEntity oldInvoiceEntity, 
			                              PimInvoiceMainEntity updateInvoiceEntity) {
		try {
			Integer authStatus = updateInvoiceEntity.getAuthStatus();
			Integer hangStatus = oldInvoiceEntity.getHangStatus();
			logger.info("##### 挂起状态处理，当前发票认证状态为：{}，挂起状态为：{}", authStatus, hangStatus);
			if(HangStatusEnum.HANG.value().equals(hangStatus) && 
				(//最终状态：不可操作、签收抵扣成功、未签收抵扣异常、抵扣成功
				PimAuthStatusEnum.NOT_ALLOW.code().equals(authStatus) || 
				PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus) ||
				PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(authStatus) ||
				PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(authStatus))) {
				
				updateInvoiceEntity.setHangStatus(HangStatusEnum.DEFAULT.value());
				updateInvoiceEntity.setHangRemark("");
			}
		} catch (Exception e) {
			 logger.error("##### handleHangStatus error: ", e);
		}
	}
	
	/**
	 * Sets the check time to PimConstants.DEFAULT_DATE when the computed auth status is PRE_AUTH
	 * or FAIL_AUTH; other statuses leave the column out of the update.
	 */
	private void checkTimeReset(PimInvoiceMainEntity updateInvoiceEntity) {
		if(updateInvoiceEntity.getAuthStatus().equals(PimAuthStatusEnum.PRE_AUTH.code()) || 
				updateInvoiceEntity.getAuthStatus().equals(PimAuthStatusEnum.FAIL_AUTH.code())) {
			updateInvoiceEntity.setCheckTime(new Date(PimConstants.DEFAULT_DATE));
		}
	}
	
	/**
	 * 触发获取购销方组织ID
	 * @param invoiceId
	 * 逻辑：
	 * 1.根据购方税号调用PIM运营服务接口获取相应的集团ID、公司ID、权限ID和购方编号，更新发票信息表；
	 *   未获取到公司信息时，根据customerNo获取购方集团ID
	 * 2.若sellerGroupId或者sellerCompanyId或者sellerOrgId为空，则根据销方税号
	 *    调用PIM运营服务获取相应的集团ID、公司ID和权限ID，更新发票信息表
	 */
	public void triggerInvoiceOrgInfo(Long invoiceId, PimInvoiceMainEntity invoiceEntity, String customerNo) {
		logger.info("触发获取购销方组织ID--执行开始，invoiceId[{}]", invoiceId);
		if(invoiceEntity == null) {
			logger.info("触发获取购销方组织ID--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		// 组装或重置上下文
		UserInfo userInfo = new UserInfo();
		// The holder gets a UserInfo carrying only this invoice's purchaser group id before both
		// lookups; purchaser data is then handled before seller data, each with its own update.
		userInfo.setGroupId(invoiceEntity.getPurchaserGroupId());
		userInfoHolder.put(userInfo);
		logger.info("获取购销方组织组装上下文，userInfo:{}", userInfoHolder.get());
		//购方信息处理
		executePurchaserOrg(invoiceId, invoiceEntity, customerNo);

		//销方信息处理
		executeSellerOrg(invoiceId, invoiceEntity);
		
	}
	
	/**
	 * Always looks up the company by purchaser tax number, whether or not ids are already set; the
	 * branch taken decides which columns are refreshed, and only a found company or a positive
	 * tenant id produces an update.
	 */
	private void executePurchaserOrg(Long invoiceId, PimInvoiceMainEntity invoiceEntity, String customerNo) {

        String taxNo = invoiceEntity.getPurchaserTaxNo();
		logger.info("触发获取购方组织ID--满足条件，invoiceId[{}], purchaserGroupId[{}],purchaserOrgId[{}],purchaserCompanyId[{}],purchaserTaxNo[{}]",
				invoiceId, invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserOrgId(), invoiceEntity.getPurchaserCompanyId(), taxNo);
		PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(taxNo);

		if(companyModel != null) {
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			// groupFlag is written for every found company, as an empty string when it has no
			// group code, so an earlier flag is cleared.
			invoiceEntityU.setGroupFlag(CommonUtils.isEmpty(companyModel.getGroupCode())?"":companyModel.getGroupCode());
			// When group, company and org ids are all non-zero only the purchaser number is
			// refreshed; the ids must be non-null, since longValue is called on them.
			if(invoiceEntity.getPurchaserGroupId().longValue() != 0 && invoiceEntity.getPurchaserCompanyId().longValue() != 0 && invoiceEntity.getPurchaserOrgId().longValue() != 0) {
				logger.info("触发获取购方组织ID--不满足发起获取条件，invoiceId[{}], purchaserGroupId[{}],purchaserOrgId[{}]",
						invoiceId, invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserOrgId());
				if(companyModel.getGroupId() != null && companyModel.getGroupId().compareTo(0L) > 0
						&& companyModel.getCompanyId() != null && companyModel.getCompanyId().compareTo(0L) > 0){
					PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
					logger.info("获取购方编号--开始获取购方编号，orgModel[{}]", orgModel);
					if(orgModel != null && !CommonUtils.isEmpty(orgModel.getCompanyNo())) {
						String purchaserNo = orgModel.getCompanyNo();
						// A company number containing a comma is replaced by the tax number plus
						// "_N"; otherwise listed punctuation and spaces are stripped, e.g. "ABC-01
						// (HQ)" becomes "ABC-01HQ", since the hyphen is not in the class.
						if(purchaserNo.contains(",")) {
							purchaserNo = taxNo+"_N";
						}else {
							//过滤特殊字符和空白字符
							String regEx="[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(purchaserNo);
							purchaserNo = m.replaceAll("").trim();
						}
						logger.info("获取购方编号，purchaserNo[{}]", purchaserNo);
						invoiceEntityU.setPurchaserNo(purchaserNo);
					}
				}
			}else {
				logger.info("触发获取购方组织ID--满足发起获取条件2，invoiceId[{}],purchaserGroupId[{}],purchaserCompanyId[{}]",
						invoiceId, companyModel.getGroupId(), companyModel.getCompanyId());
				// Each id is taken only when positive, so a company with a group but no company id
				// fills just the group id and external code, leaving company, org and purchaser
				// number as stored.
				if(companyModel.getGroupId() != null && companyModel.getGroupId().compareTo(0L) > 0){
					invoiceEntityU.setPurchaserGroupId(companyModel.getGroupId());
					if(StringUtils.isNotBlank(companyModel.getCompanyCode())) {
						invoiceEntityU.setPurchaserExternalCode(companyModel.getCompanyCode());
					}
					if(companyModel.getCompanyId() != null && companyModel.getCompanyId().compareTo(0L) > 0){
						invoiceEntityU.setPurchaserCompanyId(companyModel.getCompanyId());
						PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
						logger.info("获取购方权限ID，invoiceId[{}],purchaserOrgId[{}]", invoiceId, orgModel == null ? null : orgModel.getOrgStructId());
						// Org id and purchaser number both come from the single org lookup for
						// this group and company.
						if(orgModel != null && orgModel.getOrgStructId() != null && orgModel.getOrgStructId().compareTo(0L) > 0) {
							invoiceEntityU.setPurchaserOrgId(orgModel.getOrgStructId());
						}
						logger.info("获取购方编号--开始获取购方编号，orgModel[{}]", orgModel);
						if(orgModel != null && !CommonUtils.isEmpty(orgModel.getCompanyNo())) {
							String purchaserNo = orgModel.getCompanyNo();
							if(purchaserNo.contains(",")) {
								purchaserNo = taxNo+"_N";
							}else {
								//过滤特殊字符和空白字符
								String regEx="[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(purchaserNo);
								purchaserNo = m.replaceAll("").trim();
							}
							logger.info("获取购方编号，purchaserNo[{}]", purchaserNo);
							invoiceEntityU.setPurchaserNo(purchaserNo);
						}
					}
				}
			}
			// Runs whenever a company was found, even if only groupFlag was set.
			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		}else if(StringUtils.isNotEmpty(customerNo)) {
            // Without a company record a non-empty customerNo is resolved to a tenant id used as
            // purchaser group id; only a positive result is written, with a new update time.
            Long purchaserGroupId = pimExternalService.getTenantIdByTenantCode(customerNo);
            if (purchaserGroupId > PimConstants.LONG_ZERO) {
                PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
                invoiceEntityU.setId(invoiceId);
                invoiceEntityU.setPurchaserGroupId(purchaserGroupId);
                invoiceEntityU.setUpdateTime(new Date());
                pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
            }
        }else {
			logger.info("触发获取购方组织ID--运营接口未返回购方公司信息，invoiceId[{}]", invoiceId);
		}
	}
	
	/**
	 * Looks up the seller only when at least one of its group, company or org ids is 0; unlike the
	 * purchaser side it sets no groupFlag or seller number. The ids must be non-null.
	 */
	private void executeSellerOrg(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		if(invoiceEntity.getSellerGroupId().longValue() != 0 
				&& invoiceEntity.getSellerCompanyId().longValue() != 0
				&& invoiceEntity.getSellerOrgId().longValue() != 0
				) {
			logger.info("触发获取销方组织ID--不满足发起获取条件，invoiceId[{}], sellerGroupId[{}],sellerOrgId[{}]",
					invoiceId, invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerOrgId());
		}else {
			
			logger.info("触发获取销方组织ID--满足发起获取条件，invoiceId[{}], sellerGroupId[{}],sellerOrgId[{}]",
					invoiceId, invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerOrgId());
			String taxNo = invoiceEntity.getSellerTaxNo();
			PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(taxNo);
			if(companyModel != null) {
				PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
				invoiceEntityU.setId(invoiceId);
				boolean hasGet = false;
				if(companyModel.getGroupId() != null && companyModel.getGroupId().compareTo(0L) > 0) {
					hasGet = true;
					invoiceEntityU.setSellerGroupId(companyModel.getGroupId());
					if(StringUtils.isNotBlank(companyModel.getCompanyCode())) {
						invoiceEntityU.setSellerExternalCode(companyModel.getCompanyCode());
					}
				}else {
					// Without a positive group id nothing is written, even if a company id was
					// returned.
					return;
				}
				// Company id and org id are filled only for a positive company id; a missing org
				// still lets group and company ids be written.
				if(companyModel.getCompanyId() != null && companyModel.getCompanyId().compareTo(0L) > 0) {
					hasGet = true;
					invoiceEntityU.setSellerCompanyId(companyModel.getCompanyId());
					PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
					if(orgModel != null && orgModel.getOrgStructId() != null && orgModel.getOrgStructId().compareTo(0L) > 0) {
						invoiceEntityU.setSellerOrgId(orgModel.getOrgStructId());
					}
				}
				if(hasGet) {
					pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
				}
			}else {
				logger.info("触发获取销方组织ID--运营接口未返回销方公司信息，invoiceId[{}]", invoiceId);
			}
		}
	}

	
	/**
	 * 触发获取销方客商组织ID
	 * @param invoiceId
	 * 逻辑：
	 * 1.获取该发票的主表信息，若sellerSupplierOrgId为空且buyerGroupId不为空，则根据购方集团ID
	 *    和销方税号调用PIM运营服务接口查询相应的集团ID，更新发票信息表
	 */
	public void triggerInvoiceSupplierOrgId(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		logger.info("触发获取销方客商组织ID--执行开始，invoiceId[{}]", invoiceId);
		if(invoiceEntity == null) {
			logger.info("触发获取销方客商组织ID--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		// Runs only while the supplier org id is still 0 and a purchaser group is known, since the
		// lookup is scoped by that group; both values must be non-null.
		if(invoiceEntity.getSellerSupplierOrgId().longValue() == 0L
				&& invoiceEntity.getPurchaserGroupId().longValue() != 0) {
			logger.info("触发获取销方客商组织ID--满足发起获取条件，invoiceId[{}]", invoiceId);
			//调用PIM运营服务接口查询
			Long purchaserGroupId = invoiceEntity.getPurchaserGroupId();
			String sellerTaxNo = invoiceEntity.getSellerTaxNo();
			Long supplierOrgId = pimExternalService.getSellerSupplierOrgId(purchaserGroupId, sellerTaxNo);
			logger.info("触发获取销方客商组织ID--根据税号获取集团ID,sellerTaxNo[{}],supplierOrgId[{}],purchaserGroupId[{}]", 
					sellerTaxNo, supplierOrgId, purchaserGroupId);
			
			//调用运营接口获取销方编号
			String sellerNo = pimExternalService.getSellerNo(purchaserGroupId, sellerTaxNo);
			logger.info("触发获取销方编号，sellerNo[{}]", sellerNo);
			
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			invoiceEntityU.setSellerNo(sellerNo);
			// The seller number fetched above reaches the database only through this update, which
			// runs only for a positive supplier org id.
			if(supplierOrgId != null && supplierOrgId.compareTo(0L) > 0) {
				invoiceEntityU.setSellerSupplierOrgId(supplierOrgId);
				pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
			}
		}else {
			logger.info("触发获取销方客商组织ID--不满足发起获取条件，invoiceId[{}], sellerSupplierOrgId[{}],purchaserGroupId[{}]",
					invoiceId, invoiceEntity.getSellerSupplierOrgId(), invoiceEntity.getPurchaserGroupId());
		}
	}

	/**
	 * 触发发票自动发去配单
	 * @param invoiceId 发票id
	 * @param matchMap 配单参数，取其中的业务单号salesbillNo
	 * @param reqFrom 数据来源
	 */
	public void triggerInvoiceMatchNew(Long invoiceId, Map<String,Object> matchMap, int reqFrom){
		logger.info("triggerInvoiceMatch执行开始，发票id:{},来源:{},matchMap:{}",invoiceId,reqFrom,matchMap);
		String newSalesbillNo = "";
		// Without a matchMap the salesbill number stays empty, so the lock key and salesbill
		// lookup use an empty string.
		if (null != matchMap) {
			 newSalesbillNo = matchMap.get("salesbillNo").toString();
		}
		// The key joins salesbill number and invoice id, e.g. "SB01" and 123 give
		// "pimMatchLockSB01123", so concurrent triggers for the same pair do not both match; the
		// random value identifies this call's hold on release.
		String lockKey = "pimMatchLock"+newSalesbillNo+invoiceId;
		String lockValue = UUID.randomUUID().toString();
		try {
			//尝试获取分布式锁
	    	boolean tryGetLock = pimRedisUtil.tryGetDistributedLock(lockKey,lockValue,60000,2,5000L);
	    	// When the lock cannot be had the call gives up; the finally block still runs on this
	    	// and every other exit.
	    	if(!tryGetLock){
	    		return;
	    	}
			//根据发票id获取更新后的发票信息
			PimInvoiceMainEntity invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
			// The invoice was re-read through the self-injected bean, so decisions use the stored
			// state, not the caller's copy.
			if (invoiceEntity == null){
				return;
			}
			//若发票为作废或红冲状态，并发送取消匹配。
			if (PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())||PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())){
				// CANCELED and BE_RED invoices never go to auto match here, while BE_PART_RED
				// continues to the rules below; matchStatus must be non-null, since it is unboxed
				// for the comparison with 0.
				if (invoiceEntity.getMatchStatus()!= 0){
					CancelMatchRequest resetRequest = new CancelMatchRequest();
					resetRequest.setOperateType(3);
					resetRequest.setIds(Lists.newArrayList(invoiceId));
					resetRequest.setSysOrgId(invoiceEntity.getPurchaserOrgId());
					Response response = newMatchClient.cancelMatch(resetRequest);
					logger.info("triggerInvoiceMatch红冲作废发票执行结果:{},发票id:{}",response.getCode(),invoiceId);
					//重置记账状态及相关信息
					updateChargeUpStatus(invoiceId,PimChargeUpStatusEnum.NOT_CHARGE_UP.code(),"","");
				}
				// Such invoices stop here whether or not a cancel was sent; after a cancel the
				// charge-up columns are reset to not charged with empty number and period and a
				// zero amount.
				return;
			}
			//获取是否开启自动配单
			boolean openAutoMatch = ruleService.isOpenAutoMatch(invoiceEntity);
			// Auto match needs both the feature switch and a rule hit; either one false ends the
			// call without any change.
			if (!openAutoMatch){
				return;
			}
			//判断是否命中配单规则
			boolean isOk = ruleService.satisfyMatchRule(invoiceEntity);
			if (isOk){
				//是否待确认
				boolean needAffirm = ruleService.isNeedAffirm(invoiceEntity);
				// Looks up the salesbill by the number from matchMap within the purchaser company;
				// a non-OK code or null result ends without matching.
				MsResponse matchResponse = matchClient.getSalesbillByNo(newSalesbillNo,invoiceEntity.getPurchaserCompanyId());
				if (com.calnelor.xplatframework.model.Response.OK.equals(matchResponse.getCode())){
                    if (matchResponse.getResult()==null){
                        return;
                    }
					// The result is round-tripped through JSON to turn the generic client payload
					// into an MtcSalesbillBean.
					String json = JsonUtils.writeObjectToJson(matchResponse.getResult());
					MtcSalesbillBean mtcSalesbillBean = JsonUtils.writeJsonToObject(json, MtcSalesbillBean.class);
					MatchRequest newMatchRequest = new MatchRequest();
					// needAffirm is passed as ableConfirm; one invoice is paired with one
					// salesbill, with match type 0 and the purchaser org as scope.
					newMatchRequest.setAbleConfirm(needAffirm);
					newMatchRequest.setInvoiceIds(Lists.newArrayList(invoiceEntity.getId()));
					newMatchRequest.setSalesBillIds(Lists.newArrayList(mtcSalesbillBean.getSalesbillId()));
					newMatchRequest.setMatchType(0);
					newMatchRequest.setSysOrgId(invoiceEntity.getPurchaserOrgId());
					Response match = newMatchClient.createMatch(newMatchRequest);
					logger.info("triggerInvoiceMatch执行结果:{},发票id:{}",match.getCode(),invoiceId);
					//业务单已记账，则带出记账信息
					if ("1".equals(mtcSalesbillBean.getChargeUpStatus())){
						//更新记账结果到数据库
						updateChargeUpStatus(invoiceId,PimChargeUpStatusEnum.CHARGE_UP.code(),mtcSalesbillBean.getChargeUpNo(),DateUtils.getCurrentDay());
						return;
					}
					return;
				}
			}
		}catch (Exception e){
			// Exceptions are logged at info level and not rethrown, so callers never see matching
			// failures.
			logger.info("triggerInvoiceMatch执行异常，发票id:{},异常原因:{}",invoiceId,e);
		}finally {
			pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
		}
	}

	/**
	 * 触发计算销方信息状态
	 * @param invoiceId
	 * @param invoiceEntity
	 * @param reqFrom
	 * 逻辑：（1）判断购销方是否有协同关系，若非，则置为“非协同关系”  （2）若reqFrom代表是销方信息，则置为“销方信息已到”
	 *      （3）若invoiceEntity已经为“销方信息已到”，则不改变      （4）“销方信息未到”
	 */
	public void triggerInvoiceSellerSyncStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity, int reqFrom) {
		logger.info("触发计算销方信息状态--执行开始，invoiceId[{}]", invoiceId);
		// A null entity or any missing or zero purchaser or seller group or company id leaves the
		// status as stored, since coordination cannot be judged without all four.
		if(invoiceEntity == null) {
			logger.info("触发计算销方信息状态--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		//若购销方无效，执行状态不变
		if(invoiceEntity.getPurchaserGroupId() == null || invoiceEntity.getPurchaserGroupId().longValue() == 0) {
			logger.info("触发计算销方信息状态--购方集团ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		if(invoiceEntity.getPurchaserCompanyId() == null || invoiceEntity.getPurchaserCompanyId().longValue() == 0) {
			logger.info("触发计算销方信息状态--购方公司ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		if(invoiceEntity.getSellerGroupId() == null || invoiceEntity.getSellerGroupId().longValue() == 0) {
			logger.info("触发计算销方信息状态--销方集团ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		if(invoiceEntity.getSellerCompanyId() == null || invoiceEntity.getSellerCompanyId().longValue() == 0) {
			logger.info("触发计算销方信息状态--销方公司ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);

		// When the parties coordinate, the status follows reqFrom, the source of this sync, not
		// the stored origin: any of the three seller sources marks seller data as arrived.
		if(pimExternalService.hasCoordination(invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserCompanyId(), 
				invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerCompanyId())) {
			//是协同关系
			Integer invoiceOrig = reqFrom;
			//若invoiceOrig是SellerDirect、SellerExtract、SellerManual，则置为"销方信息已到（协同）"
			if(PimOriginEnum.SELLER_DIRECT.code().equals(invoiceOrig)
					|| PimOriginEnum.SELLER_EXTRACT.code().equals(invoiceOrig)
					|| PimOriginEnum.SELLER_MANUAL.code().equals(invoiceOrig)) {
				logger.info("触发计算销方信息状态--销方信息已到（协同），invoiceId[{}]", invoiceId);
				invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code());
			}else {
				//若原sellerSyncStatus已是"销方信息已到（协同）"，则不变
				if(PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())) {
					// ARRIVED is sticky: a later non-seller sync does not move it back to
					// NOT_ARRIVED.
					return;
				}
				//若原sellerSyncStatus不是"销方信息已到（协同）"，则更新为"销方信息未到（协同）"
				logger.info("触发计算销方信息状态--销方信息未到（协同），invoiceId[{}]", invoiceId);
				invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code());
			}
		}else {
			//非协同关系
			logger.info("触发计算销方信息状态--无销方信息（非协同），invoiceId[{}]", invoiceId);
			// Without coordination the status becomes NOT_COORDINATION even if it was ARRIVED
			// before.
			invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.NOT_COORDINATION.code());
		}

		pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
	}
	
	/**
	 * 触发计算抬头是否有误
	 * @param invoiceId
	 */
	public void triggerInvoiceTitleOkFlag(Long invoiceId) {
		logger.info("触发计算抬头是否有误--执行开始，invoiceId[{}]", invoiceId);
		PimInvoiceMainExtExample mainExample = new PimInvoiceMainExtExample();
		// Only the three listed columns are selected, so the loaded entity has just the purchaser
		// tax number, name and group id filled.
		mainExample.or().andIdEqualTo(invoiceId);
		List<String> fieldList = Lists.newArrayList();
		fieldList.add("purchaser_tax_no");
		fieldList.add("purchaser_name");
		fieldList.add("purchaser_group_id");
		for(String filed : fieldList) {
			mainExample.addField(filed);
		}
		PimInvoiceMainEntity pimInvoiceMainEntity = pimInvoiceMainDaoExt.selectOneByExample(mainExample);
		
		if(pimInvoiceMainEntity == null) {
			logger.info("触发计算抬头是否有误--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		
		// 组装或重置上下文
		UserInfo userInfo = new UserInfo();
		userInfo.setGroupId(pimInvoiceMainEntity.getPurchaserGroupId());
		userInfoHolder.put(userInfo);
		logger.info("计算抬头组装上下文，userInfo:{}", userInfoHolder.get());
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		// An empty tax number, or one equal to PimConstants.ZERO_TAX_NO, is marked correct without
		// any external lookup.
		if(StringUtils.isEmpty(pimInvoiceMainEntity.getPurchaserTaxNo()) || PimConstants.ZERO_TAX_NO.equals(pimInvoiceMainEntity.getPurchaserTaxNo())) {
			logger.info("触发计算抬头有误--购方税号为空或为长串0，invoiceId[{}]", invoiceId);
			invoiceEntityU.setTitleOkFlag(PimTitleOkFlagEnum.RIGHT.code());
			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
			return;
		}
		PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(pimInvoiceMainEntity.getPurchaserTaxNo());
		logger.info("返回的公司信息:{}",JsonUtils.writeObjectToJson(companyModel));
		// Without a company record the flag is left as stored.
		if(companyModel == null) {
			logger.info("触发计算抬头是否有误--运营接口未能返回公司信息，invoiceId[{}]", invoiceId);
			return;
		}
		String purchaserName = companyModel.getCompanyName();
		// A mismatch per PimFullHalfAngleUtil.compare marks the title as wrong; a match marks it
		// right.
		if(!PimFullHalfAngleUtil.compare(purchaserName, pimInvoiceMainEntity.getPurchaserName())) {
			invoiceEntityU.setTitleOkFlag(PimTitleOkFlagEnum.ERROR.code());
		}else {
			invoiceEntityU.setTitleOkFlag(PimTitleOkFlagEnum.RIGHT.code());
		}
		pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		
	}
	
	/**
	 * 触发黑名单标记
	 */
	public void triggerInvoiceBlackListTag(Long invoiceId) {
		logger.info("触发黑名单标记执行开始，invoiceId[{}]", invoiceId);
		PimInvoiceMainExtExample mainExample = new PimInvoiceMainExtExample();
		
		// Only these columns are selected, enough to key the blacklist check.
		String[] fieldsStr = {"id", "invoice_no", "invoice_code", "purchaser_group_id", "purchaser_org_id", "seller_tax_no", "veri_user_name"};
		List<String> fields = Arrays.asList(fieldsStr);
		for (String filed : fields) {
			mainExample.addField(filed);
		}
		
		PimInvoiceMainExtExample.Criteria criteria = mainExample.or();
		criteria.andIdEqualTo(invoiceId);
		PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDaoExt.selectOneByExample(mainExample);
		
		if(invoiceEntity == null) {
			logger.info("触发黑名单标记未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		// Missing group or org ids are sent as 0 rather than null.
		Long purchaserGroupId = invoiceEntity.getPurchaserGroupId() == null ? 0L : invoiceEntity.getPurchaserGroupId();
		Long purchaserOrgId = invoiceEntity.getPurchaserOrgId() == null ? 0L : invoiceEntity.getPurchaserOrgId();
		String sellerTaxNo = invoiceEntity.getSellerTaxNo();
		// When the group does not use the blacklist the black status is not touched at all.
		if (blackListTools.useBlack(purchaserGroupId)){
			logger.info("触发新黑名单标记请求的税号，sellerTaxNo[{}]", sellerTaxNo);
			try {
				PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
				invoiceEntityU.setId(invoiceId);
				// The answer is a list whose first element "true" means listed and whose second is
				// the remark; any other first element clears the status to 0 with an empty remark.
				// A failure is logged and leaves the columns unchanged.
				List<String> blackResult = pimExternalService.checkBlackList(purchaserGroupId, purchaserOrgId, sellerTaxNo);
				logger.info("触发新黑名单调用-返回结果:{}",blackResult);
				//设置黑名单结果到发票
				if ("true".equals(blackResult.get(0))){
					invoiceEntityU.setBlackStatus(1);
					invoiceEntityU.setBlackRemark(blackResult.get(1));
					pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao,invoiceEntityU);
				}else {
					invoiceEntityU.setBlackStatus(0);
					invoiceEntityU.setBlackRemark("");
					pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao,invoiceEntityU);
				}
			}catch (Exception e){
				logger.error("触发黑名单标记--触发异常，invoiceId[{}]，失败原因:{}", invoiceId,e.getMessage());
			}
		}
	}

	/**
	 * 触发计算数据源一致性
	 * @param invoiceId
	 * @param invoiceEntity
	 * 逻辑：1.根据验证Id或认证Id、影像识别Id是否存在拉取税局、影像识别及销方协同数据
	 * 		2.使用拉取到的数据与发票信息比较是否一致
	 * 		3.如果均未获取到，则不更新
	 */
	public void triggerInvoiceDataOkFlag(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		logger.info("触发计算数据源比对结果执行开始invoiceId:{}", invoiceId);
		if(invoiceEntity == null) {
			return;
		}
		//主表信息: 代码、号码
		String invoiceCode = invoiceEntity.getInvoiceCode();
		String invoiceNo = invoiceEntity.getInvoiceNo();

		List<MsPimInvoiceCompareInfoRow> compareInfoList = new ArrayList<>(3);
		MsPimInvoiceCompareInfoRow taxInfo = null;
		// At most one tax-side row is compared: the auth source is consulted only when isEdit
		// rejects the verification id.
		if(PimCommonTools.isEdit(invoiceEntity.getVeriInvoiceId())) {
			taxInfo = pimExternalService.getVerifyCompareInfo(invoiceCode, invoiceNo);
			if(taxInfo != null) {
				compareInfoList.add(taxInfo);
			}
		}else if(PimCommonTools.isEdit(invoiceEntity.getTaxInvoiceId())) {
			taxInfo = pimExternalService.getAuthCompareInfo(invoiceCode, invoiceNo);
			if(taxInfo != null) {
				compareInfoList.add(taxInfo);
			}
		}

		if(PimCommonTools.isEdit(invoiceEntity.getRecogInvoiceId())) {
			MsPimInvoiceCompareInfoRow recognizeInfo = pimExternalService.getRecognizeCompareInfo(invoiceCode, invoiceNo);
			if(recognizeInfo == null) {
				logger.info("触发计算数据源比对结果--影像识别档档信息未获取，invoiceId[{}]", invoiceId);
			}else {
				compareInfoList.add(recognizeInfo);
			}
		}

		if(PimCommonTools.isEdit(invoiceEntity.getRecogInvoiceId())) {
			MsPimInvoiceCompareInfoRow sellerInfo = pimExternalService.getSellerCompareInfo(invoiceCode, invoiceNo);
			if(sellerInfo == null) {
				logger.info("触发计算数据源比对结果--销方协同档信息未获取，invoiceId[{}]", invoiceId);
			}else {
				compareInfoList.add(sellerInfo);
			}
		}
		
		// With no source available the flag is left unchanged rather than set to DIFF.
		if(CollectionUtils.isEmpty(compareInfoList)) {
			logger.info("触发计算数据源比对结果--三方信息均未获取，invoiceId[{}]", invoiceId);
			return;
		}

		MsPimInvoiceCompareInfoRow mainCompareInfo = new MsPimInvoiceCompareInfoRow();
		// The invoice's own values are copied into a compare row of the same type so compareInfo
		// can check it against each collected row.
		PimBeanUtil.copyProperties(invoiceEntity, mainCompareInfo);
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();

		invoiceEntityU.setId(invoiceId);
		// SAME when compareInfo returns true, DIFF otherwise; both paths write the flag.
		if (pimCommonService.compareInfo(invoiceId, mainCompareInfo, compareInfoList)) {
			invoiceEntityU.setDataOkFlag(PimDataOkFlagEnum.SAME.code());
			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		}else {
			invoiceEntityU.setDataOkFlag(PimDataOkFlagEnum.DIFF.code());
			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		}
	}

	/**
	 * 触发计算合规
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	public void triggerInvoiceComplianceStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity, 
			int reqFrom, Integer verifyOrig, Long veriUserId) {
		logger.info("触发计算合规状态--执行开始，invoiceId[{}]", invoiceId);
		if(invoiceEntity == null) {
			logger.info("触发计算合规状态--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		// A null or non-OK detail response ends the call, so compliance is not recomputed without
		// details.
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		if(detailResponse == null || !com.calnelor.xplatframework.model.Response.OK.equals(detailResponse.getCode())) {
			logger.warn("触发计算合规状态--查询发票明细失败，invoiceId[{}]", invoiceId);
			return;
		}
		// The compliance check and its database update are delegated together with source,
		// verification origin and user.
		List<MsPimInvoiceDetailRow> detailRowList = detailResponse.getResult();
		//触发计算合规，并最终更新数据库
		pimTransactionService.executeInvoiceComplianceCheck(invoiceId, invoiceEntity, detailRowList, reqFrom, verifyOrig, veriUserId);
	}
	
	/**
	 * 触发协同给销项
	 * @param invoiceMainEntity
	 */
	public void triggerInvoiceToSeller(PimInvoiceMainEntity invoiceMainEntity) {
		logger.info("触发协同给销项--执行开始，invoiceId[{}]", invoiceMainEntity.getId());
		// Only coordinated invoices are sent; others are logged and skipped without an outbound
		// record.
		if(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())
				|| PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())) {
			PimCooperateBean pimCooperateBean = new PimCooperateBean();
			pimCooperateBean.setAuthStatus(invoiceMainEntity.getAuthStatus());
			pimCooperateBean.setInvoiceType(invoiceMainEntity.getInvoiceType());
			pimCooperateBean.setInvoiceCode(invoiceMainEntity.getInvoiceCode());
			pimCooperateBean.setInvoiceNo(invoiceMainEntity.getInvoiceNo());
			pimCooperateBean.setPaymentStatus(invoiceMainEntity.getPaymentStatus());
			pimCooperateBean.setRetreatStatus(invoiceMainEntity.getRetreatStatus());
			pimCooperateBean.setStatus(invoiceMainEntity.getStatus());
			// The result becomes an outbound-request row of type 1 with result 1 for success and 2
			// for failure; the stored body is the JSON of the bean that was sent.
			boolean sendFlag = pimExternalService.sendInvoiceToSeller(pimCooperateBean);
			String sendMsg = JSON.toJSONString(pimCooperateBean);
			if(sendFlag) {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceMainEntity, 1, 1, sendMsg, "协同销项发送成功");
			}else {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceMainEntity, 1, 2, sendMsg, "协同销项发送失败");
			}
		}else {
			//无销项信息（非协同）
			logger.warn("触发协同给销项--购销方无协同关系，invoiceId[{}]", invoiceMainEntity.getId());
			return;
		}
		logger.info("触发协同给销项--执行结束，invoiceId[{}]", invoiceMainEntity.getId());
	}
	
	/**
	 * 触发数据下发集成
	 */
	
	public void triggerInvoiceToDistribute(PimInvoiceMainEntity invoiceEntity, int reqFrom, 
			String dataType, String taskId, String customerNo) {
		Long invoiceId = invoiceEntity.getId();
        logger.info("触发数据下发集成执行开始,invoiceId:{},reqFrom:{}", invoiceId,reqFrom);
		//1.根据invoiceId获取发票数据
		//明细信息
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		// The three lookups run outside the try block, so their exceptions propagate to the
		// caller, while a non-OK response is handled below as an empty list.
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		
		//附件影像
		MsPimInvoiceGetAttachImagesRequest attachImagesRequest = new MsPimInvoiceGetAttachImagesRequest();
		attachImagesRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetAttachImagesResponse attachImagesResponse = pimQueryService.getAttachImages(attachImagesRequest);
		
		//合规信息
		MsPimInvoiceGetComplianceRequest complianceRequest = new MsPimInvoiceGetComplianceRequest();
		complianceRequest.setOuterFrom(0);
		complianceRequest.setOuterId(invoiceId);
		MsPimInvoiceGetComplianceResponse complianceResponse = pimQueryService.getCompliance(complianceRequest);
		
		//原业务单号(从销方获取)
        List<String> originalBussinessNos = (invoiceEntity.getSellerSyncStatus().equals(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code())
                                                            || invoiceEntity.getSellerSyncStatus().equals(PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code())) ?
                pimExternalService.getOriginBusinessNoFromSeller(invoiceEntity.getBussinessNo(), String.valueOf(invoiceEntity.getBussinessId())) : new ArrayList<String>();

		//2.转换为PimDistributeResult
		PimDistributeResult distributeResult = new PimDistributeResult();
		PimBeanUtil.copyProperties(invoiceEntity, distributeResult);
		// Each failed or null response becomes an empty list, so the message is still sent with
		// whatever data was available.
		distributeResult
		    .setDetails((null != detailResponse && com.calnelor.xplatframework.model.Response.OK.equals(detailResponse.getCode())) ? detailResponse.getResult() : new ArrayList<>())
		    .setAttachImages((null != attachImagesResponse && com.calnelor.xplatframework.model.Response.OK.equals(attachImagesResponse.getCode())) ? attachImagesResponse.getResult() : new ArrayList<>())
		    .setCompliances((null != complianceResponse && com.calnelor.xplatframework.model.Response.OK.equals(complianceResponse.getCode())) ? pimSendMapper.convertComplianceToSend(complianceResponse.getResult()) : new ArrayList<>())
		    .setOriginalBussinessNos(originalBussinessNos);
		try {
			boolean sendFlag = false;
			String sendMsg = JsonUtils.writeObjectToJson(distributeResult);
			//发送协同消息体
			Map<String, String> properties = new HashMap<String,String>();
			// customerNo falls back to the value copied from the invoice when the argument is
			// empty.
			properties.put("customerNo", CommonUtils.isEmpty(customerNo)?distributeResult.getCustomerNo():customerNo);
			properties.put("originatorNo", "");
			properties.put("platformNo", "4");
			properties.put("businessNo", distributeResult.getInvoiceNo());
			properties.put("purchaserGroupId", String.valueOf(distributeResult.getPurchaserGroupId()));
			properties.put("sellerGroupId", String.valueOf(distributeResult.getSellerGroupId()));
			properties.put("groupFlag", distributeResult.getGroupFlag());
			properties.put("reportStatus", String.valueOf(distributeResult.getReportStatus()));
			properties.put("eventType", "purchaserInvoiceMngtPush");
			// The push event is sent for every source; verification and authentication add a
			// second message below.
			sendFlag = cooperationTools.sendCooperation(sendMsg,properties);

			//验真 -》 验证数据回传
			if(PimOriginEnum.VERIFY.code().equals(reqFrom)) {
				// For VERIFY a second message with code 1 and event verifyResultBack is sent; it
				// replaces sendMsg and sendFlag, so the outbound record reflects only this second
				// send.
				com.calnelor.xplatframework.model.Response verifyResponse = new com.calnelor.xplatframework.model.Response();
				verifyResponse.setCode(1);
				verifyResponse.setMessage("验真成功");
				verifyResponse.setResult(distributeResult);
				sendMsg = JSON.toJSONString(verifyResponse);
				properties.put("eventType", "verifyResultBack");
				sendFlag = cooperationTools.sendCooperation(sendMsg, properties);

			}else if(PimOriginEnum.AUTH.code().equals(reqFrom) && DataTypeEnum.AUTH_ORIG.code().equals(dataType)) {
				com.calnelor.xplatframework.model.Response authResponse = new com.calnelor.xplatframework.model.Response();
				// The auth callback reports 1 for DEDUCTION_SUCCESS, SUCCESS_AUTH and IN_AUTH and
				// -1 for every other auth status, with that status's description as message; it is
				// sent only for AUTH with the AUTH_ORIG data type.
				authResponse.setCode(!(PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceEntity.getAuthStatus())
							|| PimAuthStatusEnum.SUCCESS_AUTH.code().equals(invoiceEntity.getAuthStatus())
							|| PimAuthStatusEnum.IN_AUTH.code().equals(invoiceEntity.getAuthStatus()))? -1: 1);
				authResponse.setMessage(PimAuthStatusEnum.getDescByAuthStatus(invoiceEntity.getAuthStatus()));
				authResponse.setResult(distributeResult);
				sendMsg = JSON.toJSONString(authResponse);
				properties.put("eventType", "authResultBack");
				sendFlag = cooperationTools.sendCooperation(sendMsg, properties);
			}

			// Outbound type 2 marks integration sends, with result 1 for success and 2 for
			// failure.
			if(sendFlag) {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceEntity, 2, 1, sendMsg, "下发集成发送成功");
			}else {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceEntity, 2, 2, sendMsg, "下发集成发送失败");
			}
	        logger.info("触发数据下发集成执行结束，invoiceId:{}", invoiceId);
		}catch (Exception e) {
			// Send errors are logged and swallowed, so no outbound record is written for them.
			logger.info("触发数据下发集成处理异常，invoiceId:{},异常信息:{}" , invoiceId,e);
		}
	}
	
	/**
	 * 触发发票协同给协同产品线
	 * @param invoiceMainEntity
	 */
	public void triggerInvoiceToCooperate(PimInvoiceMainEntity invoiceMainEntity) {
		logger.info("触发协同给协同产品线--执行开始，invoiceId[{}]", invoiceMainEntity.getId());
		if(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())
				|| PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())) {
			PimCooperateBean pimCooperateBean = new PimCooperateBean();
			pimCooperateBean.setPurchaserTaxNo(invoiceMainEntity.getPurchaserTaxNo());
			pimCooperateBean.setSellerTaxNo(invoiceMainEntity.getSellerTaxNo());
			pimCooperateBean.setInvoiceNo(invoiceMainEntity.getInvoiceNo());
			pimCooperateBean.setInvoiceCode(invoiceMainEntity.getInvoiceCode());
			pimCooperateBean.setAuthBussiDate(invoiceMainEntity.getAuthBussiDate());
			pimCooperateBean.setAuthStatus(invoiceMainEntity.getAuthStatus());
			pimCooperateBean.setPaymentStatus(invoiceMainEntity.getPaymentStatus());
			pimCooperateBean.setPaymentDate(invoiceMainEntity.getPaymentDate());
			pimCooperateBean.setStatus(invoiceMainEntity.getStatus());
			String scanImageUrl = "";
			// The invoice image URL is preferred; the deduction image URL is used only when the
			// invoice URL is empty per PimCommonTools.isEmpty.
			if(PimCommonTools.isEmpty(invoiceMainEntity.getRecogInvoiceImageUrl())) {
				scanImageUrl = invoiceMainEntity.getRecogDeductionImageUrl();
			}else {
				scanImageUrl = invoiceMainEntity.getRecogInvoiceImageUrl();
			}
			pimCooperateBean.setScanImageUrl(scanImageUrl);
			// recogResponseTime must be non-null, since getTime is called on it directly.
			pimCooperateBean.setScanTime(invoiceMainEntity.getRecogResponseTime().getTime());
			boolean sendFlag = pimExternalService.sendInvoiceToCooperate(pimCooperateBean);
			String sendMsg = JSON.toJSONString(pimCooperateBean);
			// Recorded as outbound type 3 with result 1 or 2, like the other channels.
			if(sendFlag) {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceMainEntity, 3, 1, sendMsg, "触发协同给协同产品线发送成功");
			}else {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceMainEntity, 3, 2, sendMsg, "触发协同给协同产品线发送失败");
			}
		}else {
			//无销项信息（非协同）
			logger.warn("触发协同给协同产品线--购销方无协同关系，invoiceId[{}]", invoiceMainEntity.getId());
			return;
		}
		logger.info("触发协同给协同产品线--执行结束，invoiceId[{}]", invoiceMainEntity.getId());
	}

	/**
	 * 获取备注中包含的业务单号
	 * @param remark
	 * @return
	 */
	public String getSalesbillNoByRemark(String remark) {
		if(CommonUtils.isEmpty(remark)) {
			return "";
		}
		List<String> salesbillNoList = Lists.newArrayList();
		// Two marker spellings are accepted, with and without the colon; when the colon form
		// occurs, the plain form is not searched at all.
		if(remark.indexOf("业务单号:[") != -1) {
			while(remark.indexOf("业务单号:[") != -1) {
				// Each pass keeps the text between the brackets and cuts the remark after the
				// closing bracket, e.g. "a 业务单号:[SB01] b" yields "SB01" and leaves " b" for the
				// next pass.
				String tempRemark = remark.substring(remark.indexOf("业务单号:["), remark.length());
				remark = tempRemark.substring(tempRemark.indexOf("]") + 1, tempRemark.length());
				salesbillNoList.add(tempRemark.substring(tempRemark.indexOf("[") +1, tempRemark.indexOf("]")));
			}
		}else if(remark.indexOf("业务单号[") != -1) {
			while(remark.indexOf("业务单号[") != -1) {
				String tempRemark = remark.substring(remark.indexOf("业务单号["), remark.length());
				remark = tempRemark.substring(tempRemark.indexOf("]") + 1, tempRemark.length());
				salesbillNoList.add(tempRemark.substring(tempRemark.indexOf("[") +1, tempRemark.indexOf("]")));
			}
		}
		// Only a single number is returned: no marker, or two numbers as in
		// "业务单号:[SB01]业务单号:[SB02]", give an empty string.
		if(CollectionUtils.isEmpty(salesbillNoList) || salesbillNoList.size() > 1) {
			return "";
		}
		return salesbillNoList.get(0);
	}
	
	/**
	 * 重新下发发票信息
	 * @param invoiceNo
	 * @param invoiceCode
	 * @param sendType 2:下发集成；3:下发协同产品线
	 */
	public com.calnelor.xplatframework.model.Response againSendInvoiceInfo(String invoiceNo, String invoiceCode, String sendType){
		if(PimCommonTools.isEmpty(invoiceNo) || PimCommonTools.isEmpty(invoiceCode) || PimCommonTools.isEmpty(sendType)) {
			return com.calnelor.xplatframework.model.Response.failed("发票号码，发票代码，或发送类型，都不能为空");
		}
		PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
		// Looks up by number and code without a status filter, so deleted rows can match.
		pimInvoiceMainExample.or().andInvoiceNoEqualTo(invoiceNo).andInvoiceCodeEqualTo(invoiceCode);
		PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectOneByExample(pimInvoiceMainExample);
		if(pimInvoiceEntity == null){
			return com.calnelor.xplatframework.model.Response.failed("根据发票号码和发票代码，尚未查询到该发票信息!");
		}
		Long invoiceId = pimInvoiceEntity.getId();
		if("2".equals(sendType)) {
			logger.info("重新下发集成--执行开始，invoiceId[{}]", invoiceId);
			// reqFrom 0 with empty dataType, taskId and customerNo sends only the push event,
			// never the verification or authentication callback.
			triggerInvoiceToDistribute(pimInvoiceEntity, 0, "", "", "");
			logger.info("重新下发集成--执行结束，invoiceId[{}]", invoiceId);
		}else if("3".equals(sendType)) {
			logger.info("重新下发协同产品线--执行开始，invoiceId[{}]", invoiceId);
			triggerInvoiceToCooperate(pimInvoiceEntity);
			logger.info("重新下发协同产品线--执行结束，invoiceId[{}]", invoiceId);
		}
		// An unknown sendType sends nothing yet still returns ok.
		return com.calnelor.xplatframework.model.Response.ok("已重新下发!");
	}
	
	/**
	 * 运营端重新下发发票信息
	 * @param pimInvoiceUnionEntity
	 * @param sendType 1:下发销项；2:下发集成；3:下发协同产品线
	 */
	public com.calnelor.xplatframework.model.Response opsAgainSendInvoiceInfo(PimInvoiceUnionEntity pimInvoiceUnionEntity, int sendType){
		Long invoiceId = pimInvoiceUnionEntity.getId();
		// Only the id of the union entity is used; the invoice is re-read so sends use stored
		// values.
		PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		if(pimInvoiceEntity == null){
			return com.calnelor.xplatframework.model.Response.failed("尚未查询到该发票信息!");
		}
		switch(sendType) {
			case 1: //下发销项
				logger.info("重新下发销项--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToSeller(pimInvoiceEntity);
				logger.info("重新下发销项--执行结束，invoiceId[{}]", invoiceId);
				break;
			case 2: //重新下发集成
				logger.info("重新下发集成--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToDistribute(pimInvoiceEntity, 0, "", "", "");
				logger.info("重新下发集成--执行结束，invoiceId[{}]", invoiceId);
				break;
			case 3: //重新下发协同产品线
				logger.info("重新下发协同产品线--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToCooperate(pimInvoiceEntity);
				logger.info("重新下发协同产品线--执行结束，invoiceId[{}]", invoiceId);
				break;
			// Any other sendType is ignored and ok is still returned.
			default:
				break;
		}
		return com.calnelor.xplatframework.model.Response.ok("已重新下发!");
	}
	
	/**
	 * 更新记账状态和相关信息
	 * @param invoiceId 待更新发票ID
	 * @param chargeUpStatus 记账状态
	 * @param chargeUpNo 记账单号
	 * @param chargeUpPeriod 记账期间
	 */
	public void updateChargeUpStatus(Long invoiceId, Integer chargeUpStatus, String chargeUpNo, String chargeUpPeriod) {
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		invoiceEntityU.setChargeUpStatus(chargeUpStatus);
		// The amount is always reset to zero, also when marking charged; empty number and period
		// strings are written as they are, since selective updates skip only nulls.
		invoiceEntityU.setChargeUpAmount(BigDecimal.ZERO);
		invoiceEntityU.setChargeUpNo(chargeUpNo);
		invoiceEntityU.setChargeUpPeriod(chargeUpPeriod);
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
	}
	
	
	/**
	 * 触发发票匹配数据下发集成
	 * @param invoiceEntity
	 * @param matchType
	 * @param customerNo
	 * @param cooperateFlag
	 */
	
	public void triggerMatchToDistribute(PimInvoiceMainEntity invoiceEntity, Integer matchType, String customerNo, Boolean cooperateFlag) {
        logger.info("触发发票匹配数据下发集成执行开始,invoiceId:{}", invoiceEntity.getId());
		
		//转换为PimMatchDistributeResult
		PimMatchDistributeResult distributeResult = new PimMatchDistributeResult();
		PimBeanUtil.copyProperties(invoiceEntity, distributeResult);
		distributeResult.setMatchType(matchType);
		List<String> origBussinessNos = Lists.newArrayList();
        // cooperateFlag must be non-null, since it is unboxed here; true takes original numbers
        // from the seller side, false from the match service.
        if(cooperateFlag) {
        	//匹配单号集
    		distributeResult.setOriginalBussinessNos(
    				pimExternalService.getOriginBusinessNoFromSeller(
    						invoiceEntity.getBussinessNo(), 
    						String.valueOf(invoiceEntity.getBussinessId())
    				));
        }else {
        	//匹配单号集
    		SearchMatchRequest searchMatchRequest = new SearchMatchRequest();
    		searchMatchRequest.setIds(Lists.newArrayList(invoiceEntity.getId()));
    		// Asks the match service for this invoice's matches with status 0 and keeps each
    		// salesbill number once; a response code other than 1 leaves the list empty.
    		searchMatchRequest.setStatus(0);
    		logger.info("触发发票匹配数据下发集成,配单服务获取原单入参:{}", JsonUtils.writeObjectToJson(searchMatchRequest));
    		Response<SearchMatchResult> searchMatchResultResponse = newMatchClient.searchMatchByInvoice(searchMatchRequest);
    		logger.info("触发发票匹配数据下发集成,配单服务获取原单返回结果:{}", JsonUtils.writeObjectToJson(searchMatchResultResponse));
    		if(1 == searchMatchResultResponse.getCode()) {
    			List<MatchRelationVO> matchRelationList = searchMatchResultResponse.getResult().getMatchRelationList();
    			origBussinessNos = matchRelationList.stream().map(r -> r.getSalesbillNo()).distinct().collect(Collectors.toList());
    		}
    		distributeResult.setOriginalBussinessNos(origBussinessNos);
        }
		
		try {
			boolean sendFlag = false;
			String sendMsg = JsonUtils.writeObjectToJson(distributeResult);
			//发送协同消息体
			Map<String, String> properties = new HashMap<String,String>();
			properties.put("customerNo", CommonUtils.isEmpty(customerNo)?distributeResult.getCustomerNo():customerNo);
			properties.put("originatorNo", "");
			properties.put("platformNo", "4");
			properties.put("businessNo", distributeResult.getInvoiceNo());
			properties.put("purchaserGroupId", String.valueOf(distributeResult.getPurchaserGroupId()));
			properties.put("sellerGroupId", String.valueOf(distributeResult.getSellerGroupId()));
			properties.put("groupFlag", distributeResult.getGroupFlag());
			// Sent as event matchInvoiceMngtPush without a reportStatus property, unlike the
			// invoice push.
			properties.put("eventType", "matchInvoiceMngtPush");
			sendFlag = cooperationTools.sendCooperation(sendMsg,properties);

			// Recorded as outbound type 2 like other integration sends; send errors are logged and
			// swallowed below.
			if(sendFlag) {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceEntity, 2, 1, sendMsg, "匹配下发集成发送成功");
			}else {
				pimCommonService.addInvoiceOutReq(idGenerator.nextId(), invoiceEntity, 2, 2, sendMsg, "匹配下发集成发送失败");
			}
	        logger.info("触发匹配数据下发集成执行结束，invoiceId:{}", invoiceEntity.getId());
		}catch (Exception e) {
			logger.info("触发匹配数据下发集成处理异常，invoiceId:{},异常信息:{}" , invoiceEntity.getId(),e);
		}
	}
	
	/**
	 * 判断发票业务类型
	 * @param invoiceId
	 */
	@Transactional(rollbackFor = Exception.class)
	public void triggerBusinessType(Long invoiceId) {
		// Does nothing unless pim.isPlatform is "1".
		if (isPlatform.equals("1")) {
			PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
			if (pimInvoiceEntity == null) {
				return;
			}

			PimInvoiceHistoryExample example = new PimInvoiceHistoryExample();
			// Any history row for this invoice with actionFrom 20 stops the evaluation, so such
			// invoices keep their stored business type.
			example.or().andInvoiceIdEqualTo(invoiceId).andActionFromEqualTo(20);
			PimInvoiceHistoryEntity pimInvoiceHistoryEntity = pimInvoiceHistoryDao.selectOneByExample(example);
			if (pimInvoiceHistoryEntity != null) {
				return;
			}
			// judgeTaxNoisDK returns "1" when the seller carries a label and the detail-based
			// check should follow; an empty string means it already wrote its result or failed.
			String continueFlag = judgeTaxNoisDK(invoiceId, pimInvoiceEntity.getPurchaserGroupId(), pimInvoiceEntity.getSellerTaxNo(), pimInvoiceEntity.getRemark());
			if (StringUtils.isNotEmpty(continueFlag)){
				judgeInvoiceAllInfo(invoiceId,pimInvoiceEntity.getPurchaserGroupId());
			}
		}
	}

	@Transactional(rollbackFor = Exception.class)
	public void triggerBusinessTag(Long invoiceId) {
		logger.info("触发业务标签判断，发票id:{}",invoiceId);
		PimInvoiceMainEntity invoiceMainEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
		if (invoiceMainEntity == null){
			logger.warn("触发业务标签判断--查询发票失败,invoiceId[{}]", invoiceId);
			return;
		}
		//调服务获取发票明细数据
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		if(detailResponse != null && com.calnelor.xplatframework.model.Response.OK.equals(detailResponse.getCode())) {
			List<MsPimInvoiceDetailRow> detailRowList = detailResponse.getResult();
			Long purchaserGroupId = invoiceMainEntity.getPurchaserGroupId();
			Long purchaserCompanyId = invoiceMainEntity.getPurchaserCompanyId();

			// Custom tags are computed only when the C02 tag origin is enabled for this group and
			// company; otherwise stored tags stay untouched.
			if (!ruleService.checkBusinessTagOrigin(purchaserGroupId,purchaserCompanyId,TagOriginBean.TagOriginEnum.C02)){
				logger.info("触发业务标签判断--没有启用自定义业务标签，invoiceId[{}]", invoiceId);
				return;
			}
			ConfigItemResponse multiTagFlagConfig = ruleService.getConfigItem(purchaserGroupId,purchaserCompanyId,ConfigItemCodeEnum.TAG_MULTI_TAG_FLAG);
			ConfigItemResponse tagListConfig = ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId, ConfigItemCodeEnum.TAG_TAG_LIST);
			if (!tagListConfig.getCode().equals(ResultCode.SUCCESS.code())){
				logger.warn("触发业务标签判断--获取标签配置失败，invoiceId[{}]", invoiceId);
				return;
			}
			// The local flag starts true and is cleared only when the config says YES; while it is
			// true the loop stops after the first tag that hits, so at most one custom tag is
			// stored.
			Boolean multiTag = Boolean.TRUE;
			// A failed or empty multi-tag config keeps that default.
			if (multiTagFlagConfig.getCode().equals(ResultCode.SUCCESS.code()) && null != multiTagFlagConfig.getResult()){
				TagMultiTagFlagBean tagMultiTagFlagBean = JsonUtils.writeJsonToObject(multiTagFlagConfig.getResult().getConfigContent(), TagMultiTagFlagBean.class);
				if (tagMultiTagFlagBean.getMultiTagFlag().equals(TagMultiTagFlagBean.MultiTagFlag.YES)){
					multiTag = Boolean.FALSE;
				}
			}
			// A missing tag list result, or an empty list, ends the call without touching stored
			// tags.
			if (null == tagListConfig.getResult()){
				return;
			}
			TagTagList tagTagList = JsonUtils.writeJsonToObject(tagListConfig.getResult().getConfigContent(), TagTagList.class);

			if (CollectionUtils.isEmpty(tagTagList.getTagList())){
				return;
			}

			// Two views of each detail's cargo name are derived once, and every rule item is
			// checked against the whole list of its view.
			List<String> cargoNameList = detailRowList.stream().map(r->pimCommonService.getCargoNameFromInvoice(r.getCargoName())).collect(Collectors.toList());
			List<String> shortNameList = detailRowList.stream().map(r->pimCommonService.getShortNameFromInvoice(r.getCargoName())).collect(Collectors.toList());

			List<TagTagList.TagInfo> tagList = tagTagList.getTagList();
			//业务标签列表
			Set<String> businessTagSet = new HashSet<>();
			for (TagTagList.TagInfo tagInfo : tagList) {
				Integer trueCount = 0;
				// Only cargoName and shortName items can count; any other item name never
				// increments trueCount.
				for (TagTagList.TagItemInfo tagItemInfo : tagInfo.getTagItemList()) {
					switch (tagItemInfo.getTagItemName()) {
						case cargoName:
							if (Boolean.TRUE.equals(pimCommonService.doMultiCustomCheck(cargoNameList, tagItemInfo.getTagItemOperator(), tagItemInfo.getTagItemValue()))){
								trueCount++;
							}
							break;
						case shortName:
							if(Boolean.TRUE.equals(pimCommonService.doMultiCustomCheck(shortNameList, tagItemInfo.getTagItemOperator(), tagItemInfo.getTagItemValue()))) {
								trueCount++;
							}
							break;
						default:
							break;
					}
				}
				// A tag hits only when every one of its items matched: two items both true give 2
				// == 2 and a hit, one of two gives no hit, and a tag with no items never hits.
				if (trueCount > 0 && trueCount.equals(tagInfo.getTagItemList().size())){
					businessTagSet.add(tagInfo.getTagName());
				}
				//只能给一个业务标签：命中一个后不再往下判断
				if (multiTag && !businessTagSet.isEmpty()){
					break;
				}
			}
			//对比标签发生改变后，删除自定义业务标签，并新增计算出来的业务标签
			if (!pimBusinessTagService.queryBusinessTag(invoiceId, BusinessTagFromEnum.CUSTOM.getCode()).equals(businessTagSet)) {
				// Stored custom tags are replaced only when they differ from the computed set; an
				// empty computed set just deletes them.
				pimBusinessTagService.deleteBusinessTag(invoiceId, BusinessTagFromEnum.CUSTOM.getCode());
				if (CollectionUtils.isNotEmpty(businessTagSet)) {
					pimBusinessTagService.batchInsertBusinessTag(invoiceId, businessTagSet, BusinessTagFromEnum.CUSTOM.getCode());
				}
			}
			// The businessTag column is rebuilt from tags stored under the DEFAULT origin code,
			// joined with commas, and written even when nothing changed.
			String businessTag = pimBusinessTagService.queryBusinessTag(invoiceId, BusinessTagFromEnum.DEFAULT.getCode()).stream().collect(Collectors.joining(","));
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			invoiceEntityU.setBusinessTag(businessTag);
			invoiceEntityU.setUpdateTime(new Date());
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);

		}else {
			logger.warn("触发业务标签判断--查询发票明细失败，invoiceId[{}]", invoiceId);
		}
	}

	/**
	 * 计算是否满足认证条件
	 * @param invoiceId
	 */
	@Transactional(rollbackFor = Exception.class,propagation = Propagation.REQUIRES_NEW)
	public void triggerCalAuthSatisfyStatus(Long invoiceId){
		logger.info("触发是否满足认证条件判断，发票id:{}",invoiceId);
		// When entered through the Spring proxy this runs in a transaction of its own, so its
		// update commits or rolls back independently of the caller's.
		PimInvoiceMainEntity invoiceMainEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
		if (invoiceMainEntity == null){
			logger.warn("触发是否满足认证条件判断--查询发票失败,invoiceId[{}]", invoiceId);
			return;
		}

		PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
		updateEntity.setId(invoiceId);

		//没有税局发票信息，不能计算认证条件，设置为不满足
		if (invoiceMainEntity.getTaxInvoiceId() == 0L){
			// Without tax-side data the status can only fall: SATISFY becomes UNSATISFY and any
			// other value is left alone; taxInvoiceId must be non-null, since it is unboxed for
			// the comparison.
			if (AuthSatisfyStatusEnum.SATISFY.value().equals(invoiceMainEntity.getAuthSatisfyStatus())){
				updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
				updateEntity.setUpdateTime(new Date());
				pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
			}
			return;
		}
		//发票勾选状态不是（未勾选、勾选失败）的发票不需要计算认证条件
		if (!AuthStatusEnum.NO_AUTH.value().equals(invoiceMainEntity.getAuthStatus()) &&
				!AuthStatusEnum.FAIL_AUTH.value().equals(invoiceMainEntity.getAuthStatus())){
			// Only NO_AUTH and FAIL_AUTH invoices are evaluated; others keep their stored status.
			logger.info("触发是否满足认证条件判断，发票不是未勾选或勾选失败，invoiceId[{}]", invoiceId);
			return;
		}

		Long purchaserGroupId = invoiceMainEntity.getPurchaserGroupId();
		Long purchaserCompanyId = invoiceMainEntity.getPurchaserCompanyId();
		ConfigItemResponse authConditionConfig = ruleService.getConfigItem(purchaserGroupId,purchaserCompanyId,ConfigItemCodeEnum.AUTH_CONDITION);
		// A failed config lookup leaves the status unchanged.
		if (!ResultCode.SUCCESS.code().equals(authConditionConfig.getCode())){
			return;
		}
		//获取业务标签
		String businessTag = invoiceMainEntity.getBusinessTag();
		AllAuthConditionBean allAuthConditionBean = JsonUtils.writeJsonToObject(authConditionConfig.getResult().getConfigContent(), AllAuthConditionBean.class);
		//根据业务标签获取认证条件配置
		List<AllAuthConditionBean.AllAuthConditionInfo> aimList = allAuthConditionBean.getAllAuthConditionList().stream().filter(r->businessTag.equals(r.getBusinessType())).collect(Collectors.toList());
		// Conditions are chosen by business tag; when none matches, the DEFAULT entry is used, and
		// the config must contain one, since the first element is taken without a check.
		if (CollectionUtils.isEmpty(aimList)){
			//业务标签不存在或者没有配置
			aimList = allAuthConditionBean.getAllAuthConditionList().stream().filter(r->r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList());
		}
		AllAuthConditionBean.AllAuthConditionInfo allAuthConditionInfo = aimList.get(0);
		//获取勾选条件
		List<AllAuthConditionBean.AuthConditionInfo> authConditionInfos = allAuthConditionInfo.getAuthConditionList().stream().filter(r->r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES)).collect(Collectors.toList());

		// Only conditions whose checked flag is YES are tested; with none, triggerRules stays 0
		// and the invoice is marked SATISFY.
		Integer triggerRules = 0;
		for (AllAuthConditionBean.AuthConditionInfo authConditionInfo:authConditionInfos){
			//逐个判断勾选条件，命中任一条件即不满足
			switch (authConditionInfo.getCondition()){
				//必须有识别
				case C01:
					if (invoiceMainEntity.getRecogInvoiceId() == 0L){
						triggerRules++;
					}
					break;
				//必须有协同
				case C02:
					// Only NOT_ARRIVED counts as missing coordination, so an invoice with no
					// coordination relation passes this condition.
					if (PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())){
						triggerRules++;
					}
					break;
				//验证成功
				case C03:
					if (!PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(invoiceMainEntity.getVeriStatus())) {
						triggerRules++;
					}
					break;
				//抬头
				case C04:
					if (PimTitleOkFlagEnum.ERROR.code().equals(invoiceMainEntity.getTitleOkFlag())) {
						triggerRules++;
					}
					break;
				//匹配成功
				case C05:
					if (!MatchStatusEnum.COMPLETE_MATCH.value().equals(invoiceMainEntity.getMatchStatus())) {
						triggerRules++;
					}
					break;
				//合规
				case C06:
					if (PimComplianceStatusEnum.NON_COMPLIANCE.code().equals(invoiceMainEntity.getComplianceStatus())) {
						triggerRules++;
					}
					break;
				//销方确认
				case C07:
					if (!SaleConfirmStatusEnum.COMPLETE_SALE_CONFIRM.value().equals(invoiceMainEntity.getSaleConfirmStatus())) {
						triggerRules++;
					}
					break;
				//支付
				case C08:
					if (!PaymentStatusEnum.COMPLETE_PAY.value().equals(invoiceMainEntity.getPaymentStatus())) {
						triggerRules++;
					}
					break;
				//记账
				case C09:
					if (!ChargeUpStatusEnum.CHARGE.value().equals(invoiceMainEntity.getChargeUpStatus())) {
						triggerRules++;
					}
					break;
				//审核
				case C10:
					if (!AuditStatusEnum.SUCCESS_AUDIT.value().equals(invoiceMainEntity.getAuditStatus())) {
						triggerRules++;
					}
					break;
				//签收
				case C11:
					if (!SignForStatusEnum.SIGN_FOR.value().equals(invoiceMainEntity.getSignForStatus())) {
						triggerRules++;
					}
					break;
				//必须原生OFD
				case seNeedOfd:
					// Applies only to special electronic invoices; any other type passes
					// regardless of its origin file.
					if (invoiceMainEntity.getInvoiceType().equals(InvoiceTypeEnum.SPECIAL_ELECTRONIC.value()) &&
							!invoiceMainEntity.getOriginFile().equals(OriginFileEnum.OFD.getCode())){
						triggerRules++;
					}
					break;
				default:
					break;
			}
			// Evaluation stops at the first violated condition, since one is enough for UNSATISFY.
			if (triggerRules > 0){
				break;
			}
		}
		if (0 >= triggerRules){
			//满足认证条件
			updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.SATISFY.value());
		}else {
			updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
		}
		updateEntity.setUpdateTime(new Date());
		// Written on every evaluated path, even when unchanged, with a fresh update time.
		pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
	}

	/**
	 * 检查销方（或代开企业）税号是否有标签
	 *
	 * @param invoiceId
	 * @param purchaserGroupId 集团id
	 * @param sellerTaxNo
	 * @param invoiceRemark
	 * @return
	 */

	public String judgeTaxNoisDK(Long invoiceId, Long purchaserGroupId, String sellerTaxNo,String invoiceRemark) {
		logger.info("PimSyncCommonService.judgeTaxNoisDK.request:{},{},{},{}",invoiceId ,purchaserGroupId,sellerTaxNo,invoiceRemark);
		String continueFlag = "";
		String taxNo = sellerTaxNo;
		// For these invoices the label is looked up by the tax number cut from the remark: the
		// 7-character label "代开企业税号:" is skipped and the text up to "代开企业名称" kept, e.g.
		// "代开企业税号:A123代开企业名称:X" gives "A123".
		if (sellerTaxNo.contains("DK") && invoiceRemark.contains("代开企业税号") && invoiceRemark.contains("代开企业名称")){
			//代开发票从备注中截取代开企业税号
			taxNo = invoiceRemark.substring(invoiceRemark.indexOf("代开企业税号:")+7,invoiceRemark.indexOf("代开企业名称"));
		}
		MsGetCasLabelByTaxNoRequest request = new MsGetCasLabelByTaxNoRequest();
		request.setGroupid(purchaserGroupId);
		request.setTaxNo(taxNo);
		try {
			MsGetCasLabelByTaxNoResponse response = casmIndexClient.getCasLabelByTaxNo(request);
			// A null or failed response, an empty result or an empty first label all mean no
			// business: ext21 is set to NO_BUSINESS and the empty flag stops the caller.
			if (response == null || !com.calnelor.xplatframework.model.Response.OK.equals(response.getCode()) || CommonUtils.isEmpty(response.getResult()) ||
					StringUtils.isEmpty(response.getResult().get(0).getCasLabel())) {
				//没有命中标签代表无业务
				PimInvoiceMainEntity mainEntity = new PimInvoiceMainEntity();
				mainEntity.setId(invoiceId);
				mainEntity.setExt21(BusinessEnum.NO_BUSINESS.code());
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
				return continueFlag;
			}
		}catch (Exception e){
			// A failing call writes nothing and also returns an empty string, so the caller stops
			// without recording a type.
			e.printStackTrace();
			return continueFlag;
		}
		// "1" tells triggerBusinessType to continue with judgeInvoiceAllInfo.
		return "1";
	}

	/**
	 * 根据发票明细判断业务类型
	 *
	 * @param invoiceId                   发票id
	 * @param purchaserGroupId 集团id
	 */
	public void judgeInvoiceAllInfo(Long invoiceId, Long purchaserGroupId) {
		logger.info("PimSyncCommonService.judgeInvoiceAllInfo.request:{}",invoiceId);
		PimInvoiceMainEntity mainEntity = new PimInvoiceMainEntity();
		mainEntity.setId(invoiceId);
		//获取明细信息，判断业务
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		if (detailResponse != null && com.calnelor.xplatframework.model.Response.OK.equals(detailResponse.getCode()) && !CommonUtils.isEmpty(detailResponse.getResult())) {
			List<MsPimInvoiceDetailRow> result = detailResponse.getResult();
			//首条明细货物名称没有*，判定为无税收分类，不需要走税务接口
			String cargoName = result.get(0).getCargoName();
			// Only the first detail decides this: a cargo name without "*" marks the whole invoice
			// BUSINESS_NO_TAX without calling the goods service.
			if (!cargoName.contains("*") ){
				mainEntity.setExt21(BusinessEnum.BUSINESS_NO_TAX.code());
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
				return;
			}
			try {
				//调用采购配置服务
				MsGetGoodsInfoRequest getGoodsInfoRequest = null;
				List<String> list = Lists.newArrayList();
				for(int i=0;i<result.size();i++) {
					getGoodsInfoRequest = new MsGetGoodsInfoRequest();
					// The short name is the text between the first two asterisks when the name
					// starts with one, else the text before the first: "*电子产品*手机" gives "电子产品",
					// "办公用品*笔" gives "办公用品".
					String taxShort = result.get(i).getCargoName().startsWith("*")?result.get(i).getCargoName().split("\\*")[1]:result.get(i).getCargoName().split("\\*")[0];
					getGoodsInfoRequest.setPurchaserGroupId(purchaserGroupId);
					getGoodsInfoRequest.setGoodsTaxShort(taxShort);
					// One goods lookup per detail line; only the first returned item's tax
					// business type is kept, and lines with no result add nothing.
					MsListGoodsInfoResponse response = goodsClient.getGoodsInfo(getGoodsInfoRequest);
					//查询出来的业务类型
					if (response != null && com.calnelor.xplatframework.model.Response.OK.equals(response.getCode()) && !CommonUtils.isEmpty(response.getResult())) {
						String taxBusinessType = response.getResult().get(0).getTaxBusinessType();
						list.add(taxBusinessType);
					}
				}
				// With no type found for any line the group is treated as not having maintained
				// its tax classes.
				if (CollectionUtils.isNotEmpty(list)){
					//判断发票明细对应的税收分类是否有经营性质，没有经营性的赋值成无业务不传
					List<String> strList = list.stream().filter(x -> (x.contains("经营性") && !x.contains("非经营性"))).collect(Collectors.toList());
					// A type counts as operating only when it contains 经营性 and not 非经营性, so "非经营性"
					// alone is excluded even though it contains 经营性.
					if (CollectionUtils.isEmpty(strList)){
						//购方集团已维护税收分类，但无经营性的标签无业务不传
						mainEntity.setExt21(BusinessEnum.BUSINESS_NO_SEND.code());
					}else {
						//有业务需要传
						mainEntity.setExt21(BusinessEnum.BUSINESS.code());
					}
				}else {
					//购方集团未维护税收分类待维护
					mainEntity.setExt21(BusinessEnum.BUSINESS_TAX_NO_MAINTAIN.code());
				}
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
			} catch (Exception e) {
				// Any exception in the lookups is printed and swallowed, and ext21 is then not
				// written.
				e.printStackTrace();
			}
		} else {
			//没有查询到明细默认为待查询
			mainEntity.setExt21(BusinessEnum.BUSINESS_WAIT_SEND.code());
			// Reached when the detail query fails or returns nothing, writing BUSINESS_WAIT_SEND.
			pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
		}

	}

	/**
	 * 触发发票原始文件类型判断
	 * @param invoiceId
	 */
	@Transactional(rollbackFor = Exception.class)
	public void triggerOriginFile(Long invoiceId) {
		logger.info("触发发票源文件类型判断，发票id:{}", invoiceId);
		PimInvoiceMainEntity invoiceMainEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
		if (invoiceMainEntity == null) {
			logger.warn("触发发票源文件类型判断--查询发票失败,invoiceId[{}]", invoiceId);
			return;
		}
		PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
		updateEntity.setId(invoiceId);
		// An empty pdfUrl gives DEFAULT, a URL containing the PDF enum's message text gives PDF,
		// and any other non-empty URL is taken as OFD.
		if(StringUtils.isEmpty(invoiceMainEntity.getPdfUrl())){
			updateEntity.setOriginFile(OriginFileEnum.DEFAULT.getCode());
		}else if (invoiceMainEntity.getPdfUrl().contains(OriginFileEnum.PDF.getMsg())) {
			updateEntity.setOriginFile(OriginFileEnum.PDF.getCode());
		}else {
			updateEntity.setOriginFile(OriginFileEnum.OFD.getCode());
		}
		pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
	}
}
