/*
 * Copies the shared project fields from a request or from another model onto a copy of a model,
 * then applies BaseMapper's timestamp handling to that copy.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.project.BaseProjectModel;

public class BaseProjectMapper extends BaseMapper {

  /**
   * toBuilder keeps every field of model that is not listed. The two date-times are converted to
   * Timestamps through DateUtils. request is not a BaseRepositoryModel, so the final map call
   * stamps createdAt if absent and sets updatedAt to now.
   */
  public BaseProjectModel mapBase(BaseProjectModel model, ProjectRequest request) {
    return map(model.toBuilder()
        .name(request.getName())
        .summary(request.getSummary())
        .projectType(request.getProjectType())
        .category(request.getCategory())
        .userTeamId(request.getUserTeamId())
        .estStartTime(DateUtils.toTimeStamp(request.getEstStartTime()))
        .estCompletionTime(DateUtils.toTimeStamp(request.getEstCompletionTime()))
        .proposalNumber(request.getProposalNumber())
        .estHours(request.getEstHours())
        .estToolHours(request.getEstToolHours())
        .estCost(request.getEstCost())
        .estHourlyRate(request.getEstHourlyRate())
        .serviceLineEstimate(request.getServiceLineEstimate())
        .build(), request);
  }

  /**
   * Timestamps are copied as they are. model is a BaseRepositoryModel, so the final map call
   * copies id, createdAt and updatedAt from model instead of stamping the current time.
   */
  public BaseProjectModel mapBase(BaseProjectModel response, BaseProjectModel model) {
    return map(response.toBuilder()
        .name(model.getName())
        .summary(model.getSummary())
        .projectType(model.getProjectType())
        .category(model.getCategory())
        .userTeamId(model.getUserTeamId())
        .estStartTime(model.getEstStartTime())
        .estCompletionTime(model.getEstCompletionTime())
        .proposalNumber(model.getProposalNumber())
        .estHours(model.getEstHours())
        .estToolHours(model.getEstToolHours())
        .estCost(model.getEstCost())
        .estHourlyRate(model.getEstHourlyRate())
        .serviceLineEstimate(model.getServiceLineEstimate())
        .build(), model);
  }
}
