// Stand-in for the notice service's client API (phoenix-notice-service): the message endpoint pim calls.
package com.calnelor.notice.client.api;

import com.calnelor.notice.client.model.MsOperateMessageRequest;
import com.calnelor.notice.client.model.MsOperateMessageResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/message/{method}.
 */
public interface MessageApi {

    @PostMapping("/message/operateMessage")
    MsOperateMessageResponse operateMessage(@RequestBody MsOperateMessageRequest body);
}
