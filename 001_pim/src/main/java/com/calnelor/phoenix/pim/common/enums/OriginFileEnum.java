package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 发票源文件类型枚举类
 * </p>
 * msg is the file suffix looked for in pdfUrl (case-sensitive). Codes:
 * DEFAULT 0 (no file), PDF 1, OFD 2.
 */
public enum OriginFileEnum {
    DEFAULT(0, ""),
    PDF(1, "pdf"),
    OFD(2, "ofd");

    private final Integer code;
    private final String msg;

    OriginFileEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
