/*
 * Jackson helpers over one default ObjectMapper. The public readers build a JavaType and share a
 * private read that returns null for blank text, while convert serialises any value; JSON errors
 * surface as UncheckedIOException.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.common.util.StringUtils;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

  private final ObjectMapper objectMapper = new ObjectMapper();

  /**
   * Jackson parses each object key into a Long, so a non-numeric key fails with
   * UncheckedIOException.
   */
  public Map<Long, Object> convertStringToLongMap(String json) {
    return read(json, objectMapper.getTypeFactory().constructType(new TypeReference<Map<Long, Object>>() {}));
  }

  /**
   * Reads the month to list-of-skill-hours split, such as {"2026-12":[{"Java":10.0}]}.
   */
  public Map<String, List<Map<String, Double>>> getJsonObjectFromJson(String json) {
    return read(json, objectMapper.getTypeFactory().constructType(new TypeReference<Map<String, List<Map<String, Double>>>>() {}));
  }

  public <T> T read(String json, Class<T> type) {
    return read(json, objectMapper.getTypeFactory().constructType(type));
  }

  public String convert(Object value) {
    try {
      return objectMapper.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Null, empty and whitespace-only text all give null without calling Jackson.
   */
  private <T> T read(String json, JavaType type) {
    try {
      return StringUtils.isBlank(json) ? null : objectMapper.readValue(json, type);
    } catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
  }
}
