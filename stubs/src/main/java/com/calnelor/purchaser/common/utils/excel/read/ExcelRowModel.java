// Stand-in for the in-house purchaser common library: base class of the rows read from Excel.
package com.calnelor.purchaser.common.utils.excel.read;

public class ExcelRowModel {
}
