package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 单据识别同步主信息
 */
@Data
public class MsPimBillSyncRecognizeMain {
}
