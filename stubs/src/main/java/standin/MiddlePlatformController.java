// Part of the stand-in server: stands in for the middle platform at openapi.setting.middleUrl: the
// gateway and user-centre login, the org and tenant queries (from the list orgs), the OFD
// conversion and the logistics push (kept in the list logistics).
package standin;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.calnelor.phoenix.tools.enums.TaxWareStatusEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MiddlePlatformController {

    @Autowired
    private Store store;
    @Autowired
    private OssController oss;

    /**
     * Issues a new token (a random UUID), kept in the list tokens with the client id.
     */
    @PostMapping("/api/client/login")
    public Map<String, Object> login(@RequestBody Map<String, Object> body) {
        String token = UUID.randomUUID().toString();
        Map<String, Object> issued = new LinkedHashMap<>();
        issued.put("clientId", body.get("clientId"));
        issued.put("token", token);
        store.add("tokens", issued);
        Map<String, Object> answer = Store.answer(1, "ok");
        answer.put("data", token);
        return answer;
    }

    /**
     * The orgs with the tax number (at most row of them), and their total; a failed lookup when no
     * org holds the tax number.
     */
    @GetMapping("/api/global/v2/orgs")
    public Map<String, Object> orgs(@RequestParam String taxNum, @RequestParam(defaultValue = "2000") int row) {
        List<Map<String, Object>> orgs = store.find("orgs", "taxNum", taxNum);
        if (orgs.isEmpty()) {
            return Store.answer(0, "no org holds tax number " + taxNum);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("content", orgs.stream().limit(row).collect(Collectors.toList()));
        page.put("totalElements", orgs.size());
        Map<String, Object> answer = Store.answer(1, "ok");
        answer.put("result", page);
        return answer;
    }

    /**
     * The tenant's orgs in the order they were set: the first is the root org.
     */
    @GetMapping("/api/global/v2/tenant/orgs")
    public Map<String, Object> tenantOrgs(@RequestParam Long tenantId) {
        Map<String, Object> answer = Store.answer(1, "ok");
        answer.put("result", Collections.singletonMap("content", store.find("orgs", "tenantId", tenantId)));
        return answer;
    }

    /**
     * The tenants of the orgs with the tenant code; tenantId as text.
     */
    @GetMapping("/api/global/v2/tenants")
    public Map<String, Object> tenants(@RequestParam String tenantCode) {
        Map<String, Object> answer = Store.answer(1, "ok");
        answer.put("result", Collections.singletonMap("content", store.find("orgs", "tenantCode", tenantCode).stream()
                .map(o -> String.valueOf(o.get("tenantId"))).distinct()
                .map(id -> Map.of("tenantId", id, "tenantCode", tenantCode)).collect(Collectors.toList())));
        return answer;
    }

    /**
     * Renders nothing: the OFD received is written to the OSS folder and its address is the
     * answer's imageUrl.
     */
    @PostMapping("/api/cherry/{groupId}/taxware/v1/cherry/ofd/images")
    public Map<String, Object> ofdImages(@PathVariable Long groupId, @RequestBody Map<String, String> body) throws IOException {
        String url = oss.save("ofd/" + groupId + "/" + UUID.randomUUID() + ".ofd",
                Base64.getMimeDecoder().decode(body.get("ofdEncode")));
        Map<String, Object> answer = Store.answer(TaxWareStatusEnum.RESULT_SUCCESS.value(), "ok");
        answer.put("result", Collections.singletonMap("imageUrl", url));
        return answer;
    }

    @PostMapping("/api/{groupId}/enterprise/v1/logistics/goods")
    public Map<String, Object> logistics(@PathVariable Long groupId, @RequestParam String appId,
                                         @RequestBody Map<String, Object> body) {
        Map<String, Object> pushed = new LinkedHashMap<>();
        pushed.put("groupId", groupId);
        pushed.put("appId", appId);
        pushed.put("goods", body);
        store.add("logistics", pushed);
        return Store.answer(1, "goods of invoice " + body.get("invoiceNo") + " received");
    }
}
