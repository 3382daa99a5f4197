/*
 * Converts account and invoice data between request objects, stored domain models and response
 * objects. On the model, an account's allowed user teams and parent items are comma-separated
 * strings; on requests and responses they are Long lists, and the Mapper helpers convert between
 * the two forms. Account request-to-model and model-to-response mappings pass the built object and
 * its source to the inherited map. The list mapping turns flat account models into a tree of
 * ACCOUNT roots with TEAM and CLIENT children. Invoice user maps move between a map and a string
 * through the injected JsonUtils.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountsMapper extends BaseMapper {

  @Autowired
  private JsonUtils jsonUtils;

  /**
   * Starts from an empty model, so any field that neither the request nor the inherited map sets
   * stays unset.
   */
  public AccountsModel map(AccountsRequest accountsRequest) {
    AccountsModel accountsModel = AccountsModel.builder().build();
    return map(accountsRequest, accountsModel);
  }

  /**
   * toBuilder keeps the model's fields that are not listed here. Each listed field is overwritten,
   * even when the request leaves it null.
   */
  public AccountsModel map(AccountsRequest accountsRequest, AccountsModel existingAccountsModel) {
    return super.map(
      existingAccountsModel.toBuilder()
        .name(accountsRequest.getName())
        .userTeamId(accountsRequest.getUserTeamId())
        .description(accountsRequest.getDescription())
        .poc(accountsRequest.getPoc())
        .email(accountsRequest.getEmail())
        .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getAllowOnlyForUserTeams()))
        .itemType(accountsRequest.getItemType())
        .type(accountsRequest.getType())
        .parentItems(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getParentItems()))
        .build(), accountsRequest);
  }

  /**
   * Adds each id at most once. For example, "1,2" with group 3 becomes "1,2,3", while "1,2" with
   * group 2 stays the same. An empty or missing list becomes a one-element list.
   */
  public AccountsModel mapAddToUserGroup(Long userGroupId, AccountsModel existingAccountsModel, Long parentItemId) {
    List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
    List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
    if (CollectionUtils.isNotEmpty(userTeamIds) && !userTeamIds.contains(userGroupId)) {
      userTeamIds.add(userGroupId);
    } else if (CollectionUtils.isEmpty(userTeamIds)) {
      userTeamIds = List.of(userGroupId);
    }
    if (CollectionUtils.isNotEmpty(parentItemIds) && !parentItemIds.contains(parentItemId)) {
      parentItemIds.add(parentItemId);
    } else if (CollectionUtils.isEmpty(parentItemIds)) {
      parentItemIds = List.of(parentItemId);
    }
    return existingAccountsModel.toBuilder()
        .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
        .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
        .build();
  }

  /**
   * remove is called with a Long, so it removes the first element equal to the id rather than the
   * element at that index. An id that is not present leaves the list unchanged.
   */
  public AccountsModel mapRemoveFromUserGroup(Long userGroupId, AccountsModel existingAccountsModel, Long parentItemId) {
    List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
    List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
    if (CollectionUtils.isNotEmpty(userTeamIds)) {
      userTeamIds.remove(userGroupId);
    }
    if (CollectionUtils.isNotEmpty(parentItemIds)) {
      parentItemIds.remove(parentItemId);
    }
    return existingAccountsModel.toBuilder()
        .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
        .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
        .build();
  }

  /**
   * The comma strings are parsed back into Long lists, mirroring the request-to-model mapping.
   */
  public AccountsResponse map(AccountsModel accountsModel) {
    return super.map(AccountsResponse.builder()
      .name(accountsModel.getName())
      .userTeamId(accountsModel.getUserTeamId())
      .description(accountsModel.getDescription())
      .poc(accountsModel.getPoc())
      .email(accountsModel.getEmail())
      .allowOnlyForUserTeams(Mapper.convertCommaStringToLongList(accountsModel.getAllowOnlyForUserTeams()))
      .type(accountsModel.getType())
      .itemType(accountsModel.getItemType())
      .parentItems(Mapper.convertCommaStringToLongList(accountsModel.getParentItems()))
      .build(), accountsModel);
  }

  /**
   * Only ACCOUNT responses are returned at the top level. Teams and clients appear only nested
   * under a parent present in the input, and they are dropped if no listed parent is found.
   * Collectors.toMap throws IllegalStateException on duplicate ids, and its map does not keep
   * input order.
   */
  public List<AccountsResponse> map(List<AccountsModel> accountModels){
    List<AccountsResponse> accountsResponseList = new ArrayList<>();
    if(CollectionUtils.isNotEmpty(accountModels)){
     Map<Long, AccountsResponse> accountsResponseMap =
         accountModels.stream().collect(Collectors.toMap(BaseRepositoryModel::getId, this::map));
      accountsResponseMap.forEach((key, accountsResponse) -> {
        // A switch on a null type throws NullPointerException.
        switch (accountsResponse.getType()){
          case ACCOUNT:
            accountsResponseList.add(accountsResponse);
            break;
          case TEAM: case CLIENT:
            // attach teams and clients to their parent items
            Optional.ofNullable(accountsResponse.getParentItems()).orElse(Collections.emptyList()).forEach(item -> {
              // Children are attached to the shared response objects, so the order in which
              // entries are visited does not matter. A child listing several parents is attached
              // to each of them.
              AccountsResponse parentAccountsResponse = accountsResponseMap.get(item);
              if(Objects.nonNull(parentAccountsResponse)){
                if(AccountsModel.AccountType.TEAM.equals(accountsResponse.getType())) {
                  parentAccountsResponse.addTeam(accountsResponse);
                }else{
                  parentAccountsResponse.addClient(accountsResponse);
                }
              }
            });
            break;
          default:
            break;
        }
      });
    }
    return accountsResponseList;
  }

  /**
   * subTotal adds the additional items' totals to totalAmount. For example, a total of 100 with
   * items of 20 and 5 gives 125. Status must be non-null, or toString throws.
   */
  public InvoiceResponse map(InvoiceModel invoiceModel){
    return InvoiceResponse.builder()
        .id(invoiceModel.getId())
        .totalAmount(invoiceModel.getTotalAmount())
        .subTotal(invoiceModel.getTotalAmount() + getAdditionalCost(invoiceModel.getAdditionalItems()))
        .paidAmount(invoiceModel.getPaidAmount())
        .invoiceMonthYear(DateUtils.toLocalDateTime(invoiceModel.getInvoiceMonthYear()))
        .additionalItems(invoiceModel.getAdditionalItems())
        .type(invoiceModel.getType())
        .ratePerUser(invoiceModel.getRatePerUser())
        .approvedBy(invoiceModel.getApprovedBy())
        .closedBy(invoiceModel.getClosedBy())
        .name(invoiceModel.getName())
        .description(invoiceModel.getDescription())
        .usersMap(jsonUtils.convertStringToLongMap(invoiceModel.getUsersMap()))
        .invoiceGeneratedDateTime(DateUtils.toLocalDateTime(invoiceModel.getInvoiceGeneratedDateTime()))
        .status(invoiceModel.getStatus().toString())
        .build();
  }

  /**
   * Returns 0 when there are no additional items or the item list is empty.
   */
  private double getAdditionalCost(InvoiceModel.AdditionalItems additionalItems){
    if(Objects.nonNull(additionalItems) && CollectionUtils.isNotEmpty(additionalItems.getItems())){
      return additionalItems.getItems().stream().mapToDouble(InvoiceModel.AdditionalItems.Item::getTotalAmount).sum();
    }
    return 0;
  }

  /**
   * Fields not set here, such as totalAmount, paidAmount, approvedBy and closedBy, keep the
   * existing model's values. The id is replaced by the request's id, even when that id is null.
   */
  public InvoiceModel map(InvoiceModel invoiceModel, InvoiceRequest invoiceRequest) {
    return invoiceModel.toBuilder()
        .id(invoiceRequest.getId())
        .invoiceMonthYear(DateUtils.toTimeStamp(invoiceRequest.getInvoiceMonthYear()))
        .additionalItems(invoiceRequest.getAdditionalItems())
        .type(invoiceRequest.getType())
        .ratePerUser(invoiceRequest.getRatePerUser())
        .name(invoiceRequest.getName())
        .description(invoiceRequest.getDescription())
        .usersMap(jsonUtils.convert(invoiceRequest.getUsersMap()))
        .invoiceGeneratedDateTime(DateUtils.toTimeStamp(invoiceRequest.getInvoiceGeneratedDateTime()))
        .status(InvoiceModel.Status.valueFromString(invoiceRequest.getStatus()))
        .build();
  }

  /**
   * Builds from an empty model, so only the fields mapped from the request are set.
   */
  public InvoiceModel map(InvoiceRequest invoiceRequest){
    return map(InvoiceModel.builder().build(),invoiceRequest);
  }
}
