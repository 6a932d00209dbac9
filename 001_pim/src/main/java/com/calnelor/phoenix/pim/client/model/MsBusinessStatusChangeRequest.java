package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.bean.BusinessStatusBean;

/**
 * 业务状态变更请求，字段沿用 BusinessStatusBean
 */
public class MsBusinessStatusChangeRequest extends BusinessStatusBean {
}
