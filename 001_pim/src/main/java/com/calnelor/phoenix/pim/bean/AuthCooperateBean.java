package com.calnelor.phoenix.pim.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok supplies accessors, equals and hashCode over every field. Amounts, rates and dates stay
 * as text, so nothing here checks their format, and the Integer status fields may be null.
 */
@Data
public class AuthCooperateBean implements Serializable {




    private String invoiceNo ;  //发票号码
    private String invoiceCode ;  //发票代码
    private String invoiceType ;  //发票类型
    private String paperDrewDate ;  //开票日期
    private String purchaserTaxNo ;  //购方税号
    private String purchaserName ;  //购方名称
    private String sellerTaxNo ;  //销方税号
    private String sellerName ;  //销方名称
    private String amountWithoutTax ;  //金额
    private String taxAmount ;  //税额
    private String amountWithTax ;  //价税合计
    private String taxRate ;  //税率
    private String remark ;  //备注
    private Integer status ;  //状态
    private String authRequestUserName ;  //认证申请人
    private Integer authStatus ;  //认证状态
    private Integer authStyle ;  //认证方式
    private String authBussiDate ;  //认证完成时间
    private String authTaxPeriod ;  //认证所属期
    private String authRemark ;  //认证备注
    private String checkTime ;  //勾选时间
    private String effectiveTaxAmount ;  //有效抵扣税额
    private Integer authUse ;  //认证用途
    private String customerNo ;  //租户号


}
