/*
 * Provides a single handler, getSysCodeResponse, that returns a fixed success response; the class
 * is a Spring service extending BaseService and holds injected DAO, messaging, Redis, logging and
 * query collaborators.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetSysCodeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetSysCodeResponse;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSyscodeDao;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimSyscodeService extends BaseService {

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimQueryService pimQueryService;

    /**
     * The request argument is not read: every call builds a new response whose only fields set are
     * code Response.OK and the message "成功" (success).
     */
    public MsPimInvoiceGetSysCodeResponse getSysCodeResponse(MsPimInvoiceGetSysCodeRequest sysCodeRequest) {
        MsPimInvoiceGetSysCodeResponse response = new MsPimInvoiceGetSysCodeResponse();
        response.setCode(Response.OK);
        response.setMessage("成功");
        return response;
    }
}
