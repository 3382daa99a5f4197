/*
 * Port for listing the stored schedules and for saving one.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.ScheduleModel;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IScheduleService {

  Flux<ScheduleModel> getAllSchedules();

  Mono<ScheduleModel> save(ScheduleModel scheduleModel);
}
