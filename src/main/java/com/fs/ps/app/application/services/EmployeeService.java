/*
 * Streams every employee from the repository as an EmployeeResponse holding id, name, email and
 * team id. No filter is applied, so callers receive all records.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.repository.EmployeeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class EmployeeService implements IEmployeeService {

  @Autowired
  private EmployeeRepository employeeRepository;

  @Override
  public Flux<EmployeeResponse> listAll() {
    // Each record is mapped as it is emitted.
    return employeeRepository.findAll().map(employee -> EmployeeResponse.builder().id(employee.getId())
        .name(employee.getName()).email(employee.getEmail()).userTeamId(employee.getUserTeamId()).build());
  }
}
