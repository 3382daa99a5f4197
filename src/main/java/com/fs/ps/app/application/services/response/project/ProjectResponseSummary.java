/*
 * Project view built on the shared project model. It adds the request-only fields, the owner
 * team's id and name, estimate info, purchase order details and number, and the account, team and
 * client names.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ProjectResponseSummary extends BaseProjectModel {
  private String code;
  private Long purchaseOrderId;
  private String type;
  private String orderBookRef;
  private String location;
  private String capexOpex;
  private String productName;
  private Set<Long> restrictedByUserTeamIds;
  private Set<Long> restrictedByEmployeeIds;
  private Set<String> restrictedByEmployeeSkills;
  private EmployeeResponse.UserTeamDetails ownerUserTeamDetails;
  private ProjectModel.ProjectEstimateInfo projectEstimate;
  private Boolean hasPPI;
  private Boolean automationEnabled;
  private Boolean revisedEstEnabled;
  private PurchaseOrderResponse purchaseOrderDetails;
  private String purchaseOrderNumber;
  private String accountName;
  private String teamName;
  private List<String> clientNames;
}
