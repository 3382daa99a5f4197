/*
 * Fills the sheet of an ExportDataInfo from its row maps and its additional maps. writeRow writes
 * one spreadsheet row per call, and the running row index is threaded through every call.
 */
package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.springframework.stereotype.Component;

/** Writes any report as a table: a header row from the row keys, the rows, then each additional map under its title. */
@Component
public class TableExportReportProcessor implements IExportReportProcessor {

  /**
   * Returns true for every report type, including null.
   */
  @Override
  public boolean isValidReportType(AutoReportInfo.ReportType reportType) {
    return true;
  }

  @Override
  public void renderReport(ExportDataInfo exportDataInfo) {
    final XSSFSheet sheet = exportDataInfo.getSheet();
    final List<Map<String, Object>> data = exportDataInfo.getData();
    int rowIndex = 0;
    // The header comes from the first row's keys, so every row is expected to share that key
    // order. An empty data list writes no header.
    if (!data.isEmpty()) {
      rowIndex = writeRow(sheet, rowIndex, data.get(0).keySet());
    }
    for (Map<String, Object> row : data) {
      rowIndex = writeRow(sheet, rowIndex, row.values());
    }
    for (Map.Entry<ExportDataInfo.AdditionalDataType, Object> additional : exportDataInfo.getAdditionalData().entrySet()) {
      // rowIndex + 1 leaves one blank row before each section title, which is the enum constant's
      // name.
      rowIndex = writeRow(sheet, rowIndex + 1, List.of(additional.getKey().name()));
      // Each additional value is cast to a Map. Each entry fills two cells, key first, then value.
      for (Map.Entry<?, ?> item : ((Map<?, ?>) additional.getValue()).entrySet()) {
        rowIndex = writeRow(sheet, rowIndex, List.of(item.getKey(), item.getValue()));
      }
    }
  }

  /**
   * Writes values left to right from column 0 and returns the next free row index. Numbers become
   * numeric cells, booleans become boolean cells, and other objects become their toString text. A
   * null value leaves the cell created but empty.
   */
  private int writeRow(XSSFSheet sheet, int rowIndex, Collection<?> values) {
    final XSSFRow row = sheet.createRow(rowIndex);
    int column = 0;
    for (Object value : values) {
      final XSSFCell cell = row.createCell(column++);
      if (value instanceof Number) {
        cell.setCellValue(((Number) value).doubleValue());
      } else if (value instanceof Boolean) {
        cell.setCellValue((Boolean) value);
      } else if (value != null) {
        cell.setCellValue(value.toString());
      }
    }
    return rowIndex + 1;
  }
}
