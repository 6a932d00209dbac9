/*
 * Wraps one invoice image attachment download so it can run on a thread pool. call() hands the
 * download entity and request to PimQueryService.handleDownloadAttachImages, logs the start and
 * the elapsed time, and returns the service's result as the task's outcome.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.service.PimQueryService;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载发票影像附件执行器
 */
public class PimDownloadAttachImagesCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimDownloadAttachImagesCallable.class);

    /**
     * The download record and request are captured at construction and passed unchanged to the
     * service when the task runs.
     */
    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadAttachImagesRequest imagesRequest;
    private PimQueryService pimQueryService;

    public PimDownloadAttachImagesCallable(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadAttachImagesRequest imagesRequest, PimQueryService pimQueryService) {
        this.downloadEntity = downloadEntity;
        this.imagesRequest = imagesRequest;
        this.pimQueryService = pimQueryService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        // Elapsed time is wall-clock milliseconds; for example, a start of 1000 and an end of 1350
        // logs costTime[350].
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理发票影像附件下载执行开始,downloadEntity:{}", downloadEntity);
        isSuccess = pimQueryService.handleDownloadAttachImages(downloadEntity, imagesRequest);
        logger.info("***********通过线程池处理发票影像附件下载执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess, System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
