/*
 * Delegates to the schedule repository. One method streams all stored schedules; the other
 * persists one schedule and emits the saved result.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.ScheduleRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleService implements IScheduleService {

  @Autowired
  private ScheduleRepository scheduleRepository;

  @Override
  public Flux<ScheduleModel> getAllSchedules() {
    // Nothing is read until the returned Flux is subscribed.
    return scheduleRepository.findAll();
  }

  @Override
  public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
    return scheduleRepository.save(scheduleModel);
  }
}
