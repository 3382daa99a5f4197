/*
 * Project fields shared by project models (names, owning team, estimates and the service-line
 * breakdown), on top of the base id and timestamps.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.sql.Timestamp;
import java.util.Arrays;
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
public class BaseProjectModel extends BaseRepositoryModel {

  /**
   * Only NEW exists; the mapper gives it to projects built from a request.
   */
  public enum Status { NEW }

  public enum Type {
    INTERNAL, EXTERNAL;

    /**
     * Ignores case, so "external" gives EXTERNAL; unknown text or null gives null.
     */
    public static Type valueFromString(String value) {
      return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(value)).findFirst().orElse(null);
    }
  }

  private String name;
  private String summary;
  private String projectType;
  private String category;
  private Long userTeamId;
  /**
   * Stored as Timestamps; the mapper converts request LocalDateTime values, so 2026-12-01 09:00
   * maps to the equal Timestamp.
   */
  private Timestamp estStartTime;
  private Timestamp estCompletionTime;
  private String proposalNumber;
  private Double estHours;
  private Double estToolHours;
  private Double estCost;
  private Double estHourlyRate;
  private Map<String, Map<String, Object>> serviceLineEstimate;
}
