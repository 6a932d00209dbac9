/*
 * Declares the generic CRUD methods that each DAO inherits. Each annotation points at
 * BaseSqlProvider, whose static method of the same name builds the SQL at call time from the DAO's
 * entity type and the Example argument.
 */
package com.calnelor.phoenix.pim.repository;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 通用 DAO：E 为实体，X 为 Example。各 DAO 须直接 extends BaseDao&lt;E, X&gt;（BaseSqlProvider 据此找到实体和表）。
 */
public interface BaseDao<E, X> {

    /** 不受 orderBy / offset / limit 影响 */
    @SelectProvider(BaseSqlProvider.class)
    Long countByExample(X example);

    /**
     * Returns all matches and honours the example's orderByClause, offset, limit and chosen
     * fields.
     */
    @SelectProvider(BaseSqlProvider.class)
    List<E> selectByExample(X example);

    /** 多行匹配时取第一行（LIMIT 1），无匹配返回 null */
    @SelectProvider(BaseSqlProvider.class)
    E selectOneByExample(X example);

    @SelectProvider(BaseSqlProvider.class)
    E selectByPrimaryKey(Long id);

    @InsertProvider(BaseSqlProvider.class)
    int insertSelective(E record);

    /** columns 为下划线列名，只插入这些列 */
    @InsertProvider(BaseSqlProvider.class)
    int batchInsertSelective(@Param("list") List<E> list, @Param("columns") String... columns);

    @UpdateProvider(BaseSqlProvider.class)
    int updateByPrimaryKeySelective(E record);

    /**
     * Only the record's non-null properties are written, to every row the example matches.
     */
    @UpdateProvider(BaseSqlProvider.class)
    int updateByExampleSelective(@Param("record") E record, @Param("example") X example);

    @DeleteProvider(BaseSqlProvider.class)
    int deleteByExample(X example);
}
