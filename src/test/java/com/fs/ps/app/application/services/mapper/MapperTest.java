/*
 * Spring-context tests of the accounts and project mappers. They cover request-to-model
 * conversion, comma-joined id fields with their add and remove helpers, and the account tree. They
 * also cover invoice totals, project estimates rebuilt from monthly split JSON, duplication, and
 * filling a summary from a purchase order. Each test traces concrete values through the mapper and
 * checks the result.
 */
package com.fs.ps.app.application.services.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.ProjectResponseSummary;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.AccountsModel.AccountType;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectEstimateInfo.EstimateType;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {"fs.scheduler.fixedRate=3600000", "fs.scheduler.reportDir=target/test-reports"})
class MapperTest {

  @Autowired
  private AccountsMapper accountsMapper;

  @Autowired
  private ProjectMapper projectMapper;

  @Test
  void mapsAccountsBetweenRequestModelAndResponse() {
    final AccountsModel model = accountsMapper.map(AccountsRequest.builder().name("Acme").type(AccountType.TEAM)
        .allowOnlyForUserTeams(List.of(1L, 2L)).parentItems(List.of(10L)).build());
    // The list [1, 2] is stored as the text "1,2".
    assertEquals("1,2", model.getAllowOnlyForUserTeams());
    // The mapper stamps createdAt itself.
    assertNotNull(model.getCreatedAt());

    // Adding team 2, already present, leaves "1,2"; adding team 3 and parent 11 then gives "1,2,3"
    // and "10,11".
    final AccountsModel added = accountsMapper.mapAddToUserGroup(3L, accountsMapper.mapAddToUserGroup(2L, model, 10L), 11L);
    assertEquals("1,2,3", added.getAllowOnlyForUserTeams());
    assertEquals("10,11", added.getParentItems());
    // With null fields, the list starts from the added id alone.
    assertEquals("5", accountsMapper.mapAddToUserGroup(5L, AccountsModel.builder().build(), 6L).getAllowOnlyForUserTeams());
    // Removing team 2 gives "1,3".
    assertEquals("1,3", accountsMapper.mapRemoveFromUserGroup(2L, added, 99L).getAllowOnlyForUserTeams());

    final AccountsResponse response = accountsMapper.map(added.toBuilder().id(7L).build());
    assertEquals(7L, response.getId());
    // The response splits the text back into [10, 11].
    assertEquals(List.of(10L, 11L), response.getParentItems());
  }

  @Test
  void buildsAccountTreeWithTeamsAndClientsUnderTheirParents() {
    // Ops and Client hang under Acme through parent id 1; Orphan's parent 99 is not in the list,
    // so it appears neither as a root nor as a child.
    final List<AccountsResponse> tree = accountsMapper.map(List.of(
        AccountsModel.builder().id(1L).name("Acme").type(AccountType.ACCOUNT).build(),
        AccountsModel.builder().id(2L).name("Ops").type(AccountType.TEAM).parentItems("1").build(),
        AccountsModel.builder().id(3L).name("Client").type(AccountType.CLIENT).parentItems("1").build(),
        AccountsModel.builder().id(4L).name("Orphan").type(AccountType.TEAM).parentItems("99").build()));
    assertEquals(1, tree.size());
    assertEquals("Ops", tree.get(0).getTeams().get(0).getName());
    assertEquals(1, tree.get(0).getTeams().size());
    assertEquals("Client", tree.get(0).getClients().get(0).getName());
  }

  @Test
  void mapsInvoices() {
    // The status text "approved" becomes APPROVED regardless of case.
    final InvoiceModel model = accountsMapper.map(InvoiceRequest.builder().id(3L).name("Dec").status("approved")
        .usersMap(Map.of(1L, "Ann")).invoiceMonthYear(LocalDateTime.of(2026, 12, 1, 0, 0)).build());
    assertEquals(InvoiceModel.Status.APPROVED, model.getStatus());

    final InvoiceModel.AdditionalItems items = new InvoiceModel.AdditionalItems(
        List.of(new InvoiceModel.AdditionalItems.Item("Travel", 20d), new InvoiceModel.AdditionalItems.Item("Tools", 5d)));
    final var response = accountsMapper.map(model.toBuilder().totalAmount(100d).additionalItems(items).build());
    // The subtotal is totalAmount plus the item amounts: 100 + 20 + 5 = 125.
    assertEquals(125d, response.getSubTotal());
    assertEquals(Map.of(1L, "Ann"), response.getUsersMap());
    assertEquals("APPROVED", response.getStatus());
  }

