/*
 * Row of the user_team table; deleted is a flag kept on the row, so teams can be filtered with
 * findAllByDeleted.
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
@Table("user_team")
public class UserTeamModel {
  @Id
  private Long id;
  private String name;
  private boolean deleted;
}
