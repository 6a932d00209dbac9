// Stand-in for the in-house tools library: the success code of the tax-ware (OFD to picture) call.
// RESULT_SUCCESS = "1": success is 1 everywhere, and it is compared with the String code of
// TransferOfdToPictureResponse.
package com.calnelor.phoenix.tools.enums;

public enum TaxWareStatusEnum {
    /** 成功 */
    RESULT_SUCCESS("1");

    private final String value;

    TaxWareStatusEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
