/*
 * Carries one report run through the pipeline. It holds the period, the selection, the employee
 * and team lists used for lookups, the workbook and sheet to draw on, and the computed data and
 * additionalData. toBuilder lets each stage return an updated copy.
 */
package com.fs.ps.app.application.reports.export.dto;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

import java.time.LocalDateTime;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
public class ExportDataInfo {

  public enum AdditionalDataType { NON_BILLABLE_HOURS_MAP, NON_BILLABLE_ACTIVITY_INFO_MAP }

  private List<EmployeeResponse> allEmployees;
  private List<EmployeeResponse.UserTeamDetails> allUserTeamDetails;
  private XSSFWorkbook workBook;
  private XSSFSheet sheet;
  private LocalDateTime startDate;
  private LocalDateTime endDate;
  private List<Long> selectedUserTeamIds;
  private List<Long> selectedEmployeeIds;
  private AutoReportInfo.ReportType reportType;
  private List<Map<String, Object>> data;
  /**
   * Starts as an empty EnumMap even when built through the builder, so renderers can iterate it
   * without a null check.
   */
  @Builder.Default
  private Map<AdditionalDataType, Object> additionalData = new EnumMap<>(AdditionalDataType.class);
}
