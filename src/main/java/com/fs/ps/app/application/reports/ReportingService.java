/*
 * Turns the timesheet entries of a period into the row maps that the report and export paths
 * consume. Each public method takes an ExportDataInfo holding the period, the full employee and
 * team lists and the selection. It returns a toBuilder copy with data filled in, and for the two
 * detail reports additionalData too. Every path reads entries through getSelectedEntries, which
 * keeps only entries whose employee is known and selected. Rows are LinkedHashMaps built by row,
 * so the order of their keys is the column order.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo.AdditionalDataType;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.TimesheetEntryModel;
import com.fs.ps.app.domain.repository.TimesheetEntryRepository;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/** Builds the report rows from the timesheet entries of the selected employees and teams within the period. */
@Component
public class ReportingService {

  @Autowired
  private TimesheetEntryRepository timesheetEntryRepository;

  /**
   * Detail rows ordered by the start time stored under the date key.
   */
  public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByStartDate(ExportDataInfo exportDataInfo) {
    return getBillableAndNonBillable(exportDataInfo, Comparator.comparing(row -> (LocalDateTime) row.get("date")));
  }

  /**
   * Same detail rows, ordered by employee name.
   */
  public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByAssignee(ExportDataInfo exportDataInfo) {
    return getBillableAndNonBillable(exportDataInfo, Comparator.comparing(row -> (String) row.get("employee")));
  }

  /**
   * Sums hours per distinct project and skill pair. The key is a two-element list, so pairs
   * compare by value. The LinkedHashMap keeps pairs in order of first appearance, which is the
   * start time of their earliest entry. For example, entries of 3 and 2.5 hours on the same
   * project and skill give one row with hours 5.5.
   */
  public Mono<ExportDataInfo> getProjectUtilizationBySkills(ExportDataInfo exportDataInfo) {
    return getSelectedEntries(exportDataInfo, getEmployees(exportDataInfo)).map(entries -> exportDataInfo.toBuilder().data(entries.stream()
        .collect(Collectors.groupingBy(entry -> Arrays.asList(entry.getProjectName(), entry.getSkill()), LinkedHashMap::new,
            Collectors.summingDouble(TimesheetEntryModel::getHours)))
        .entrySet().stream().map(projectSkill -> row("project", projectSkill.getKey().get(0), "skill", projectSkill.getKey().get(1),
            "hours", projectSkill.getValue())).collect(Collectors.toList())).build());
  }

  /**
   * One row per selected employee, sorted by name. Employees with no entries in the period still
   * get a row, with hours taken from the zero default.
   */
  public Mono<ExportDataInfo> getReportData(ExportDataInfo exportDataInfo) {
    final Map<Long, String> teamNames = getTeamNames(exportDataInfo);
    return getSelectedEntries(exportDataInfo, getEmployees(exportDataInfo)).map(entries -> {
      // partitioningBy always produces both the true and false keys, with 0.0 for a side without
      // entries, so both lookups below find a value.
      final Map<Long, Map<Boolean, Double>> hoursByEmployee = entries.stream().collect(Collectors.groupingBy(TimesheetEntryModel::getEmployeeId,
          Collectors.partitioningBy(TimesheetEntryModel::isBillable, Collectors.summingDouble(TimesheetEntryModel::getHours))));
      return exportDataInfo.toBuilder().data(exportDataInfo.getAllEmployees().stream()
          .filter(employee -> isSelected(exportDataInfo, employee))
          .sorted(Comparator.comparing(EmployeeResponse::getName))
          .map(employee -> {
            final Map<Boolean, Double> hours = hoursByEmployee.getOrDefault(employee.getId(), Map.of(true, 0d, false, 0d));
            // team is null when the employee's team id is not in the team list. totalHours adds
            // the two sides, so 6.0 billable and 1.5 non-billable give 7.5.
            return row("employee", employee.getName(), "team", teamNames.get(employee.getUserTeamId()), "billableHours", hours.get(true),
                "nonBillableHours", hours.get(false), "totalHours", hours.get(true) + hours.get(false));
          }).collect(Collectors.toList())).build();
    });
  }

