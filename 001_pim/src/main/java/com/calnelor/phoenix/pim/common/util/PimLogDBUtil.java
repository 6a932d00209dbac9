/*
 * Persists and reads back message texts for four kinds of traffic through one DAO, one row per
 * message keyed by an id the caller supplies. Each save method builds a new entity with that id,
 * its kind code, the current time and the text, then inserts it. Any exception is logged and
 * turned into a false return. Each get method looks the row up by id alone and returns its text,
 * or null when the row is absent or the lookup throws, so a missing row and a failure look the
 * same to the caller.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 报文日志存取工具类.
 * All four message kinds (inbound request, inbound reply, outbound request, download) go into
 * the same table, with logFrom telling them apart: 1, 2, 3 and 4.
 */
@Component
public class PimLogDBUtil {

    private static final Logger logger = LoggerFactory.getLogger(PimLogDBUtil.class);

    /**
     * The only shared state of the class; each method makes one call on it and keeps nothing
     * between calls.
     */
    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;

    /**
     * 保存接口请求报文.
     *
     * @param inReqId 主键
     * @param msg 请求报文文本
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveInReqMsg(Long inReqId, String msg) {
        boolean result;
        try {
            PimInvoiceLogEntity invoiceLogEntity = new PimInvoiceLogEntity();
            // The key comes from the caller and is not generated here; if the insert throws, for
            // example on a reused id, the method returns false.
            invoiceLogEntity.setId(inReqId);
            // Kind code 1 marks an inbound request; it is written here but no get method checks
            // it.
            invoiceLogEntity.setLogFrom(1);
            // The timestamp is taken in the application at save time.
            invoiceLogEntity.setCreateTime(new Date());
            invoiceLogEntity.setLogJson(msg);
            pimInvoiceLogDao.insertSelective(invoiceLogEntity);
            // Reached only when the insert returned without throwing; whatever insertSelective
            // returns is ignored.
            result = true;
        } catch (Exception e) {
            logger.error("保存接口请求报文异常:{}", e);
            // Every exception ends here, including one from a missing DAO, so the caller sees only
            // false and never the cause.
            result = false;
        }
        return result;
    }


    /**
     * 获取接口请求报文.
     *
     * @param inReqId 主键
     * @return 接口请求报文文本
     */
    public String getInReqMsgById(Long inReqId) {
        String msg = null;
        try {
            // The lookup uses only the id, so a row saved by any save method under this id is
            // returned, whatever its kind code.
            PimInvoiceLogEntity invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inReqId);
            // A missing row leaves msg null, the same result as a failed lookup.
            if (invoiceLogEntity != null) {
                msg = invoiceLogEntity.getLogJson();
            }
            logger.info("从MongoDB获取接口请求报文,inReqId[{}],msg[{}]", inReqId, msg);
        } catch (Exception e) {
            logger.error("从MongoDB获取接口请求报文，异常", e);
        }
        return msg;
    }

    /**
     * 保存接口回复报文.
     *
     * @param inRespId 主键
     * @param msg 接口回复报文文本
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveInRespMsg(Long inRespId, String msg) {
        boolean result;
        try {
            logger.info("保存接口回复报文到MongoDB,inRespId[{}]", inRespId);
            PimInvoiceLogEntity invoiceLogEntity = new PimInvoiceLogEntity();
            invoiceLogEntity.setId(inRespId);
            // Kind code 2 marks an inbound reply.
            invoiceLogEntity.setLogFrom(2);
            invoiceLogEntity.setCreateTime(new Date());
            invoiceLogEntity.setLogJson(msg);
            pimInvoiceLogDao.insertSelective(invoiceLogEntity);
            result = true;
        } catch (Exception e) {
            logger.error("保存接口回复报文到MongoDB，异常", e);
            result = false;
        }
        return result;
    }

    /**
     * 获取接口回复报文.
     *
     * @param inRespId 主键
     * @return 接口回复报文文本
     */
    public String getInRespMsgById(Long inRespId) {
        String msg = null;
        try {
            // Same id-only lookup as getInReqMsgById; nothing checks that the row has kind code 2.
            PimInvoiceLogEntity invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inRespId);
            if (invoiceLogEntity != null) {
                msg = invoiceLogEntity.getLogJson();
            }
            logger.info("从MongoDB获取接口回复报文,inRespId[{}],msg[{}]", inRespId, msg);
        } catch (Exception e) {
            logger.error("从MongoDB获取接口回复报文，异常", e);
        }
        return msg;
    }


    /**
     * 保存下载报文.
     *
     * @param downloadId 下载ID
     * @param msg 下载报文
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveDownloadMsg(Long downloadId, String msg) {
        boolean result;
        try {
            // Unlike the other save methods, this one also logs the full message text before
            // inserting.
            logger.info("保存下载请求报文到MongoDB,downLoadId[{}]，,msg[{}]", downloadId, msg);
            PimInvoiceLogEntity invoiceLogEntity = new PimInvoiceLogEntity();
            invoiceLogEntity.setId(downloadId);
            // Downloads use kind code 4; 3 belongs to saveOutReqMsg.
            invoiceLogEntity.setLogFrom(4);
            invoiceLogEntity.setCreateTime(new Date());
            invoiceLogEntity.setLogJson(msg);
            pimInvoiceLogDao.insertSelective(invoiceLogEntity);
            result = true;
        } catch (Exception e) {
            logger.error("保存下载请求报文到MongoDB，异常", e);
            result = false;
        }
        return result;
    }

    /**
     * 获取下载报文.
     *
     * @param downloadId 下载ID
     * @return 下载报文
     */
    public String getDownloadMsgById(Long downloadId) {
        String msg = null;
        try {
            PimInvoiceLogEntity invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(downloadId);
            if (invoiceLogEntity != null) {
                msg = invoiceLogEntity.getLogJson();
            }
            logger.info("从MongoDB获取下载请求报文,downLoadId[{}],msg[{}]", downloadId, msg);
        } catch (Exception e) {
            logger.error("从MongoDB获取下载请求报文，异常", e);
        }
        return msg;
    }


    /**
     * 保存发送接口请求报文.
     *
     * @param outReqId 发送接口请求ID
     * @param msg 发送接口请求报文文本
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveOutReqMsg(Long outReqId, String msg) {
        boolean result;
        try {
            logger.info("保存发送接口请求报文到MongoDB,outReqId[{}]", outReqId);
            PimInvoiceLogEntity invoiceLogEntity = new PimInvoiceLogEntity();
            invoiceLogEntity.setId(outReqId);
            // Kind code 3 marks an outbound request.
            invoiceLogEntity.setLogFrom(3);
            invoiceLogEntity.setCreateTime(new Date());
            invoiceLogEntity.setLogJson(msg);
            pimInvoiceLogDao.insertSelective(invoiceLogEntity);
            result = true;
        } catch (Exception e) {
            logger.error("保存发送接口请求报文到MongoDB，异常", e);
            result = false;
        }
        return result;
    }

    /**
     * 获取发送接口请求报文.
     *
     * @param outReqId 发送接口请求ID
     * @return 发送接口请求报文
     */
    public String getOutReqMsgById(Long outReqId) {
        String msg = null;
        try {
            // Null comes back both when no row has this id and when the DAO throws.
            PimInvoiceLogEntity invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(outReqId);
            if (invoiceLogEntity != null) {
                msg = invoiceLogEntity.getLogJson();
            }
            logger.info("从MongoDB获取发送接口请求报文,outReqId[{}],msg[{}]", outReqId, msg);
        } catch (Exception e) {
            logger.error("从MongoDB获取发送接口请求报文，异常", e);
        }
        return msg;
    }

}