  @Test
  void mapsProjectsFromRequestToSummary() {
    // Type "external" becomes EXTERNAL, the set {1} becomes "1", and the status defaults to NEW.
    final ProjectModel model = projectMapper.map(ProjectRequest.builder().name("Portal").code("P-1").type("external")
        .userTeamId(4L).restrictedByUserTeamIds(Set.of(1L)).estStartTime(LocalDateTime.of(2026, 12, 1, 9, 0)).build());
    assertEquals(BaseProjectModel.Status.NEW, model.getStatus());
    assertEquals(BaseProjectModel.Type.EXTERNAL, model.getType());
    assertEquals("1", model.getRestrictedByUserTeamIds());
    assertEquals(Timestamp.valueOf(LocalDateTime.of(2026, 12, 1, 9, 0)), model.getEstStartTime());

    final ProjectResponseSummary basic = projectMapper.mapBasic(model.toBuilder().id(8L).build());
    assertEquals("P-1", basic.getCode());
    assertEquals(8L, basic.getId());

    // In the split JSON, month 2026-12 holds Java 10.0 in one map and WT-Java 4.0 with Go 2.0 in
    // another, while 2027-01 is empty.
    final ProjectResponseSummary summary = projectMapper.mapWithUserTeam(model.toBuilder().id(8L)
        .hoursUserSkillMonthlySplitJson("{\"2026-12\":[{\"Java\":10.0},{\"WT-Java\":4.0,\"Go\":2.0}],\"2027-01\":[]}").build(),
        new EmployeeResponse.UserTeamDetails(4L, "Alpha"));
    assertEquals(Set.of(1L), summary.getRestrictedByUserTeamIds());
    assertEquals("EXTERNAL", summary.getType());
    assertEquals("Portal", summary.getName());
    // Team estimates are keyed by the team id as text.
    final var teamEstimate = summary.getProjectEstimate().getTeamEstimate().get("4");
    assertEquals("Alpha", teamEstimate.getTeamName());
    // The empty 2027-01 list produces no month entry.
    assertEquals(Set.of("2026-12"), teamEstimate.getEstimates().keySet());
    // Java's entry holds only estimateAutomation at 4.0, the WT-Java figure.
    assertEquals(Map.of("estimateAutomation", 4.0), teamEstimate.getEstimates().get("2026-12").get(EstimateType.SKILL).get("Java"));

    // Flattening back for team 4 gives single-entry maps, and comparing them as sets ignores their
    // order; team 5, which has no estimate, gives an empty map.
    final Map<String, List<Map<String, Double>>> flat =
        ProjectMapper.getProjectEstimatedHours(EstimateType.SKILL, 4L, summary.getProjectEstimate());
    assertEquals(Set.of(Map.of("WT-Java", 4.0), Map.of("Go", 2.0)), Set.copyOf(flat.get("2026-12")));
    assertEquals(Map.of(), ProjectMapper.getProjectEstimatedHours(EstimateType.SKILL, 5L, summary.getProjectEstimate()));
  }

  @Test
  void duplicateKeepsTheProjectDuration() {
    final Timestamp start = Timestamp.valueOf(LocalDateTime.of(2026, 1, 1, 0, 0));
    final ProjectModel duplicate = projectMapper.mapForDuplicate(ProjectModel.builder().id(5L).name("Portal")
        .estStartTime(start).estCompletionTime(Timestamp.valueOf(LocalDateTime.of(2026, 1, 11, 0, 0))).build());
    // The source runs from 2026-01-01 to 2026-01-11, so the copy must span 10 days, or 864,000,000
    // ms.
    assertEquals(Duration.ofDays(10).toMillis(), duplicate.getEstCompletionTime().getTime() - duplicate.getEstStartTime().getTime());
    // The copy points back to source id 5 and has no id of its own.
    assertEquals(5L, duplicate.getClonedFromId());
    assertNull(duplicate.getId());
  }

  @Test
  void overrideFillsOnlyTheGapsFromThePurchaseOrder() {
    // The blank proposal number counts as unset and takes PR-1, estHours 8 is kept over the
    // order's 40, and the unset estCost takes 100.
    final ProjectResponseSummary summary = projectMapper.mapOverride(
        ProjectResponseSummary.builder().proposalNumber(" ").estHours(8d)
            .serviceLineEstimate(Map.of("A", Map.of(), "B", Map.of())).build(),
        PurchaseOrderResponse.builder().id(9L).purchaseOrderNumber("PO-9").proposalNumber("PR-1").estHours(40d).estCost(100d)
            .clientNames(List.of("Client")).serviceLineEstimate(Map.of("A", Map.of())).build());
    assertEquals("PR-1", summary.getProposalNumber());
    assertEquals(8d, summary.getEstHours());
    assertEquals(100d, summary.getEstCost());
    // The id, client names and service lines come from the order, so the summary's keys A and B
    // give way to the order's A alone.
    assertEquals(9L, summary.getPurchaseOrderId());
    assertEquals(List.of("Client"), summary.getClientNames());
    assertEquals(Set.of("A"), summary.getServiceLineEstimate().keySet());
  }
}
