/*
 * Turns a stored schedule into one export run. process computes the time window, starts the export
 * and returns an updated copy of the schedule, and write stores the resulting workbook on disk.
 * The report type's name is passed as the report name, and the schedule's own team and employee
 * ids are the filters.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** Runs a schedule's report over the interval that ends now and writes the workbook into the report folder. */
@Component
public class SchedulingService {

  private static final Logger log = LoggerFactory.getLogger(SchedulingService.class);

  @Autowired
  private IExportService exportService;

  @Value("${fs.scheduler.reportDir}")
  private String reportDir;

  public ScheduleModel process(ScheduleModel scheduleModel) {
    final LocalDateTime now = LocalDateTime.now();
    final ScheduleModel.AutoReportInfo autoReportInfo = scheduleModel.getAutoReportInfo();
    // The file name is the schedule name, a dash and the run time down to the minute, as
    // name-yyyyMMddHHmm.xlsx.
    final String fileName = scheduleModel.getName() + "-" + DateUtils.toString(now, "yyyyMMddHHmm") + ".xlsx";
    // subscribe starts the export without waiting. The file is written when the stream arrives,
    // which may be after process has returned.
    exportService.exportXLS(autoReportInfo.getReportType().name(), now.minusMinutes(scheduleModel.getIntervalMinutes()), now,
        autoReportInfo.getUserTeamIds(), autoReportInfo.getEmployeeIds()).subscribe(stream -> write(fileName, stream));
    // The next run is one interval after now. For example, a 60-minute schedule run at 10:00
    // exports 09:00 to 10:00 and is next due at 11:00.
    return scheduleModel.toBuilder().lastExecutionTime(now).nextExecutionTime(now.plusMinutes(scheduleModel.getIntervalMinutes())).build();
  }

  /**
   * Creates the report directory if needed and overwrites any file of the same name. An
   * IOException is logged, not rethrown.
   */
  private void write(String fileName, ByteArrayInputStream stream) {
    try {
      Files.copy(stream, Files.createDirectories(Path.of(reportDir)).resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
      log.info("Auto report written : " + fileName);
    } catch (IOException e) {
      log.error("Auto report not written : " + fileName + ", Error : " + e.getMessage(), e);
    }
  }
}
