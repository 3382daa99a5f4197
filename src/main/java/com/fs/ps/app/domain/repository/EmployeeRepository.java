/*
 * Reactive CRUD access to employee rows by Long id, with no queries of its own.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.EmployeeModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface EmployeeRepository extends ReactiveCrudRepository<EmployeeModel, Long> {
}
