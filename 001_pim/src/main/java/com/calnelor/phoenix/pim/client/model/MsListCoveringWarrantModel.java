/*
 * One page of warrant headers, plus an Integer total that is stored apart from the size of the
 * list.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 缴款书分页数据
 */
@Data
public class MsListCoveringWarrantModel {
    private List<MsListCoveringWarrantMain> listCoveringWarrantMain;
    private Integer total;
}
