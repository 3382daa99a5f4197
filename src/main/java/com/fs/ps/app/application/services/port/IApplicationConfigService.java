/*
 * Port for reading team id-and-name pairs, with a flag that decides whether deleted teams are
 * included.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;

import java.util.List;

import reactor.core.publisher.Mono;

public interface IApplicationConfigService {

  Mono<List<EmployeeResponse.UserTeamDetails>> getAllTeams(Boolean includeDeleted);
}
