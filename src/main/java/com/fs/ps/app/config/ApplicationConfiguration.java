/*
 * Turns on Spring scheduling and exposes the fs.scheduler.enabled flag through a Lombok getter. It
 * also registers R2DBC conversions so that a schedule's AutoReportInfo is written and read through
 * the shared JsonUtils bean.
 */
package com.fs.ps.app.config;

import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import io.r2dbc.spi.ConnectionFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.DialectResolver;
import org.springframework.scheduling.annotation.EnableScheduling;

import lombok.Getter;

@Getter
@Configuration
@EnableScheduling
public class ApplicationConfiguration {

  @Value("${fs.scheduler.enabled}")
  private boolean schedulerEnabled;

  /** A schedule's AutoReportInfo is kept as one JSON column. */
  @Bean
  public R2dbcCustomConversions r2dbcCustomConversions(ConnectionFactory connectionFactory, JsonUtils jsonUtils) {
    // Local classes capture the injected jsonUtils, so both converters use the same ObjectMapper.
    @WritingConverter
    class AutoReportInfoWriter implements Converter<AutoReportInfo, String> {
      public String convert(AutoReportInfo source) {
        return jsonUtils.convert(source);
      }
    }
    // A blank column reads back as null, because JsonUtils.read skips parsing blank text; bad JSON
    // throws UncheckedIOException.
    @ReadingConverter
    class AutoReportInfoReader implements Converter<String, AutoReportInfo> {
      public AutoReportInfo convert(String source) {
        return jsonUtils.read(source, AutoReportInfo.class);
      }
    }
    // The dialect is resolved from the live connection factory, so the store's built-in
    // conversions stay registered beside these two.
    return R2dbcCustomConversions.of(DialectResolver.getDialect(connectionFactory),
        List.of(new AutoReportInfoWriter(), new AutoReportInfoReader()));
  }
}
