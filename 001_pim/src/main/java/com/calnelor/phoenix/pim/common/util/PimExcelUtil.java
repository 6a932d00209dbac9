/*
 * Writes string rows into a new sheet of a streaming workbook that the caller supplies, and
 * returns that same workbook. Several sheets can be added in turn before the caller writes it out.
 * Header names and alignments are matched to columns by position.
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Excel 导出工具（POI 流式工作簿）
 */
public final class PimExcelUtil {

    private PimExcelUtil() {
    }

    /**
     * 在工作簿中新增一个 sheet：首行为表头，其后每个 String[] 为一行；alignList 为各列的 HorizontalAlignment 名称
     */
    public static SXSSFWorkbook createSXSSFWorkbook(String sheetName, List<String> nameList, List<String> alignList,
                                                    List<String[]> contentList, SXSSFWorkbook workbook) {
        Sheet sheet = workbook.createSheet(sheetName);
        Font font = workbook.createFont();
        font.setBold(true);
        CellStyle headStyle = workbook.createCellStyle();
        headStyle.setFont(font);
        headStyle.setAlignment(HorizontalAlignment.CENTER);
        // One style per column is built once and reused by every data cell in that column, so the
        // number of styles does not grow with the number of rows.
        CellStyle[] styles = new CellStyle[nameList.size()];
        Row head = sheet.createRow(0);
        for (int i = 0; i < nameList.size(); i++) {
            Cell cell = head.createCell(i);
            cell.setCellStyle(headStyle);
            cell.setCellValue(nameList.get(i));
            // The width unit is 1/256 of a character, so every column is 20 characters wide.
            sheet.setColumnWidth(i, 20 * 256);
            styles[i] = workbook.createCellStyle();
            // alignList must hold at least nameList.size() entries, each a HorizontalAlignment
            // name such as CENTER; otherwise get or valueOf throws.
            styles[i].setAlignment(HorizontalAlignment.valueOf(alignList.get(i)));
        }
        for (int r = 0; r < contentList.size(); r++) {
            Row row = sheet.createRow(r + 1);
            String[] contents = contentList.get(r);
            // A row longer than nameList runs past the styles array and throws
            // ArrayIndexOutOfBoundsException; a shorter row leaves its trailing cells absent.
            for (int i = 0; i < contents.length; i++) {
                Cell cell = row.createCell(i);
                cell.setCellStyle(styles[i]);
                cell.setCellValue(contents[i]);
            }
        }
        return workbook;
    }
}
