/*
 * Stamps audit timestamps on models bound for storage, and copies the id and timestamps from a
 * stored model onto a response.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.sql.Timestamp;
import java.util.Objects;

public class BaseMapper extends Mapper {

  /**
   * createdAt is set only when it is absent, while updatedAt is refreshed on every call. request
   * is not read.
   */
  public <T extends BaseRepositoryModel> T map(T model, Object request) {
    final Timestamp now = DateUtils.getCurrentTimeStamp();
    if (Objects.isNull(model.getCreatedAt())) {
      model.setCreatedAt(now);
    }
    model.setUpdatedAt(now);
    return model;
  }

  /**
   * Copies id, createdAt and updatedAt onto response and returns that same instance.
   */
  public <T extends BaseRepositoryModel> T map(T response, BaseRepositoryModel model) {
    response.setId(model.getId());
    response.setCreatedAt(model.getCreatedAt());
    response.setUpdatedAt(model.getUpdatedAt());
    return response;
  }
}
