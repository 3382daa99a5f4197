/*
 * Static helpers that turn Long lists, Long sets and String sets into comma-separated text and
 * back. join and split are shared, so every pair uses the same format: values joined by commas
 * with no spaces.
 */
package com.fs.ps.app.common.mapper;

import com.fs.ps.app.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Mapper {

  public static String convertLongListToCommaSeparatedString(List<Long> values) {
    return join(values);
  }

  public static List<Long> convertCommaStringToLongList(String value) {
    return split(value).map(Long::valueOf).collect(Collectors.toCollection(ArrayList::new));
  }

  public static String convertLongSetToCommaSeparatedString(Set<Long> values) {
    return join(values);
  }

  public static Set<Long> convertCommaStringToLongSet(String value) {
    // The LinkedHashSet keeps first-seen order, and a repeated id collapses to its first
    // occurrence.
    return split(value).map(Long::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
  }

  public static String convertSetToCommaSeparatedString(Set<String> values) {
    return join(values);
  }

  public static Set<String> convertCommaStringToSet(String value) {
    return split(value).collect(Collectors.toCollection(LinkedHashSet::new));
  }

  public static String toStringVal(Enum<?> value) {
    return value == null ? null : value.name();
  }

  /**
   * null gives null, an empty collection gives an empty string, and [3, 5] gives 3,5.
   */
  private static String join(Collection<?> values) {
    return values == null ? null : values.stream().map(String::valueOf).collect(Collectors.joining(","));
  }

  /**
   * Each piece is trimmed before the filter runs. The Long converters call Long.valueOf on every
   * piece that remains, which throws NumberFormatException on non-numeric text.
   */
  private static Stream<String> split(String value) {
    return StringUtils.isBlank(value) ? Stream.empty() : Arrays.stream(value.split(",")).map(String::trim).filter(StringUtils::isNotEmpty);
  }
}
