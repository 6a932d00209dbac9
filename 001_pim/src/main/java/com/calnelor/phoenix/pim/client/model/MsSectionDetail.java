package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 单据分段明细
 */
@Data
public class MsSectionDetail {
}
