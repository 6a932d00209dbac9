/*
 * Runs one invoice image download as a pooled task. call() forwards the stored download entity and
 * images request to PimQueryService.handleDownloadImages, logs the entity at the start and the
 * result with elapsed milliseconds at the end, and returns that result.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.service.PimQueryService;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载发票影像执行器
 */
public class PimDownloadImagesCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimDownloadImagesCallable.class);

    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadImagesRequest imagesRequest;
    private PimQueryService pimQueryService;

    /**
     * A null service is only noticed when call() runs, as a NullPointerException.
     */
    public PimDownloadImagesCallable(PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadImagesRequest imagesRequest, PimQueryService pimQueryService) {
        this.downloadEntity = downloadEntity;
        this.imagesRequest = imagesRequest;
        this.pimQueryService = pimQueryService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理发票影像下载执行开始,downloadEntity:{}", downloadEntity);
        isSuccess = pimQueryService.handleDownloadImages(downloadEntity, imagesRequest);
        logger.info("***********通过线程池处理发票影像下载执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess, System.currentTimeMillis() - startTime);
        // The returned value is always the service's result, because the initial true in isSuccess
        // is replaced before this point.
        return isSuccess;
    }
}
