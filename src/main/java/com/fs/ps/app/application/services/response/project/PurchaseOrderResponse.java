/*
 * Purchase order view with its order and proposal numbers, the same estimate figures as a project,
 * per-service-line estimates, and the account, team and client names.
 */
package com.fs.ps.app.application.services.response.project;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseOrderResponse {
  private Long id;
  private String purchaseOrderNumber;
  private String proposalNumber;
  private Double estHours;
  private Double estToolHours;
  private Double estCost;
  private Double estHourlyRate;
  private String accountName;
  private String teamName;
  private List<String> clientNames;
  private Map<String, Map<String, Object>> serviceLineEstimate;
}
