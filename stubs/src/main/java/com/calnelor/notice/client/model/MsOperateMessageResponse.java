// Stand-in for the notice service's client model: its answer, which pim only logs.
package com.calnelor.notice.client.model;

import lombok.Data;

/**
 * No member is read; code and message give the log (and JSON) something to show.
 */
@Data
public class MsOperateMessageResponse {
    private Integer code;
    private String message;
}
