/*
 * Reactive CRUD access to schedule rows by Long id, with no queries of its own.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.ScheduleModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface ScheduleRepository extends ReactiveCrudRepository<ScheduleModel, Long> {
}
