package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 缴款凭证信息
 */
@Data
public class CoveringWarrant {

   /**
    * 缴款凭证号码
    * */
   private String taxBillNo;

   /**
    * 抵扣月份
    * */
   private String deductionMonth;

   /**
    * 有效金额
    * */
   private BigDecimal effectiveAmount;

   /**
    * 开具日期
    * */
   private String issuingDate;
}
