package com.calnelor.phoenix.pim.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Stream流工具.
 */
public final class StreamUtils {

    private static final String COMMA = ",";

    /**
     * 过滤.
     *
     * @param coll 集合
     * @param predicate 判断
     */
    public static <T> List<T> filter(final Collection<T> coll,
                                     final Predicate<T> predicate) {
        // Every method except toMap requires coll to be non-null and throws NullPointerException
        // otherwise.
        return coll.stream().filter(predicate)
                .collect(Collectors.toList());
    }

    /**
     * map.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T, R> List<R> map(final Collection<T> coll,
                                     final Function<T, R> function) {
        return coll.stream().map(function)
                .collect(Collectors.toList());
    }

    /**
     * flatmap.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T, R> List<R> flatMap(final Collection<T> coll,
                                         final Function<T, Stream<R>> function) {
        return coll.stream().flatMap(function)
                .collect(Collectors.toList());
    }

    /**
     * 取消重复.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T, R> List<R> distinct(final Collection<T> coll,
                                          final Function<T, R> function) {
        // For ordered collections the first occurrence of each mapped value is kept, in encounter
        // order.
        return coll.stream().map(function).distinct()
                .collect(Collectors.toList());
    }

    /**
     * 最大值.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T> Integer maxInt(final Collection<T> coll,
                                     final ToIntFunction<T> function) {
        // An empty collection yields 0, which is the same result as a real maximum of 0.
        return coll.stream().mapToInt(function).max()
                .orElse(NumberUtils.INTEGER_ZERO);
    }

    /**
     * 累加.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T> Integer sumInt(final Collection<T> coll,
                                     final ToIntFunction<T> function) {
        // The int sum wraps on overflow without warning. Integer.MAX_VALUE plus 1 becomes
        // Integer.MIN_VALUE.
        return coll.stream().mapToInt(function).sum();
    }

    /**
     * 转换map.
     *
     * @param collection 集合
     * @param function 函数
     */
    public static <K, V> Map<K, List<V>> groupingBy(Collection<V> collection,
                                                    final Function<V, K> function) {
        // A null key returned by the classifier throws NullPointerException.
        return collection.stream().collect(Collectors.groupingBy(function));
    }

    /**
     * 转换map.
     *
     * @param collection 集合
     * @param function 函数
     */
    public static <K, V> Map<K, V> toMap(Collection<V> collection,
                                         final Function<V, K> function) {
        if (CollectionUtils.isEmpty(collection)) {
            // A null or empty input returns an immutable empty map, so callers must not add to the
            // result.
            return Collections.emptyMap();
        }
        // Two elements with the same key throw IllegalStateException. Duplicates are not merged.
        return collection.stream().collect(Collectors.toMap(function, Function.identity()));
    }

    /**
     * 匹配.
     *
     * @param coll 集合
     * @param predicate 判断
     */
    public static <T> boolean anyMatch(final Collection<T> coll,
                                       final Predicate<T> predicate) {
        // On an empty collection anyMatch is false, while allMatch and noneMatch are true.
        return coll.stream().anyMatch(predicate);

    }

    /**
     * 匹配.
     *
     * @param coll 集合
     * @param predicate 判断
     */
    public static <T> boolean allMatch(final Collection<T> coll,
                                       final Predicate<T> predicate) {
        return coll.stream().allMatch(predicate);
    }

    /**
     * 匹配.
     *
     * @param coll 集合
     * @param predicate 判断
     */
    public static <T> boolean noneMatch(final Collection<T> coll,
                                        final Predicate<T> predicate) {
        return coll.stream().noneMatch(predicate);

    }

    /**
     * joining.
     *
     * @param coll 集合
     * @param function 函数式接口
     */
    public static <T> String joining(final Collection<T> coll, final Function<T, String> function) {
        // Values are joined with a bare comma, so ["a","b"] gives "a,b" and an empty collection
        // gives "". A value that itself contains a comma cannot be split back out.
        return coll.stream().map(function).collect(Collectors.joining(COMMA));
    }


}
