/*
 * Reactive CRUD access to user teams, plus a derived lookup by the deleted flag.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.UserTeamModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface UserTeamRepository extends ReactiveCrudRepository<UserTeamModel, Long> {

  Flux<UserTeamModel> findAllByDeleted(boolean deleted);
}