  /** One row per entry, sorted by the given order, entries of equal rank by start time, with the non-billable hours by employee and by activity. */
  private Mono<ExportDataInfo> getBillableAndNonBillable(ExportDataInfo exportDataInfo, Comparator<Map<String, Object>> order) {
    final Map<Long, EmployeeResponse> employees = getEmployees(exportDataInfo);
    final Map<Long, String> teamNames = getTeamNames(exportDataInfo);
    return getSelectedEntries(exportDataInfo, employees).map(entries -> {
      final List<Map<String, Object>> data = entries.stream().map(entry -> {
        // employee is non-null here because getSelectedEntries drops entries whose employee id is
        // not in the map.
        final EmployeeResponse employee = employees.get(entry.getEmployeeId());
        return row("date", entry.getStartTime(), "employee", employee.getName(), "team", teamNames.get(employee.getUserTeamId()),
            "project", entry.getProjectName(), "activity", entry.getActivity(), "skill", entry.getSkill(),
            "billable", entry.isBillable(), "hours", entry.getHours());
      }).sorted(order).collect(Collectors.toList());
      // The EnumMap iterates in declaration order, so the per-employee totals come before the
      // per-activity totals wherever the map is walked.
      final Map<AdditionalDataType, Object> additionalData = new EnumMap<>(AdditionalDataType.class);
      additionalData.put(AdditionalDataType.NON_BILLABLE_HOURS_MAP, sumNonBillableHours(data, "employee"));
      additionalData.put(AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP, sumNonBillableHours(data, "activity"));
      return exportDataInfo.toBuilder().data(data).additionalData(additionalData).build();
    });
  }

  /**
   * Totals the hours of the non-billable rows, grouped by the value stored under key. The TreeMap
   * sorts the group keys, so those values must be non-null and comparable with each other.
   */
  private Map<Object, Double> sumNonBillableHours(List<Map<String, Object>> data, String key) {
    return data.stream().filter(row -> !(Boolean) row.get("billable"))
        .collect(Collectors.groupingBy(row -> row.get(key), TreeMap::new, Collectors.summingDouble(row -> (Double) row.get("hours"))));
  }

  /** The entries within [startDate, endDate] of the selected employees, by start time. */
  private Mono<List<TimesheetEntryModel>> getSelectedEntries(ExportDataInfo exportDataInfo, Map<Long, EmployeeResponse> employees) {
    // The repository query applies the period. Selection and the start-time sort then run in
    // memory, and collectList emits one list, which is empty when nothing matches.
    return timesheetEntryRepository.findAllByStartTimeBetween(exportDataInfo.getStartDate(), exportDataInfo.getEndDate())
        .filter(entry -> isSelected(exportDataInfo, employees.get(entry.getEmployeeId())))
        .sort(Comparator.comparing(TimesheetEntryModel::getStartTime)).collectList();
  }

  /** With no employee and no team selected every employee is; else those selected by id or by their team. */
  private boolean isSelected(ExportDataInfo exportDataInfo, EmployeeResponse employee) {
    // Null selection lists are treated as empty.
    final List<Long> employeeIds = ListUtils.emptyIfNull(exportDataInfo.getSelectedEmployeeIds());
    final List<Long> userTeamIds = ListUtils.emptyIfNull(exportDataInfo.getSelectedUserTeamIds());
    // A null employee, meaning an entry whose employee id is unknown, is never selected. For
    // example, employeeIds [7] with userTeamIds [2] selects employee 7 and every member of team 2.
    return Objects.nonNull(employee) && (employeeIds.isEmpty() && userTeamIds.isEmpty()
        || employeeIds.contains(employee.getId()) || userTeamIds.contains(employee.getUserTeamId()));
  }

  private Map<Long, EmployeeResponse> getEmployees(ExportDataInfo exportDataInfo) {
    // toMap throws IllegalStateException if two employees share an id.
    return ListUtils.emptyIfNull(exportDataInfo.getAllEmployees()).stream().collect(Collectors.toMap(EmployeeResponse::getId, Function.identity()));
  }

  private Map<Long, String> getTeamNames(ExportDataInfo exportDataInfo) {
    // toMap throws if two teams share an id or if a team has a null name.
    return ListUtils.emptyIfNull(exportDataInfo.getAllUserTeamDetails()).stream()
        .collect(Collectors.toMap(EmployeeResponse.UserTeamDetails::getId, EmployeeResponse.UserTeamDetails::getName));
  }

  /**
   * Builds an insertion-ordered map from alternating key and value arguments. Callers must pass an
   * even number of arguments, with a String at each key position.
   */
  private static Map<String, Object> row(Object... keysAndValues) {
    final Map<String, Object> row = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      row.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return row;
  }
}
