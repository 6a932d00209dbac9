package com.calnelor.phoenix.pim.service;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceFreezeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceLoseRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRetreatRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimFreezeStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimLoseStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerViewImageFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.xplatdata.base.BaseEntity;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Status operations on invoices. Each single-invoice method builds one example that excludes the
 * target state. It counts or loads rows through that example, checks the user ID, then runs a
 * selective update through the same example and writes a history row. The batch verify follows a
 * different pattern.
 */
@Service
public class PimOperateService extends BaseService {

    private final static Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceHistoryDao pimInvoiceHistoryDao;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;

    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    CooperationService cooperationService;

    @Autowired
    PimConfigItemService pimConfigItemService;

    @Autowired
    SalesbillClient salesbillClient;

    @Autowired
    MatchClient matchClient;

    @Autowired
    TransactionalEventService transactionalEventService;


    /**
     * 发票查验
     */
    public MsPimInvoiceMultiResponse verify(MsPimInvoiceVerifyRequest request) {
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        List<Long> invoiceIdList = request.getInvoiceIds();
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }

        if (null == request.getVeriUserId()) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdIn(invoiceIdList);
        List<PimInvoiceMainEntity> invoiceMainEntityList = pimInvoiceMainDao.selectByExample(invoiceExample);

        // Invoices already in verification get a fail entry with a reason, and only the rest are
        // validated. Validation failures are put into this map afterwards, so it has to stay a
        // mutable map. IDs not found in the table get no entry at all.
        Map<Long, String> verifyFailMap = invoiceMainEntityList.stream().filter(r -> r.getVeriStatus().equals(PimVeriStatusEnum.IN_VERIFY.code())).collect(Collectors.toMap(BaseEntity::getId, r -> "查验中不能再发起"));
        List<PimInvoiceMainEntity> sendVerifyList = invoiceMainEntityList.stream().filter(r -> !verifyFailMap.containsKey(r.getId())).collect(Collectors.toList());

        sendVerifyList.stream().forEach(r->{
            PimValidBean validBean = new PimValidBean();
            validBean.addField(new PimValidField("发票代码", r.getInvoiceCode(), 5));
            validBean.addField(new PimValidField("发票号码", r.getInvoiceNo(), 5));
            validBean.addField(new PimValidField("开票日期", r.getPaperDrewDate(), 5));
            String validResult = validBean.valid();
            if(!"OK".equals(validResult)){
                // verify is not annotated @Transactional, so this history row is written per
                // rejected invoice as the loop runs.
                addOperateInvoiceHistory(r.getId(), 8, 1, request.getVeriUserId(), request.getVeriUserName(), "查验校验失败：" + validResult);
                verifyFailMap.put(r.getId(), validResult);
            }
        });

        // The full selected list is passed on, not sendVerifyList. Which invoices were rejected,
        // and why, is carried only by verifyFailMap.
        pimExternalService.batchSendVerify(invoiceMainEntityList, request, verifyFailMap);

