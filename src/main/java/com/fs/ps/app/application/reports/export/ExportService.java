/*
 * Builds report output for a named report type: it loads all employees and teams into one
 * ExportDataInfo, lets ReportingService fill in the report data for that type, and then either
 * renders it into an Excel workbook through a matching IExportReportProcessor or returns the raw
 * data with meta information. exportXLS and getReportData both go through getExportDataInfo and
 * then getReportExportDataInfoMono. A report type that getReportExportDataInfoMono does not route
 * yields an empty Mono from both.
 */
package com.fs.ps.app.application.reports.export;

import com.fs.ps.app.application.reports.ReportingService;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.processors.IExportReportProcessor;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.report.ReportResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ExportService implements IExportService {

  /**
   * Used for both ends of the generated sheet name, giving "start - end" with a two-digit day,
   * abbreviated month and four-digit year.
   */
  private static final String DATE_FORMAT = "dd MMM yyyy";

  /**
   * Spring injects every IExportReportProcessor bean; exportXLS uses the first one, in list order,
   * whose isValidReportType accepts the report type.
   */
  @Autowired
  private List<IExportReportProcessor> exportProcessors;

  @Autowired
  private ReportingService reportingService;

  @Autowired
  IEmployeeService employeeService;
  @Autowired
  IApplicationConfigService applicationConfigService;

  /**
   * Employees and teams are set on one mutable ExportDataInfo, so the final switchIfEmpty returns
   * that same instance: if getAllTeams completes empty, the result still carries the employee list
   * but no team details. collectList turns an empty employee flux into an empty list.
   */
  public Mono<ExportDataInfo> getExportDataInfo() {
    final ExportDataInfo exportDataInfo = ExportDataInfo.builder().build();
    return employeeService.listAll()
        .collectList().map(allEmployees -> {
          exportDataInfo.setAllEmployees(allEmployees);
          return exportDataInfo;
        }).switchIfEmpty(Mono.just(exportDataInfo))
        .flatMap(exportDataInfoWithEmployees -> applicationConfigService.getAllTeams(Boolean.FALSE).map(allUserTeams -> {
          exportDataInfoWithEmployees.setAllUserTeamDetails(allUserTeams);
          return exportDataInfoWithEmployees;
        })).switchIfEmpty(Mono.just(exportDataInfo));
  }

  @Override
  public Mono<ByteArrayInputStream> exportXLS(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {
    final AutoReportInfo.ReportType reportType = AutoReportInfo.ReportType.typeFromNameOrCode(reportCodeOrName);
    // The report type is resolved up front but checked inside the flatMap, so an unknown name
    // still waits for employees and teams to load before failing with NotFoundException.
    return getExportDataInfo().flatMap(exportDataInfo -> {
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      if (Objects.nonNull(reportType)) {
        // A report type with a file name starts from the classpath template
        // templates/xls/<fileName>.xlsx and writes into its sheet at getSheetNumber. Without a
        // file name, a blank workbook gets a new sheet named after the date range.
        final ClassPathResource resource = Objects.nonNull(reportType.getFileName()) ? new ClassPathResource("templates/xls/" + reportType.getFileName() + ".xlsx") : null;
        try {
          final XSSFWorkbook workbook = Objects.nonNull(resource) ? new XSSFWorkbook(resource.getInputStream()) : new XSSFWorkbook();
          final String sheetName = DateUtils.toString(startDate, DATE_FORMAT) + " - " + DateUtils.toString(endDate, DATE_FORMAT);
          final XSSFSheet sheet = Objects.nonNull(resource) ? workbook.getSheetAt(reportType.getSheetNumber()) : workbook.createSheet(sheetName);

          // The builder copies the loaded employees and teams and adds the workbook, sheet, range
          // and selections, so the processor renders into the same workbook that is written out
          // below.
          return getReportExportDataInfoMono(exportDataInfo.toBuilder().workBook(workbook).sheet(sheet).startDate(startDate).endDate(endDate).
              selectedUserTeamIds(userTeamIds).selectedEmployeeIds(employeeIds).reportType(reportType).build())
              .map(finalExportDataInfo -> {
                // A NotFoundException thrown inside map becomes an error signal on the returned
                // Mono when no processor accepts the type, and the workbook is then not written.
                exportProcessors.stream().filter(
                        exportReportProcessor -> exportReportProcessor.isValidReportType(finalExportDataInfo.getReportType()))
                    .findFirst()
                    .ifPresentOrElse(exportProcessor -> exportProcessor.renderReport(finalExportDataInfo),
                        () -> {
                          throw new NotFoundException(BaseException.ErrorCode.NOT_FOUND);
                        });

                // Writing has to follow rendering so the processor's cells end up in the bytes. An
                // IOException here is printed, and the stream's current contents are still
                // returned.
                try {
                  if (Objects.nonNull(resource)) resource.getInputStream().close();
                  workbook.write(stream);
                  workbook.close();
                  stream.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
                return new ByteArrayInputStream(stream.toByteArray());
              });
        } catch (IOException e) {
          return Mono.error(e);
        }
      }

      return Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND));
    });
  }

  /**
   * DEFAULT, FORMAT_3 and PROJECT_DETAILS_BY_SKILLS each have their own ReportingService method,
   * and the listed group of other types shares getReportData. Any type not named here leaves the
   * Mono empty, so both callers complete without a value.
   */
  private Mono<ExportDataInfo> getReportExportDataInfoMono(ExportDataInfo exportDataInfo) {
    final AutoReportInfo.ReportType reportType = exportDataInfo.getReportType();
    Mono<ExportDataInfo> exportDataInfoMono = Mono.empty();
    if (AutoReportInfo.ReportType.DEFAULT.equals(reportType)) {
      exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByStartDate(exportDataInfo);
    } else if (AutoReportInfo.ReportType.FORMAT_3.equals(reportType)) {
      exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByAssignee(exportDataInfo);
    } else if (AutoReportInfo.ReportType.PROJECT_DETAILS_BY_SKILLS.equals(reportType)) {
      exportDataInfoMono = reportingService.getProjectUtilizationBySkills(exportDataInfo);
    } else if (AutoReportInfo.ReportType.EMPLOYEE_SITE_ACTIVITY.equals(reportType) ||
        AutoReportInfo.ReportType.EMPLOYEE_UTILIZATION.equals(reportType) ||
        AutoReportInfo.ReportType.MY_UTILIZATION.equals(reportType) ||
        AutoReportInfo.ReportType.MY_TIMESHEET_DATA.equals(reportType) ||
        AutoReportInfo.ReportType.MY_TIMESHEET_DATA_DUMP.equals(reportType) ||
        AutoReportInfo.ReportType.PROJECT_15_PERCENTAGE.equals(reportType) ||
        AutoReportInfo.ReportType.PROJECT_COMPLETION.equals(reportType) ||
        AutoReportInfo.ReportType.RESOURCE_ALLOCATION.equals(reportType) ||
        AutoReportInfo.ReportType.EST_VS_ACTUAL_BY_DELIVERABLES_TASK_DATE.equals(reportType) ||
        AutoReportInfo.ReportType.EST_VS_ACTUAL_BY_DELIVERABLES_ACTIVITY_DATE.equals(reportType) ||
        AutoReportInfo.ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY.equals(reportType) ||
        AutoReportInfo.ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE.equals(reportType) ||
        AutoReportInfo.ReportType.WEEKLY_PO_ESTIMATION.equals(reportType) ||
        AutoReportInfo.ReportType.WEEKLY_PROJECT_HOURS.equals(reportType) ||
        AutoReportInfo.ReportType.TIME_SHEET_DUMP.equals(reportType) ||
        AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY.equals(reportType) ||
        AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS.equals(reportType)) {
      exportDataInfoMono = reportingService.getReportData(exportDataInfo);
    }
    return exportDataInfoMono;
  }

  @Override
  public Mono<ReportResponse> getReportData(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {
    final AutoReportInfo.ReportType reportType = AutoReportInfo.ReportType.typeFromNameOrCode(reportCodeOrName);
    if (Objects.isNull(reportType)) {
      return Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND));
    }
    return getExportDataInfo().flatMap(exportDataInfo -> {
      // metaInfo echoes the requested range, the team selection and the type's display name. It
      // then gains the additional data that ReportingService attached.
      final Map<String, Object> metaInfo = new HashMap<>();
      metaInfo.put("startDate", startDate);
      metaInfo.put("endDate", endDate);
      metaInfo.put("selectedUserTeamIds", userTeamIds);
      metaInfo.put("reportType", reportType.getTypeName());
      return getReportExportDataInfoMono(exportDataInfo.toBuilder().startDate(startDate).endDate(endDate).
          selectedUserTeamIds(userTeamIds).selectedEmployeeIds(employeeIds).reportType(reportType).build())
          .map(finalExportDataInfo -> {
            // Every additional-data entry except the two non-billable maps is copied under its
            // enum constant's toString. Collectors.toMap throws NullPointerException if any copied
            // value is null.
            metaInfo.putAll(finalExportDataInfo.getAdditionalData().keySet().stream().filter(k -> !List.of(ExportDataInfo.AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP,
                ExportDataInfo.AdditionalDataType.NON_BILLABLE_HOURS_MAP).contains(k)).collect(Collectors.toMap(ExportDataInfo.AdditionalDataType::toString,
                key -> finalExportDataInfo.getAdditionalData().get(key))));
            return ReportResponse.builder().data(finalExportDataInfo.getData()).metaInfo(metaInfo).build();
          });
    });
  }
}
