/*
 * Holds an invoice's code and number with turn-out fields, org ids and group id; boxed fields stay
 * null until set.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class TurnOutBean {
    private String invoiceNo;
    private String invoiceCode;
    private Integer turnOutStatus;
    private String turnOutPeriod;
    private Integer turnOutType;
    private String turnOutAmount;
    private List<Long> orgIdList;
    private Long groupId;
}
