/*
 * Account, team or client record with the base id and timestamps; type selects which of the three
 * it is.
 */
package com.fs.ps.app.domain.model;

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
public class AccountsModel extends BaseRepositoryModel {

  public enum AccountType { ACCOUNT, TEAM, CLIENT }

  private String name;
  private Long userTeamId;
  private String description;
  private String poc;
  private String email;
  /**
   * Comma-separated team ids, such as "1,2", in the form the mapper writes them.
   */
  private String allowOnlyForUserTeams;
  private String itemType;
  private AccountType type;
  /**
   * Comma-separated parent account ids, like "10,11".
   */
  private String parentItems;
}
