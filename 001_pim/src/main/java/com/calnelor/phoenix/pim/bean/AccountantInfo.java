/*
 * Holds one voucher's fields, all strings except the BigDecimal tax total; Lombok's @Data
 * generates getters, setters, equals, hashCode and toString over every field.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AccountantInfo {

	/**
	 * 凭证号
	 */
	private String accountantNo;
	/**
	 * 会计年度
	 */
	private String accountantYear;
	/**
	 * 总税额
	 */
	private BigDecimal totalTaxAmount;
	/**
	 * 公司代码
	 */
	private String companyCode;
	/**
	 * 部门
	 */
	private String section;
	/**
	 * 记账期间
	 */
	private String chargeUpPeriod;
	/**
	 * 税码
	 */
	private String taxCode;
	/**
	 * 分配
	 */
	private String assignment;
	/**
	 * 原始单号
	 */
	private String reText;

}
