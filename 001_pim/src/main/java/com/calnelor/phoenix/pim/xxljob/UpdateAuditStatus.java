/*
 * Scheduled job that refreshes the customs audit status of covering warrant records that are still
 * in the default status. It loads those rows, asks the customs facade for each row's audit result
 * by platform and tax bill number, and parses the returned XML. It writes back only when the
 * status differs from the stored one. One token serves the whole run.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.pim.bean.GetCustomsPaymentBookAuditResponse;
import com.calnelor.phoenix.pim.client.CustomsBillFacade;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.enums.CoveringWarrantAuditStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.xplatframework.v2.common.utils.XmlUtil;
import com.calnelor.xplatsecurity.util.JsonUtils;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@JobHandler(value="UpdateAuditStatusJobHandler")
@Component
public class UpdateAuditStatus extends IJobHandler {
    @Autowired
    private OpenapiTools openapiTools;
    @Autowired
    private PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;
    @Autowired
    private CustomsBillFacade customsBillFacade;

    /**
     * 获取海关稽核状态定时任务
     */
    @Override
    public ReturnT<String> execute(String param) throws Exception {
        log.info("海关出口稽核状态更新定时任务开始");
        // Any exception, including one from getting the token, is logged and the job reports FAIL.
        // A failure on one record skips all later records of that run.
        try {
            String accessToken = openapiTools.getAccessToken();
            PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample = new PimInvoiceCoveringWarrantExample();
            PimInvoiceCoveringWarrantExample.Criteria criteria = pimInvoiceCoveringWarrantExample.createCriteria();
            // Only rows still in the DEFAULT audit status are checked, so rows that already hold
            // an audit result are never queried again.
            criteria.andAuditStatusEqualTo(CoveringWarrantAuditStatusEnum.DEFAULT.code());
            List<PimInvoiceCoveringWarrantEntity> pimInvoiceCoveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(pimInvoiceCoveringWarrantExample);
            Integer preAuditStatus = null;
            PimInvoiceCoveringWarrantEntity coveringWarrantEntity = null;
            for(PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity : pimInvoiceCoveringWarrantEntities){
                // The tax bill number is the charge number sent to the facade, so rows without one
                // cannot be looked up.
                if(StringUtils.isEmpty(pimInvoiceCoveringWarrantEntity.getTaxBillNo())){
                    continue;
                }
                // The query matched on the DEFAULT code, so this value is never null and the
                // equals call below is safe to make.
                preAuditStatus = pimInvoiceCoveringWarrantEntity.getAuditStatus();
                coveringWarrantEntity = getPaymentBookAuditInfo(pimInvoiceCoveringWarrantEntity,pimInvoiceCoveringWarrantEntity.getPlatFormNo(),pimInvoiceCoveringWarrantEntity.getTaxBillNo(),accessToken);
                // A null result means the response held no result entries, and the row is left
                // untouched.
                if(null != coveringWarrantEntity && !preAuditStatus.equals(coveringWarrantEntity.getAuditStatus())){
                    pimInvoiceCoveringWarrantDao.updateByPrimaryKeySelective(coveringWarrantEntity);
                }
            }
            log.info("海关出口稽核状态更新定时任务结束");
        }catch (Exception e){
            log.error("获取海关稽核状态异常",e);
            return FAIL;
        }

        return SUCCESS;
    }

    /**
     * Builds an update entity for one row from the facade's audit response. The source entity
     * supplies only its id, while platformNo and chargeNum select the record at customs.
     */
    private PimInvoiceCoveringWarrantEntity getPaymentBookAuditInfo(PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity,String platformNo,String chargeNum,String token){
        // A fresh entity carrying only the id keeps the selective update to the id plus whatever
        // audit fields are set below.
        PimInvoiceCoveringWarrantEntity coveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();
        coveringWarrantEntity.setId(pimInvoiceCoveringWarrantEntity.getId());
        Map auditResult = customsBillFacade.getCustomsPaymentBookAuditStatus(platformNo, chargeNum, token);
        Object code = auditResult.get("code");
        String auditXml=(String) auditResult.get("result");
        // The code goes through String.valueOf, so both 200 and "200" pass; a non-numeric code
        // throws NumberFormatException, which execute catches.
        if(null != code && Integer.parseInt(String.valueOf(code)) == 200 && StringUtils.isNotBlank(auditXml)){
            GetCustomsPaymentBookAuditResponse response = XmlUtil.xmlToBean(auditXml, GetCustomsPaymentBookAuditResponse.class);
            if(response == null || 0 == response.getResult().size()){
                return null;
            }
            log.info("platForm:{},chargeNum:{},拿到的稽核结果xml为:{}",platformNo,chargeNum, JsonUtils.writeObjectToJson(response));
            // Only the first result and its first audit entry are used; any others are ignored.
            GetCustomsPaymentBookAuditResponse.Result result = response.getResult().get(0);
            List<GetCustomsPaymentBookAuditResponse.Result.Audit> audits = result.getAudit();

            if(null != audits && audits.size() > 0){
                GetCustomsPaymentBookAuditResponse.Result.Audit auditObj = audits.get(0);
                // The audit status arrives as text; if it is not numeric, the parse throws and the
                // run is ended by execute's catch.
                coveringWarrantEntity.setAuditStatus(Integer.parseInt(auditObj.getAuditStatus()));
                coveringWarrantEntity.setAuditRemark(auditObj.getAuditMsg());
                log.info("chargeNum:{},获取到缴款书稽核结果,缴款书对象内容:{}",chargeNum,coveringWarrantEntity);
            }
        }

        // If the code is not 200, the XML is blank or there are no audits, the entity carries only
        // its id and no audit status.
        return coveringWarrantEntity;
    }
}
