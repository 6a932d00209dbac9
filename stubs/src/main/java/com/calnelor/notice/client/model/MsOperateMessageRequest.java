// Stand-in for the notice service's client model: a user message to store.
package com.calnelor.notice.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MsOperateMessageRequest extends MsDoBase {
    private String appid;
    private String rid;
    private Long groupId;
    private Integer messageType;
    private String messageTitle;
    private String messageContent;
    private String messageUrl;
    private Long userId;
    private String operaterid;
    private String operater;
}
