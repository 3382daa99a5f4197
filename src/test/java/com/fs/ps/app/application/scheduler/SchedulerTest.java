/*
 * Checks one scheduler pass against three saved schedules. Only the enabled schedule with no next
 * time runs: it writes one workbook to the report directory and stores its last and next run
 * times. The disabled schedule and the one due tomorrow stay untouched. The work finishes
 * asynchronously, so the test polls the stored schedule.
 */
package com.fs.ps.app.application.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;
import com.fs.ps.app.domain.repository.ScheduleRepository;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.util.FileSystemUtils;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {"fs.scheduler.fixedRate=3600000", "fs.scheduler.reportDir=target/test-reports"})
class SchedulerTest {

  @Autowired
  private Scheduler scheduler;

  @Autowired
  private ScheduleRepository scheduleRepository;

  @Test
  void runsDueSchedulesOnlyAndStoresTheirNextRun() throws InterruptedException {
    final File reportDir = new File("target/test-reports");
    // Removed first, so the single-file count below sees only this run's output.
    FileSystemUtils.deleteRecursively(reportDir);
    final AutoReportInfo report = AutoReportInfo.builder().reportType(AutoReportInfo.ReportType.DEFAULT).userTeamIds(List.of()).build();
    final Long dueId = scheduleRepository.save(schedule("due", true, null, report)).block().getId();
    final Long offId = scheduleRepository.save(schedule("off", false, null, report)).block().getId();
    final Long laterId = scheduleRepository.save(schedule("later", true, LocalDateTime.now().plusDays(1), report)).block().getId();

    scheduler.scheduleJob();

    ScheduleModel due = scheduleRepository.findById(dueId).block();
    // Polls up to 100 times at 100 ms intervals, about 10 seconds in all, until the due schedule
    // has a next time and File.list no longer returns null for an absent directory.
    for (int wait = 0; wait < 100 && (due.getNextExecutionTime() == null || reportDir.list() == null); wait++) {
      Thread.sleep(100);
      due = scheduleRepository.findById(dueId).block();
    }
    // An intervalMinutes of 60 puts the next run exactly 60 minutes after the last.
    assertEquals(Duration.ofMinutes(60), Duration.between(due.getLastExecutionTime(), due.getNextExecutionTime()));
    // Confirms that AutoReportInfo survives the round trip through its JSON column.
    assertEquals(AutoReportInfo.ReportType.DEFAULT, due.getAutoReportInfo().getReportType());
    final String[] files = reportDir.list();
    assertEquals(1, files.length);
    // The file is named after the schedule, followed by twelve digits.
    assertTrue(files[0].matches("due-\\d{12}\\.xlsx"));
    // Neither skipped schedule received a last run time.
    assertNull(scheduleRepository.findById(offId).block().getLastExecutionTime());
    assertNull(scheduleRepository.findById(laterId).block().getLastExecutionTime());
  }

  private static ScheduleModel schedule(String name, boolean enabled, LocalDateTime next, AutoReportInfo report) {
    return ScheduleModel.builder().name(name).enabled(enabled).intervalMinutes(60L).nextExecutionTime(next).autoReportInfo(report).build();
  }
}
