/*
 * JSON body of the report data endpoint: the row maps plus a free-form map of extra information.
 */
package com.fs.ps.app.application.services.response.report;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ReportResponse {
  private List<Map<String, Object>> data;
  private Map<String, Object> metaInfo;
}
