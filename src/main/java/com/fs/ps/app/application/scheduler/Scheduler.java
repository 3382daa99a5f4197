/*
 * Periodically takes each enabled, executable schedule, hands it to SchedulingService.process and
 * saves the returned model back through IScheduleService, but only while the scheduler flag is on.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.domain.model.ScheduleModel;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class Scheduler {

  private static final Logger log = LoggerFactory.getLogger(Scheduler.class);

  @Autowired
  private IScheduleService scheduleService;

  @Autowired
  private SchedulingService schedulingService;

  @Autowired
  private ApplicationConfiguration applicationConfiguration;

  /**
   * The period comes from the fs.scheduler.fixedRate property. The flag is checked on every tick,
   * so a disabled scheduler still ticks but does nothing.
   */
  @Scheduled(fixedRateString = "${fs.scheduler.fixedRate}")
  public void scheduleJob() {
    if (applicationConfiguration.isSchedulerEnabled()) {
      log.warn("Scheduler Job Started!");
      Flux<ScheduleModel> scheduleModelFlux = scheduleService.getAllSchedules();
      // process runs synchronously inside map on each parallel rail, and the model it returns, not
      // the original one, is what gets saved.
      scheduleModelFlux.filter(ScheduleModel::isEnabled).filter(ScheduleModel::isExecutable).parallel()
          .map(scheduleModel -> schedulingService.process(scheduleModel))
          .flatMap(scheduleModel -> scheduleService.save(scheduleModel)).subscribe();
    }
  }

  @PostConstruct
  public void initialize() {
    // Logs the flag once at startup so the log shows whether ticks will do any work.
    log.warn("Scheduler Enabled : " + applicationConfiguration.isSchedulerEnabled());
  }
}
