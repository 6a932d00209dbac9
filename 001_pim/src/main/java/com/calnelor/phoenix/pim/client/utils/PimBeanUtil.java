/*
 * Copies and reads bean properties by name through Spring BeanWrapper, with each wrapper using the
 * shared DefaultConversionService so values convert between text and typed forms. The three copy
 * methods all go through copy and differ only in which names are walked, whether a stored-row
 * snapshot gates each write, and whether conversion failures are swallowed. getFieldNameList
 * produces name lists for the strict copies.
 */
package com.calnelor.phoenix.pim.client.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 反射工具：按属性名拷贝、读写属性。类型不同时按 Spring 默认转换（如 "12.30" -> BigDecimal，BigDecimal -> String）。
 */
public final class PimBeanUtil {

    private PimBeanUtil() {
    }

    private static BeanWrapper wrap(Object bean) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        wrapper.setConversionService(DefaultConversionService.getSharedInstance());
        return wrapper;
    }

    /**
     * 拷贝同名属性；无法转换类型的属性跳过
     */
    public static void copyProperties(Object src, Object target) {
        BeanWrapper source = wrap(src);
        List<String> names = new ArrayList<>();
        // The names come from the source's property descriptors and include class, from getClass.
        // copy skips class because the target has no writable class property.
        for (PropertyDescriptor pd : source.getPropertyDescriptors()) {
            names.add(pd.getName());
        }
        // dbTarget is null here, so there is no emptiness gate and null source values overwrite
        // the target too.
        copy(source, wrap(target), null, names, false);
    }

    /**
     * 只拷贝 fields 中的属性（两边都有的），值转换失败抛 BeansException
     */
    public static void copyProperties(Object src, Object target, List<String> fields) {
        copy(wrap(src), wrap(target), null, fields, true);
    }

    /**
     * 只拷贝 fields 中 dbTarget 上为空（null 或空串）的属性，用于补充已有发票
     */
    public static void copyPropertiesForNull(Object src, Object target, Object dbTarget, List<String> fields) {
        copy(wrap(src), wrap(target), wrap(dbTarget), fields, true);
    }

    private static void copy(BeanWrapper source, BeanWrapper target, BeanWrapper dbTarget, List<String> names, boolean strict) {
        for (String name : names) {
            if (!source.isReadableProperty(name) || !target.isWritableProperty(name)) {
                continue;
            }
            // dbTarget is only read, and the value is written to target. A stored value blocks the
            // copy unless it is null or "", so 0 or "  " counts as present. For example, a stored
            // taxRate of "" lets the source "0.13" through, while a stored "0.06" leaves the
            // target unchanged.
            if (dbTarget != null && dbTarget.isReadableProperty(name)) {
                Object dbValue = dbTarget.getPropertyValue(name);
                if (dbValue != null && !"".equals(dbValue)) {
                    continue;
                }
            }
            // Only TypeMismatchException is caught. Other bean failures, such as a getter that
            // throws, propagate in both modes.
            try {
                target.setPropertyValue(name, source.getPropertyValue(name));
            } catch (TypeMismatchException e) {
                if (strict) {
                    throw e;
                }
            }
        }
    }

    /**
     * 读属性为文本：null 为空串，日期为 yyyy-MM-dd HH:mm:ss，金额不用科学计数法
     */
    public static String getObjectValue(Object bean, String property) {
        // An unknown property name throws a BeansException here instead of returning empty text.
        Object value = wrap(bean).getPropertyValue(property);
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // A new formatter is built on each call, because SimpleDateFormat is not thread-safe.
            // The JVM default time zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            // toPlainString turns 1E+3 into "1000" and keeps trailing zeros, so "12.30" stays
            // "12.30".
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /**
     * 按属性名写入文本值并转为属性类型；目标无此属性时不写
     */
    public static void setObjectValue(Object target, String value, String property) {
        BeanWrapper wrapper = wrap(target);
        // An unknown or read-only property is ignored. A value that cannot be converted, such as
        // "abc" for a BigDecimal property, still throws TypeMismatchException.
        if (wrapper.isWritableProperty(property)) {
            wrapper.setPropertyValue(property, value);
        }
    }

    /**
     * 类自身声明的非静态字段名
     */
    public static List<String> getFieldNameList(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        // getDeclaredFields covers this class only. For MsPimInvoiceSyncAuthMain it yields its
        // seven own names and none of the inherited face fields, and the JDK does not promise any
        // order.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                names.add(field.getName());
            }
        }
        return names;
    }
}
