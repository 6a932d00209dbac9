/*
 * One page of customs headers, with an Integer total stored beside the list.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 报关单分页数据
 */
@Data
public class MsListCustomsModel {
    private List<MsListCustomsMain> listCustomsMain;
    private Integer total;
}
