/*
 * Shared id plus creation and update timestamps; subclasses declare callSuper equality, so all
 * three fields take part in their equals and hashCode.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class BaseRepositoryModel {
  private Long id;
  private Timestamp createdAt;
  private Timestamp updatedAt;
}
