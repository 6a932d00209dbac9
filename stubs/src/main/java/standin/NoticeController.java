// Part of the stand-in server: stands in for the notice service (phoenix-notice-service); it keeps
// the messages sent to it in the list notice/messages (GET /standin/notice/messages).
package standin;

import com.calnelor.notice.client.api.MessageApi;
import com.calnelor.notice.client.model.MsOperateMessageRequest;
import com.calnelor.notice.client.model.MsOperateMessageResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/notice")
public class NoticeController implements MessageApi {

    @Autowired
    private Store store;

    @Override
    public MsOperateMessageResponse operateMessage(MsOperateMessageRequest body) {
        store.add("notice/messages", body);
        MsOperateMessageResponse response = new MsOperateMessageResponse();
        response.setCode(1);
        response.setMessage("message " + body.getRid() + " kept for user " + body.getUserId());
        return response;
    }
}
