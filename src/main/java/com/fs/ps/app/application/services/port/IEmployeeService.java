/*
 * Port that streams all employees as response objects.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;

import reactor.core.publisher.Flux;

public interface IEmployeeService {

  Flux<EmployeeResponse> listAll();
}
