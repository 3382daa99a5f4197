/*
 * Full project record that adds status flags, codes, access restrictions and a nested per-team
 * estimate to the base project fields.
 */
package com.fs.ps.app.domain.model.project;

import java.util.Map;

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
public class ProjectModel extends BaseProjectModel {

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ProjectEstimateInfo {
    /**
     * Keyed by team id as text, for example "4"; each TeamEstimate maps month, then EstimateType,
     * then skill, to named hour values.
     */
    private Map<String, TeamEstimate> teamEstimate;

    public enum EstimateType { SKILL }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TeamEstimate {
      private String teamName;
      private Map<String, Map<EstimateType, Map<String, Map<String, Double>>>> estimates;
    }
  }

  private Status status;
  private Boolean archived;
  private Boolean deleted;
  /**
   * Id of the project this one was duplicated from, set by the mapper's duplicate path.
   */
  private Long clonedFromId;
  /**
   * JSON of month to a list of name-to-hours maps, for example {"2026-12":[{"Java":10.0}]}, the
   * shape that JsonUtils.getJsonObjectFromJson reads.
   */
  private String hoursUserSkillMonthlySplitJson;
  private String code;
  private Long purchaseOrderId;
  private Type type;
  private String orderBookRef;
  private String location;
  private String capexOpex;
  private String productName;
  private Boolean hasPPI;
  private Boolean automationEnabled;
  private Boolean revisedEstEnabled;
  /**
   * Comma-separated ids, so a set holding 1 is stored as "1".
   */
  private String restrictedByUserTeamIds;
  private String restrictedByEmployeeIds;
  private String restrictedByEmployeeSkills;
  private ProjectEstimateInfo projectEstimate;
}
