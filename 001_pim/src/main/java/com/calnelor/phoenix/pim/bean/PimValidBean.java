/*
 * Gathers PimValidField checks in insertion order and reports the first failure: addField appends
 * and returns this for chaining, and valid() returns the first isValidOK() result that is not
 * "OK", or "OK" if none fails.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 字段校验结果类
 *
 */

public class PimValidBean {
    private List<PimValidField> validFieldList = new ArrayList<>();

    public PimValidBean addField(PimValidField validField) {
        validFieldList.add(validField);
        return this;
    }

    public List<PimValidField> getValidFieldList() {
        return validFieldList;
    }

    public void setValidFieldList(List<PimValidField> validFieldList) {
        this.validFieldList = validFieldList;
    }

    public String valid() {
        if (CollectionUtils.isEmpty(validFieldList)) {
            return "OK";
        }
        String validResult = null;
        for (PimValidField validField : validFieldList) {
            validResult = validField.isValidOK();
            // A null result is not "OK", so it ends the loop and null is returned; with results
            // OK, bad, x, valid() returns bad.
            if ("OK".equals(validResult)) {
                continue;
            } else {
                return validResult;
            }
        }
        return "OK";
    }
}
