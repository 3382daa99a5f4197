/*
 * Exposes two GET endpoints under /reports that pass the report name, the period and the team and
 * employee filters to the export service. One returns the report rows as JSON; the other returns
 * the same report as an XLSX download. Both bind startDate and endDate as ISO date-times.
 */
package com.fs.ps.app.application.controller;

import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.report.ReportResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/reports")
public class ReportController {

  /**
   * Content type of the workbook download, parsed once when the class loads.
   */
  private static final MediaType XLSX = MediaType.parseMediaType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

  @Autowired
  private IExportService exportService;

  /**
   * An absent userTeamIds or employeeIds parameter binds to an empty list through the empty
   * default, not to null.
   */
  @GetMapping("/{reportCodeOrName}")
  public Mono<ReportResponse> getReportData(@PathVariable String reportCodeOrName,
      @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime startDate,
      @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime endDate,
      @RequestParam(defaultValue = "") List<Long> userTeamIds, @RequestParam(defaultValue = "") List<Long> employeeIds) {
    return exportService.getReportData(reportCodeOrName, startDate, endDate, userTeamIds, employeeIds);
  }

  @GetMapping("/{reportCodeOrName}/export")
  public Mono<ResponseEntity<byte[]>> exportXLS(@PathVariable String reportCodeOrName,
      @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime startDate,
      @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime endDate,
      @RequestParam(defaultValue = "") List<Long> userTeamIds, @RequestParam(defaultValue = "") List<Long> employeeIds) {
    // The export stream is read fully into a byte array for the body. The file name is the path
    // segment with .xlsx appended, so /reports/X/export downloads X.xlsx.
    return exportService.exportXLS(reportCodeOrName, startDate, endDate, userTeamIds, employeeIds)
        .map(stream -> ResponseEntity.ok().contentType(XLSX)
            .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + reportCodeOrName + ".xlsx\"")
            .body(stream.readAllBytes()));
  }
}
