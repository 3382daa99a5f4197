/*
 * Employee view with id, name, email and team id. The nested UserTeamDetails pairs a team id with
 * its name, and the reports use it to look up team names.
 */
package com.fs.ps.app.application.services.response.employee;


import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeResponse {
  private Long id;
  private String name;
  private String email;
  private Long userTeamId;

  @Data
  @Builder(toBuilder = true)
  @NoArgsConstructor
  @AllArgsConstructor
  public static class UserTeamDetails {
    private Long id;
    private String name;
  }
}
