/*
 * Sorts invoice item entities in place by ascending id using the list's own sort; a null id makes
 * the comparator throw.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;

import java.util.Comparator;
import java.util.List;

/**
 * 发票明细排序：按明细ID升序，即报文中的原始顺序（ID按顺序生成）
 */
public final class PimItemSortUtil {

    private PimItemSortUtil() {
    }

    public static void sortItemList(List<PimInvoiceItemEntity> itemList) {
        itemList.sort(Comparator.comparing(PimInvoiceItemEntity::getId));
    }
}
