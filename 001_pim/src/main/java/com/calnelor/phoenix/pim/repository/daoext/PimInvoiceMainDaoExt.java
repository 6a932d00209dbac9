/*
 * Extends BaseDao over PimInvoiceMainEntity, using PimInvoiceMainExtExample as the query type, and
 * adds one bulk update defined in a MyBatis annotation. That update sets the hang status and hang
 * remark on a chosen set of invoices.
 */
package com.calnelor.phoenix.pim.repository.daoext;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

/**
 * pim_invoice_main 的扩展查询：select 只查 addField 指定的列。
 */
public interface PimInvoiceMainDaoExt extends BaseDao<PimInvoiceMainEntity, PimInvoiceMainExtExample> {

    /**
     * MyBatis expands each foreach block into an IN list, and update_time comes from the database
     * clock. A row changes only if its id is in invoiceIds and its purchaser_org_id is in
     * orgIdList. For example, ids [1,2] with orgs [7] produce id IN (?,?) AND purchaser_org_id IN
     * (?), so the returned row count is between 0 and 2. Each list needs at least one element for
     * its IN clause to form valid SQL.
     */
    @Update("<script>UPDATE pim_invoice_main SET hang_status = #{hangStatus}, hang_remark = #{hangRemark}, update_time = NOW()"
            + " WHERE id IN <foreach collection='invoiceIds' item='id' open='(' separator=',' close=')'>#{id}</foreach>"
            + " AND purchaser_org_id IN <foreach collection='orgIdList' item='orgId' open='(' separator=',' close=')'>#{orgId}</foreach></script>")
    int updateHangInfo(@Param("hangStatus") Integer hangStatus, @Param("hangRemark") String hangRemark,
                       @Param("invoiceIds") List<Long> invoiceIds, @Param("orgIdList") List<Long> orgIdList);
}
