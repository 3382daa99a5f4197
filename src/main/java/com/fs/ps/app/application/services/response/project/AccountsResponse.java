/*
 * Account item view built on the base stored model, which adds nested lists of teams and clients.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountsResponse extends BaseRepositoryModel {
  private String name;
  private Long userTeamId;
  private String description;
  private String poc;
  private String email;
  private List<Long> allowOnlyForUserTeams;
  private String itemType;
  private AccountsModel.AccountType type;
  private List<Long> parentItems;
  /**
   * Both lists start empty even when built through the builder, so addTeam and addClient can
   * append straight away.
   */
  @Builder.Default
  private List<AccountsResponse> teams = new ArrayList<>();
  @Builder.Default
  private List<AccountsResponse> clients = new ArrayList<>();

  /**
   * Appends to the same list that getTeams returns.
   */
  public void addTeam(AccountsResponse team) {
    teams.add(team);
  }

  public void addClient(AccountsResponse client) {
    clients.add(client);
  }
}
