package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.xplatframework.service.BaseService;

/**
 * 发票同步处理服务父类
 */
public abstract class PimSyncBaseService extends BaseService {

    /**
     * 回复发票同步结果：更新回复表状态，非补偿时发送MQ回复
     */
    public abstract boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp);

    /**
     * 发送发票同步结果MQ消息
     */
    public abstract void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse);
}
