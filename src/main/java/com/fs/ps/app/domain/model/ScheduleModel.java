/*
 * Row of the schedule table describing a recurring report job: whether it is enabled, how many
 * minutes separate runs, when it last ran and when it runs next, and which report to build.
 * isExecutable decides whether a run is due. AutoReportInfo names the report type and the teams or
 * employees the report covers, and the R2DBC converters write it through JsonUtils. ReportType
 * resolves the report names used in request paths.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("schedule")
public class ScheduleModel {

  @Id
  private Long id;
  private String name;
  private boolean enabled;
  /**
   * A run leaves nextExecutionTime this many minutes after lastExecutionTime; a value of 60 gives
   * a one-hour gap.
   */
  private Long intervalMinutes;
  private LocalDateTime nextExecutionTime;
  private LocalDateTime lastExecutionTime;
  private AutoReportInfo autoReportInfo;

  /**
   * A run is due when no next time is set or that time is now or past; a time equal to now counts
   * as due, since only a strictly later time blocks it.
   */
  public boolean isExecutable() {
    return Objects.isNull(nextExecutionTime) || !nextExecutionTime.isAfter(LocalDateTime.now());
  }

  @Data
  @Builder(toBuilder = true)
  @NoArgsConstructor
  @AllArgsConstructor
  public static class AutoReportInfo {
    private ReportType reportType;
    private List<Long> userTeamIds;
    private List<Long> employeeIds;

    @Getter
    public enum ReportType {
      DEFAULT("Billable and Non Billable by Start Date", "DF"),
      FORMAT_3("Billable and Non Billable by Assignee", "F3"),
      PROJECT_DETAILS_BY_SKILLS("Project Details by Skills", "PDS"),
      EMPLOYEE_SITE_ACTIVITY("Employee Site Activity", "ESA"),
      EMPLOYEE_UTILIZATION("Employee Utilization", "EU"),
      MY_UTILIZATION("My Utilization", "MU"),
      MY_TIMESHEET_DATA("My Timesheet Data", "MTD"),
      MY_TIMESHEET_DATA_DUMP("My Timesheet Data Dump", "MTDD"),
      PROJECT_15_PERCENTAGE("Project 15 Percentage", "P15"),
      PROJECT_COMPLETION("Project Completion", "PC"),
      RESOURCE_ALLOCATION("Resource Allocation", "RA"),
      EST_VS_ACTUAL_BY_DELIVERABLES_TASK_DATE("Estimate vs Actual by Deliverables Task Date", "EATD"),
      EST_VS_ACTUAL_BY_DELIVERABLES_ACTIVITY_DATE("Estimate vs Actual by Deliverables Activity Date", "EAAD"),
      WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY("Weekwise Employee Utilization Monthly", "WEUM"),
      WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE("Weekwise Employee Utilization Monthly ENE", "WEUME"),
      WEEKLY_PO_ESTIMATION("Weekly PO Estimation", "WPE"),
      WEEKLY_PROJECT_HOURS("Weekly Project Hours", "WPH"),
      TIME_SHEET_DUMP("Timesheet Dump", "TSD"),
      UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY("Utilization by Employee by Project Category", "UEPC"),
      UTILIZATION_BY_EMPLOYEE_BY_SKILLS("Utilization by Employee by Skills", "UES");

      private final String typeName;
      private final String code;
      private final String fileName = null;
      private final int sheetNumber = 0;

      ReportType(String typeName, String code) {
        this.typeName = typeName;
        this.code = code;
      }

      /**
       * Matches constant name, display name or code without regard to case and takes the first
       * match in declaration order, so "eu", "time_sheet_dump" and "Project Details by Skills" all
       * resolve; no match, or null, gives null.
       */
      public static ReportType typeFromNameOrCode(String nameOrCode) {
        return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(nameOrCode)
            || type.typeName.equalsIgnoreCase(nameOrCode) || type.code.equalsIgnoreCase(nameOrCode)).findFirst().orElse(null);
      }
    }
  }
}
