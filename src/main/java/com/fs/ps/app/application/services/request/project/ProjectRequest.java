/*
 * Incoming project fields. The fields from name through serviceLineEstimate are the ones
 * BaseProjectMapper copies into the shared project model. The rest, from code through the three
 * restriction sets, are not read by that mapper.
 */
package com.fs.ps.app.application.services.request.project;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ProjectRequest {
  private String name;
  private String summary;
  private String projectType;
  private String category;
  private Long userTeamId;
  /**
   * Converted to a Timestamp through DateUtils when mapped.
   */
  private LocalDateTime estStartTime;
  private LocalDateTime estCompletionTime;
  private String proposalNumber;
  private Double estHours;
  private Double estToolHours;
  private Double estCost;
  private Double estHourlyRate;
  private Map<String, Map<String, Object>> serviceLineEstimate;
  private String code;
  private Long purchaseOrderId;
  private String type;
  private String orderBookRef;
  private String location;
  private String capexOpex;
  private String productName;
  private Boolean hasPPI;
  private Boolean automationEnabled;
  private Boolean revisedEstEnabled;
  private Set<Long> restrictedByUserTeamIds;
  private Set<Long> restrictedByEmployeeIds;
  private Set<String> restrictedByEmployeeSkills;
}
