/*
 * Row of the employee table; the store fills in id on save, and userTeamId holds the id of a saved
 * user_team row.
 */
package com.fs.ps.app.domain.model;


import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("employee")
public class EmployeeModel {
  @Id
  private Long id;
  private String name;
  private String email;
  private Long userTeamId;
}
