/*
 * Wraps one custom-export invoice download for a thread pool. call() passes the stored download
 * entity and export request to PimQueryService.handleDownloadCustomExport, brackets the call with
 * start and finish log lines, and returns the service's boolean as the task result.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.service.PimQueryService;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载发票自定义导出执行器
 */
public class PimDownloadCustomExportCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimDownloadCustomExportCallable.class);

    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadCustomExportRequest customExportRequest;
    private PimQueryService pimQueryService;

    /**
     * The constructor only stores references, so nothing runs until the executor invokes call();
     * the entity and request must be complete before the task is submitted.
     */
    public PimDownloadCustomExportCallable(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadCustomExportRequest customExportRequest, PimQueryService pimQueryService) {
        this.downloadEntity = downloadEntity;
        this.customExportRequest = customExportRequest;
        this.pimQueryService = pimQueryService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理发票自定义导出下载执行开始,downloadEntity:{}", downloadEntity);
        // There is no try/catch here, so an exception from the service propagates out of call()
        // instead of being turned into false.
        isSuccess = pimQueryService.handleDownloadCustomExport(downloadEntity, customExportRequest);
        logger.info("***********通过线程池处理发票自定义导出下载执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess, System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
