/*
 * Builds each BaseDao statement as a string at call time, through provider methods that
 * ProviderMethodResolver matches to the mapper method by name. The entity class comes from the
 * DAO's first generic interface, and its columns are collected once per class and cached. where
 * renders an example as an OR of AND groups whose values are paths into the example. select adds
 * the field list, ORDER BY and LIMIT, while inserts and updates keep only non-null properties
 * unless columns are named.
 */
package com.calnelor.phoenix.pim.repository;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.builder.annotation.ProviderMethodResolver;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * BaseDao 的通用 SQL：表名取自实体类名（PimInvoiceMainEntity -> pim_invoice_main），列取自实体字段（驼峰 -> 下划线）。
 * 值一律用 #{} 参数；拼进 SQL 的列名都先对照实体字段检查。
 */
public class BaseSqlProvider implements ProviderMethodResolver {

    /** 实体类 -> (列名 -> 属性名) */
    private static final Map<Class<?>, Map<String, String>> COLUMNS = new ConcurrentHashMap<>();

    /**
     * Puts an underscore before each capital except the first, then lowercases: InvoiceNo gives
     * invoice_no.
     */
    static String snake(String name) {
        return name.replaceAll("(?<!^)(?=[A-Z])", "_").toLowerCase();
    }

    private static Class<?> entity(ProviderContext context) {
        // Requires the DAO to list BaseDao<E, X> as its first interface, because the first type
        // argument is taken as the entity.
        return (Class<?>) ((ParameterizedType) context.getMapperType().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }

    private static String table(ProviderContext context) {
        // Drops a trailing Entity before converting, so PimBillEntity gives pim_bill.
        return snake(entity(context).getSimpleName().replaceAll("Entity$", ""));
    }

    private static Map<String, String> columns(ProviderContext context) {
        // computeIfAbsent builds each entity's map once and shares it across threads.
        return COLUMNS.computeIfAbsent(entity(context), type -> {
            Map<String, String> columns = new LinkedHashMap<>();
            // Walks superclasses too, so inherited fields become columns; LinkedHashMap keeps
            // declaration order with subclass fields first, which sets the default SELECT order.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static and transient fields are not columns.
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        columns.put(snake(field.getName()), field.getName());
                    }
                }
            }
            return columns;
        });
    }

    /** 列名 -> 属性名，不是实体的列则拒绝 */
    private static String property(Map<String, String> columns, String column) {
        String property = columns.get(column);
        if (property == null) {
            throw new IllegalArgumentException("Unknown column: " + column);
        }
        return property;
    }

    private static String where(BaseExample<?> example, Map<String, String> columns, String prefix) {
        StringJoiner ors = new StringJoiner(" OR ", " WHERE ", "").setEmptyValue("");
        for (int i = 0; i < example.getOredCriteria().size(); i++) {
            List<BaseExample.Criterion> criteria = example.getOredCriteria().get(i).getCriteria();
            StringJoiner ands = new StringJoiner(" AND ", "(", ")").setEmptyValue("");
            for (int j = 0; j < criteria.size(); j++) {
                BaseExample.Criterion criterion = criteria.get(j);
                // Called only for its check, so an unknown column throws before any SQL is
                // returned.
                property(columns, criterion.getColumn());
                // The value is referenced by its path in the example, such as
                // oredCriteria[1].criteria[0].value, so MyBatis binds it as a parameter.
                String value = prefix + "oredCriteria[" + i + "].criteria[" + j + "].value";
                String param = "#{" + value + "}";
                // A List value expands to one placeholder per element: two elements give
                // (#{...value[0]}, #{...value[1]}).
                if (criterion.getValue() instanceof List) {
                    StringJoiner in = new StringJoiner(", ", "(", ")");
                    for (int k = 0; k < ((List<?>) criterion.getValue()).size(); k++) {
                        in.add("#{" + value + "[" + k + "]}");
                    }
                    param = in.toString();
                }
                ands.add(criterion.getColumn() + " " + criterion.getOperator() + " " + param);
            }
            // A criteria group with no conditions adds nothing; with no groups at all, the empty
            // value makes the whole WHERE clause vanish.
            if (ands.length() > 0) {
                ors.add(ands.toString());
            }
        }
        return ors.toString();
    }

    private static String select(BaseExample<?> example, ProviderContext context, boolean one) {
        Map<String, String> columns = columns(context);
        // Empty fields selects every entity column; given fields are checked one by one.
        List<String> fields = example.fields.isEmpty() ? new ArrayList<>(columns.keySet()) : example.fields;
        fields.forEach(field -> property(columns, field));
        String sql = "SELECT " + String.join(", ", fields) + " FROM " + table(context) + where(example, columns, "");
        if (example.getOrderByClause() != null) {
            // Allows only word characters, spaces and commas, so "id desc, create_time" passes
            // while quotes or parentheses are rejected.
            if (!example.getOrderByClause().matches("[\\w\\s,]+")) {
                throw new IllegalArgumentException("Bad order by: " + example.getOrderByClause());
            }
            sql += " ORDER BY " + example.getOrderByClause();
        }
        if (one) {
            // A single-row select ignores offset and limit.
            return sql + " LIMIT 1";
        }
        // With offset 20 and limit 10 this appends LIMIT #{offset}, #{limit} in the offset-first
        // form; an offset without a limit is ignored.
        return example.getLimit() == null ? sql : sql + " LIMIT " + (example.getOffset() == null ? "" : "#{offset}, ") + "#{limit}";
    }

    /** record 中非 null 的 列 = #{属性} */
    private static List<String[]> nonNull(Object record, ProviderContext context) {
        MetaObject meta = SystemMetaObject.forObject(record);
        List<String[]> list = new ArrayList<>();
        columns(context).forEach((column, property) -> {
            // Null properties are left out, which makes inserts and updates selective.
            if (meta.getValue(property) != null) {
                list.add(new String[]{column, property});
            }
        });
        return list;
    }

    private static String set(Object record, ProviderContext context, String prefix, boolean withId) {
        StringJoiner set = new StringJoiner(", ", " SET ", "");
        for (String[] c : nonNull(record, context)) {
            // An update by primary key excludes id from SET because it is the WHERE key; an update
            // by example also sets a non-null id.
            if (withId || !"id".equals(c[0])) {
                set.add(c[0] + " = #{" + prefix + c[1] + "}");
            }
        }
        return set.toString();
    }

    public static String countByExample(BaseExample<?> example, ProviderContext context) {
        return "SELECT COUNT(*) FROM " + table(context) + where(example, columns(context), "");
    }

    public static String selectByExample(BaseExample<?> example, ProviderContext context) {
        return select(example, context, false);
    }

    public static String selectOneByExample(BaseExample<?> example, ProviderContext context) {
        return select(example, context, true);
    }

    public static String selectByPrimaryKey(ProviderContext context) {
        // Selects every entity column in the cached order.
        return "SELECT " + String.join(", ", columns(context).keySet()) + " FROM " + table(context) + " WHERE id = #{id}";
    }

    public static String insertSelective(Object record, ProviderContext context) {
        StringJoiner names = new StringJoiner(", "), values = new StringJoiner(", ");
        for (String[] c : nonNull(record, context)) {
            names.add(c[0]);
            values.add("#{" + c[1] + "}");
        }
        return "INSERT INTO " + table(context) + " (" + names + ") VALUES (" + values + ")";
    }

    /** 只插入给定的列 */
    public static String batchInsertSelective(Map<String, Object> params, ProviderContext context) {
        Map<String, String> columns = columns(context);
        // The caller gives snake-case column names, and each maps to its property, so an unknown
        // column throws.
        String[] names = (String[]) params.get("columns");
        StringJoiner rows = new StringJoiner(", ");
        for (int i = 0; i < ((List<?>) params.get("list")).size(); i++) {
            StringJoiner values = new StringJoiner(", ", "(", ")");
            for (String name : names) {
                // Two list items with columns id and name give (#{list[0].id}, #{list[0].name}),
                // (#{list[1].id}, #{list[1].name}).
                values.add("#{list[" + i + "]." + property(columns, name) + "}");
            }
            rows.add(values.toString());
        }
        return "INSERT INTO " + table(context) + " (" + String.join(", ", names) + ") VALUES " + rows;
    }

    public static String updateByPrimaryKeySelective(Object record, ProviderContext context) {
        return "UPDATE " + table(context) + set(record, context, "", false) + " WHERE id = #{id}";
    }

    public static String updateByExampleSelective(Map<String, Object> params, ProviderContext context) {
        return "UPDATE " + table(context) + set(params.get("record"), context, "record.", true)
                + where((BaseExample<?>) params.get("example"), columns(context), "example.");
    }

    public static String deleteByExample(BaseExample<?> example, ProviderContext context) {
        return "DELETE FROM " + table(context) + where(example, columns(context), "");
    }
}
