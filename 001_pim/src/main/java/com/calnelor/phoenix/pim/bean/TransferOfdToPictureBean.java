/*
 * Input for an OFD-to-picture transfer: the OFD encode text, plus format and ratio defaulting to
 * "png" and "5".
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

@Data
public class TransferOfdToPictureBean {

    /**
     * OFD文件编码
     **/
    private String ofdEncode;
    /**
     * 儲存圖片格式，默認PNG
     **/
    private String imageFormat = "png";
    /**
     * 縮放等級
     **/
    private String ratio = "5";
}
