/*
 * Reactive CRUD access to timesheet entries, plus one derived range query.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.TimesheetEntryModel;

import java.time.LocalDateTime;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface TimesheetEntryRepository extends ReactiveCrudRepository<TimesheetEntryModel, Long> {

  /**
   * Both bounds are inclusive, so entries starting exactly at from or at to are returned.
   */
  Flux<TimesheetEntryModel> findAllByStartTimeBetween(LocalDateTime from, LocalDateTime to);
}
