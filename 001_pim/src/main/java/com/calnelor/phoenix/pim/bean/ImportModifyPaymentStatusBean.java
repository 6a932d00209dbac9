/*
 * Describes one spreadsheet row for importing invoice payment updates, mapping each column header
 * to a string field checked by bean validation annotations. Every value stays a string, so format
 * rules are regular expressions rather than type conversions.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.purchaser.common.utils.excel.read.ExcelHeader;
import com.calnelor.purchaser.common.utils.excel.read.ExcelRowModel;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.validator.constraints.Length;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImportModifyPaymentStatusBean extends ExcelRowModel {
    @ExcelHeader(value = "发票号码")
    @NotEmpty(message = "发票号码不可为空")
    @Pattern(regexp = "^\\d{8}$", message = "发票号码格式错误")
    private String invoiceNo;

    @ExcelHeader(value = "发票代码")
    @NotEmpty(message = "发票代码不可为空")
    @Pattern(regexp = "^\\d{10}$|^\\d{12}$", message = "发票代码格式错误")
    private String invoiceCode;

    @ExcelHeader(value = "销方公司名称")
    @Length(max = 50, message = "名称长度不能超过50个字符")
    private String sellerName;

    @ExcelHeader(value = "付款日期")
    @NotEmpty(message = "付款日期不可为空")
    //yyyyMMdd，校验闰年，2月30日、2月31日不合法
    @Pattern(message = "付款日期格式错误", regexp = "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$")
    private String paymentDate;

    @ExcelHeader(value = "付款金额")
    @NotEmpty(message = "付款金额不可为空")
    @Pattern(message = "付款金额错误（付款金额不可为0，不可超过发票的含税金额，保留小数点后两位）",regexp = "^-?[0-9]{1,12}+(\\.[0-9]{1,2})?$")
    private String paymentAmount;
}
