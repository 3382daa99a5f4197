/*
 * Incoming account item fields: name, team, contact details, the teams it is limited to, an item
 * type, an account type and parent item ids.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.AccountsModel;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AccountsRequest {
  private String name;
  private Long userTeamId;
  private String description;
  private String poc;
  private String email;
  private List<Long> allowOnlyForUserTeams;
  private String itemType;
  private AccountsModel.AccountType type;
  private List<Long> parentItems;
}
