/*
 * Lists where an invoice record came from (seller side, tax verification or ledger, image
 * recognition, outer interface), each with an integer code and a Chinese label.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 发票来源枚举类
 * </p>
 *
 */
public enum PimOriginEnum {

    SELLER_DIRECT(11, "销方直连"),
    SELLER_EXTRACT(12, "销方抽取"),
    SELLER_MANUAL(13, "销方手工回填"),
    VERIFY(21, "国税验真"),
    AUTH(22, "国税底账"),
    RECOGNIZE(31, "影像识别"),
    GX_RECOGNIZE(32, "国信识别"),
    OUTER_INTERFACE(33, "外部接口"),
    /**
     * Each compensation origin's code is its base origin's code plus 10000, e.g. 10011 = 11 +
     * 10000 for SELLER_DIRECT; GX_RECOGNIZE (32) and OUTER_INTERFACE (33) have no such
     * counterpart.
     */
    SELLER_DIRECT_MAKEUP(10011, "销方直连补偿"),
    SELLER_EXTRACT_MAKEUP(10012, "销方抽取补偿"),
    SELLER_MANUAL_MAKEUP(10013, "销方手工回填补偿"),
    VERIFY_MAKEUP(10021, "国税验真补偿"),
    AUTH_MAKEUP(10022, "国税底账补偿"),
    RECOGNIZE_MAKEUP(10031, "影像识别补偿");

    private final Integer code;
    private final String msg;

    PimOriginEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
