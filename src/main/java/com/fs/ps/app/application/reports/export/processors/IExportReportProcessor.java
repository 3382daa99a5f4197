/*
 * Contract for renderers that draw a report's data into the sheet held by ExportDataInfo, chosen
 * by report type.
 */
package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

public interface IExportReportProcessor {

  boolean isValidReportType(AutoReportInfo.ReportType reportType);

  void renderReport(ExportDataInfo exportDataInfo);
}
