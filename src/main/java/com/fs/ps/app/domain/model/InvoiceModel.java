/*
 * Invoice record with amounts, status and extra line items on top of the base id and timestamps.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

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
public class InvoiceModel extends BaseRepositoryModel {

  public enum Status {
    GENERATED, APPROVED, CLOSED;

    /**
     * Matches the constant name without regard to case, so "approved" gives APPROVED; unknown text
     * or null gives null rather than an exception.
     */
    public static Status valueFromString(String value) {
      return Arrays.stream(values()).filter(status -> status.name().equalsIgnoreCase(value)).findFirst().orElse(null);
    }
  }

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class AdditionalItems {
    private List<Item> items;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Item {
      private String name;
      private Double totalAmount;
    }
  }

  private Double totalAmount;
  private Double paidAmount;
  private Timestamp invoiceMonthYear;
  /**
   * Extra charges that the response subtotal adds to totalAmount: 100 plus items of 20 and 5 gives
   * 125.
   */
  private AdditionalItems additionalItems;
  private String type;
  private Double ratePerUser;
  private String approvedBy;
  private String closedBy;
  private String name;
  private String description;
  /**
   * Held as text; the mapper turns a request map such as 1 to Ann into this text and back.
   */
  private String usersMap;
  private Timestamp invoiceGeneratedDateTime;
  private Status status;
}