        // totalNum counts the requested IDs, including any not found. OK here means only that
        // sending started; the message points to the message centre for send failures.
        return response.code(Response.OK).message("发票发送查验中，发送查验失败信息稍后请通过消息中心查看").totalNum(invoiceIdList.size());
    }



    /**
     * 红冲发票
     */
    @Transactional
    public MsPimInvoiceMultiResult red(Long invoiceId, MsPimInvoiceRedRequest request){
        // Every early return happens before anything is written. The history row comes only after
        // a successful update and in the same transaction, so an exception while writing it rolls
        // back the status change.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andRedStatusEqualTo(0);

        // The same example, limited to redStatus 0, guards both this count and the update below,
        // so only a row that is still unreversed can change. A count of 0 means the ID is missing
        // or already reversed, and both cases are reported as a repeat.
        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复红冲操作");
        }

        // The state check runs before the user check, so a repeated request without a user ID is
        // reported as a repeat.
        if(request.getRedUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setRedStatus(1);
        invoiceEntity.setRedTime(new Date());

        // Fewer than one updated row means the row left the matching state between the count and
        // this update.
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 6, 1, request.getRedUserId(), request.getRedUserName(), request.getRedRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }


    /**
     * 撤销退票
     */
    @Transactional
    public MsPimInvoiceMultiResult unRetreat(Long invoiceId, MsPimInvoiceRetreatRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        // The remark is validated even on undo, because it overwrites the stored retreat remark
        // below.
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // Matches every retreat status other than NOT_RETREAT, so undo works from any retreated
        // state.
        invoiceExample.or().andIdEqualTo(invoiceId).andRetreatStatusNotEqualTo(PimRetreatStatusEnum.NOT_RETREAT.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getRetreatUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setRetreatStatus(PimRetreatStatusEnum.NOT_RETREAT.code());
        // Undo also resets the seller image flag to DEFAULT, replacing the value that retreat took
        // from the request.
        invoiceEntity.setSellerViewImageFlag(PimSellerViewImageFlagEnum.DEFAULT.code());
        invoiceEntity.setRetreatRemark(request.getRetreatRemark());
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 17, 1, request.getRetreatUserId(), request.getRetreatUserName(), request.getRetreatRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *退票
     */
    @Transactional
    public MsPimInvoiceMultiResult retreat(Long invoiceId, MsPimInvoiceRetreatRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andRetreatStatusNotEqualTo(PimRetreatStatusEnum.RETREAT.code());

        // Unlike the other operations, the row is loaded here because its auth status is needed.
        // Null means the ID is missing or already retreated.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if(invoiceEntity == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getRetreatUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        int authStatus = invoiceEntity.getAuthStatus();
        // Only invoices in authentication are refused; every other auth status may be retreated.
        if(authStatus == PimAuthStatusEnum.IN_AUTH.code().intValue()){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("认证中不可退票");
        }

        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setRetreatStatus(PimRetreatStatusEnum.RETREAT.code());
        // Taken straight from the request. With a selective update a null flag leaves the stored
        // value unchanged.
        invoiceEntityU.setSellerViewImageFlag(request.getSellerViewImageFlag());
        invoiceEntityU.setRetreatRemark(request.getRetreatRemark());

        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 16, 1, request.getRetreatUserId(), request.getRetreatUserName(), request.getRetreatRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *撤销遗失
     */
    @Transactional
    public MsPimInvoiceMultiResult unLose(Long invoiceId, MsPimInvoiceLoseRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // Matches every lose status other than NOT_LOSE, so undo works from any lost state.
        invoiceExample.or().andIdEqualTo(invoiceId).andLoseStatusNotEqualTo(PimLoseStatusEnum.NOT_LOSE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getLoseUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        // Only the lose status changes. The remark is not validated and goes only into the history
        // row.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.NOT_LOSE.code());

        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 15, 1, request.getLoseUserId(), request.getLoseUserName(), request.getLoseRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *遗失
     */
    @Transactional
    public MsPimInvoiceMultiResult lose(Long invoiceId, MsPimInvoiceLoseRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andLoseStatusNotEqualTo(PimLoseStatusEnum.LOSE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getLoseUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        // As with undo, only the status is written. The lose remark is kept in history alone.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.LOSE.code());

        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 14, 1, request.getLoseUserId(), request.getLoseUserName(), request.getLoseRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *撤销冻结
     */
    @Transactional
    public MsPimInvoiceMultiResult unFreeze(Long invoiceId, MsPimInvoiceFreezeRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andFreezeStatusNotEqualTo(PimFreezeStatusEnum.NOT_FREEZE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getFreezeUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // The selective update writes the ID too, but the example already pins it to invoiceId, so
        // the stored value stays the same.
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.NOT_FREEZE.code());
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 10, 1, request.getFreezeUserId(), request.getFreezeUserName(), request.getFreezeRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *冻结
     */
    @Transactional
    public MsPimInvoiceMultiResult freeze(Long invoiceId, MsPimInvoiceFreezeRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        // Freeze requires a remark that passes validation, while unFreeze passes its remark to
        // history unchecked.
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("冻结备注", request.getFreezeRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // Matches every freeze status other than FREEZE, so an invoice already frozen is reported
        // as a repeat.
        invoiceExample.or().andIdEqualTo(invoiceId).andFreezeStatusNotEqualTo(PimFreezeStatusEnum.FREEZE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getFreezeUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.FREEZE.code());
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 9, 1, request.getFreezeUserId(), request.getFreezeUserName(), request.getFreezeRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }


}
