/*
 * Incoming invoice fields: the invoice month, additional items, a per-user rate, a usersMap keyed
 * by Long, the generation time and a status. It has no amount fields.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.InvoiceModel;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceRequest {
  private Long id;
  private LocalDateTime invoiceMonthYear;
  private InvoiceModel.AdditionalItems additionalItems;
  private String type;
  private Double ratePerUser;
  private String name;
  private String description;
  private Map<Long, Object> usersMap;
  private LocalDateTime invoiceGeneratedDateTime;
  private String status;
}
