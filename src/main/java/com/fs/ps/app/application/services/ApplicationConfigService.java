/*
 * Lists teams as id-and-name pairs, either all of them or only those not marked deleted.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.repository.UserTeamRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ApplicationConfigService implements IApplicationConfigService {

  @Autowired
  private UserTeamRepository userTeamRepository;

  @Override
  public Mono<List<EmployeeResponse.UserTeamDetails>> getAllTeams(Boolean includeDeleted) {
    // Only Boolean.TRUE includes deleted teams. Both null and false query the teams with deleted =
    // false.
    return (Boolean.TRUE.equals(includeDeleted) ? userTeamRepository.findAll() : userTeamRepository.findAllByDeleted(false))
        .map(team -> new EmployeeResponse.UserTeamDetails(team.getId(), team.getName())).collectList();
  }
}
