/*
 * Row of the timesheet_entry table: the hours one employee logged on a project activity starting
 * at startTime, flagged billable or not; reports filter on startTime and sum the hours.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("timesheet_entry")
public class TimesheetEntryModel {
  @Id
  private Long id;
  private Long employeeId;
  private String projectName;
  private String activity;
  private String skill;
  private boolean billable;
  private LocalDateTime startTime;
  private Double hours;
}
