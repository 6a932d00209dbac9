/*
 * Maps search hit sources, given as field-name maps, onto new instances of a DomainBase subtype by
 * reflection. Each map yields one object: its string-compatible fields are first set to "", then
 * each entry is written to the declared field of the same name. Failures on single fields are
 * logged and skipped. A failure outside them, including a null params list, ends the loop and
 * returns the objects built so far.
 */
package com.calnelor.phoenix.pim.es;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainEsConverter {
    private static Logger logger = LoggerFactory.getLogger(DomainEsConverter.class);

    /**
     * 转换es返回对象为泛型的实体对象
     *
     * @param params es数据
     * @param tClass 需要转换的对象类型
     * @param <T>    的类型
     * @return T类型的集合对象
     */
    public static <T extends DomainBase> List<T> convert2DomainObj(final List<Map<String, Object>> params, final Class<T> tClass) {
        return convert(params,tClass);
    }

    public static <T extends DomainBase> List<T> convert(final List<Map<String, Object>> params, final Class<T> clz) {
        List<T> objs = new ArrayList<>();

        try {
            for (Map<String, Object> param : params) {
                // Requires an accessible no-argument constructor; if it throws, the outer catch
                // stops the whole batch.
                T obj = clz.newInstance();
                // 初始化所有string属性
                Field[] fields = clz.getDeclaredFields();
                Stream.of(fields).forEach(field -> {
                    if (!Modifier.isStatic(field.getModifiers()) &&// 过滤静态属性
                            !Modifier.isFinal(field.getModifiers()) && // 过滤final属性
                            field.getType().isAssignableFrom(String.class)) {
                        try {
                            field.setAccessible(true);
                            field.set(obj, "");
                        } catch (IllegalAccessException e1) {
                            logger.error("初始化InvoiceInfoByEs属性失败001:" + e1.getMessage(), e1);
                        }
                    }
                });

                // 给属性赋值
                Set<Map.Entry<String, Object>> entries = param.entrySet();
                entries.forEach(entry -> {
                    String filedName = entry.getKey();
                    try {
                        // Only fields declared on clz itself are found. A key with no such field
                        // throws NoSuchFieldException, which is logged, and the entry is skipped.
                        Field field = clz.getDeclaredField(filedName);
                        Object value = entry.getValue();
                        field.setAccessible(true);
                        // Also true for Number or Object fields. The value goes through its string
                        // form, so a Double 12.5 becomes 12.5. A null becomes "null", fails to
                        // parse, and the field keeps its prior value.
                        if (field.getType().isAssignableFrom(BigDecimal.class)) {
                            field.set(obj, new BigDecimal(String.valueOf(value)));
                        } else {
                            field.set(obj, value);
                        }
                    } catch (Exception e1) {
                        logger.error("初始化InvoiceInfoByEs属性失败002:" + e1.getMessage() + ",filedName:" + filedName, e1);
                    }
                });
                objs.add(obj);
            }
        } catch (Exception e) {
            logger.error("初始化[" + clz.getName() + "]失败:" + e.getMessage(), e);
        }
        return objs;
    }
}
