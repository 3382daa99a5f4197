/*
 * End-to-end tests of the report endpoints on a random port. One shared data set (two teams, three
 * employees and six timesheet entries) is saved once, and reports for 2026-12-01 00:00 to
 * 2026-12-28 10:00 are requested as JSON or as an exported workbook. Four entries fall inside that
 * period because both bounds are inclusive. Each test checks ordering, filtering or summed hours
 * against those four entries, and unknown report types must give not found.
 */
package com.fs.ps.app.application.controller;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;
import com.fs.ps.app.domain.model.TimesheetEntryModel;
import com.fs.ps.app.domain.model.UserTeamModel;
import com.fs.ps.app.domain.repository.EmployeeRepository;
import com.fs.ps.app.domain.repository.TimesheetEntryRepository;
import com.fs.ps.app.domain.repository.UserTeamRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.web.reactive.server.WebTestClient;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {"fs.scheduler.fixedRate=3600000", "fs.scheduler.reportDir=target/test-reports"})
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportControllerTest {

  // Chosen so the 12-01 00:00 and 12-28 10:00 entries sit exactly on the bounds, while the 11-30
  // 23:00 and 12-28 10:01 entries fall just outside.
  private static final String PERIOD = "?startDate=2026-12-01T00:00:00&endDate=2026-12-28T10:00:00";

  @Autowired
  private WebTestClient client;

  @Autowired
  private UserTeamRepository userTeamRepository;

  @Autowired
  private EmployeeRepository employeeRepository;

  @Autowired
  private TimesheetEntryRepository timesheetEntryRepository;

  private Long alphaId;

  private Long bobId;

  // A non-static @BeforeAll works because the class uses one instance per class, which also lets
  // it keep ids in fields for the tests.
  @BeforeAll
  void loadEntries() {
    // Each block() waits for the insert, so the generated id can be used by the next row.
    alphaId = userTeamRepository.save(UserTeamModel.builder().name("Alpha").build()).block().getId();
    final Long betaId = userTeamRepository.save(UserTeamModel.builder().name("Beta").build()).block().getId();
    final Long annId = employeeRepository.save(EmployeeModel.builder().name("Ann").userTeamId(alphaId).build()).block().getId();
    bobId = employeeRepository.save(EmployeeModel.builder().name("Bob").userTeamId(betaId).build()).block().getId();
    final Long cidId = employeeRepository.save(EmployeeModel.builder().name("Cid").userTeamId(alphaId).build()).block().getId();
    // Inside the period are Bob 4 billable, Ann 3 billable, Ann 1 non-billable on P2 and Cid 2
    // non-billable; Ann's 5 and Bob's 6 lie outside. blockLast waits for all six inserts.
    timesheetEntryRepository.saveAll(List.of(
        entry(annId, "2026-11-30T23:00", "P1", "Dev", true, 5d),
        entry(annId, "2026-12-03T09:00", "P2", "Meeting", false, 1d),
        entry(bobId, "2026-12-01T00:00", "P1", "Dev", true, 4d),
        entry(annId, "2026-12-02T09:00", "P1", "Dev", true, 3d),
        entry(cidId, "2026-12-28T10:00", "P1", "Review", false, 2d),
        entry(bobId, "2026-12-28T10:01", "P1", "Dev", true, 6d))).blockLast();
  }

  private static TimesheetEntryModel entry(Long employeeId, String start, String project, String activity, boolean billable, double hours) {
    // P2 entries are saved without a skill; all others use Java.
    return TimesheetEntryModel.builder().employeeId(employeeId).startTime(LocalDateTime.parse(start)).projectName(project)
        .activity(activity).skill("P2".equals(project) ? null : "Java").billable(billable).hours(hours).build();
  }

  @Test
  void exportsPeriodAsWorkbook() throws IOException {
    // DEFAULT is the constant name, and the export answers with workbook bytes.
    final byte[] bytes = client.get().uri("/reports/DEFAULT/export" + PERIOD).exchange()
        .expectStatus().isOk().expectBody(byte[].class).returnResult().getResponseBody();
    try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
      final XSSFSheet sheet = workbook.getSheetAt(0);
      // The first sheet is named after the period in day, short month and year form.
      assertEquals("01 Dec 2026 - 28 Dec 2026", sheet.getSheetName());
      assertEquals("employee", sheet.getRow(0).getCell(1).getStringCellValue());
      // Rows follow start time: Bob on 12-01, Ann on 12-02, Ann on 12-03, Cid on 12-28.
      assertEquals(List.of("Bob", "Ann", "Ann", "Cid"), List.of(sheet.getRow(1).getCell(1).getStringCellValue(),
          sheet.getRow(2).getCell(1).getStringCellValue(), sheet.getRow(3).getCell(1).getStringCellValue(),
          sheet.getRow(4).getCell(1).getStringCellValue()));
      // After the data rows, a non-billable section lists Ann with her 1 hour, then Cid.
      assertEquals("NON_BILLABLE_HOURS_MAP", sheet.getRow(6).getCell(0).getStringCellValue());
      assertEquals("Ann", sheet.getRow(7).getCell(0).getStringCellValue());
      assertEquals(1d, sheet.getRow(7).getCell(1).getNumericCellValue());
      assertEquals("Cid", sheet.getRow(8).getCell(0).getStringCellValue());
    }
  }

  @Test
  void returnsReportDataWithHoursPerEmployee() {
    // "eu" matches the EU code. Per employee: Ann 3 billable plus 1 non-billable gives 4, Bob 4
    // plus 0 gives 4, Cid 0 plus 2 gives 2.
    client.get().uri("/reports/eu" + PERIOD).exchange().expectStatus().isOk().expectBody()
        .jsonPath("$.metaInfo.reportType").isEqualTo("Employee Utilization")
        .jsonPath("$.data[*].employee").value(contains("Ann", "Bob", "Cid"))
        .jsonPath("$.data[*].team").value(contains("Alpha", "Beta", "Alpha"))
        .jsonPath("$.data[*].billableHours").value(contains(3.0, 4.0, 0.0))
        .jsonPath("$.data[*].nonBillableHours").value(contains(1.0, 0.0, 2.0))
        .jsonPath("$.data[*].totalHours").value(contains(4.0, 4.0, 2.0));
  }

  @Test
  void selectsByTeamOrEmployeeAndOrdersByAssignee() {
    // Filtering by team Alpha keeps only Ann and Cid, with Ann's rows before Cid's.
    client.get().uri("/reports/FORMAT_3" + PERIOD + "&userTeamIds=" + alphaId).exchange().expectBody()
        .jsonPath("$.data[*].employee").value(contains("Ann", "Ann", "Cid"))
        .jsonPath("$.data[*].activity").value(contains("Dev", "Meeting", "Review"));
    // Bob's 12-28 10:01 entry lies outside the period, so only one row remains.
    client.get().uri("/reports/FORMAT_3" + PERIOD + "&employeeIds=" + bobId).exchange().expectBody()
        .jsonPath("$.data[*].employee").value(contains("Bob"));
    // Looked up by display name; P1 sums 4 + 3 + 2 = 9 within the period, and P2 has Ann's 1.
    client.get().uri("/reports/Project Details by Skills" + PERIOD).exchange().expectBody()
        .jsonPath("$.data[*].project").value(contains("P1", "P2"))
        .jsonPath("$.data[*].hours").value(contains(9.0, 1.0));
    assertEquals(ReportType.TIME_SHEET_DUMP, ReportType.typeFromNameOrCode("time_sheet_dump"));
    assertNull(ReportType.typeFromNameOrCode("unknown"));
    // An unresolved type gives 404 on both the data path and the export path.
    client.get().uri("/reports/unknown" + PERIOD).exchange().expectStatus().isNotFound();
    client.get().uri("/reports/unknown/export" + PERIOD).exchange().expectStatus().isNotFound();
  }
}
