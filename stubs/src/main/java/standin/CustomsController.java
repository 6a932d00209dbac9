// Part of the stand-in server: stands in for the customs integration (xforce-integration-service,
// pim's CustomsBillFacade); it answers from the records set in the lists customs/export,
// customs/special-jks-info and customs/audit-status.
package standin;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each record is one XML element (its xml); an answer wraps the records found in
 * Root/Result, with code "200".
 */
@RestController
public class CustomsController {

    @Autowired
    private Store store;

    /**
     * export and special-jks-info: the page [offset, offset + size) of the platform's records of
     * the day, Java-escaped, and the total.
     */
    @PostMapping("/api-v1/nssb/custom/{kind:export|special-jks-info}")
    public Map<String, Object> bills(@PathVariable String kind, @RequestParam String platformNo,
                                     @RequestParam int offset, @RequestParam int size,
                                     @RequestParam String requestDate) {
        List<Map<String, Object>> records = store.find("customs/" + kind, "platformNo", platformNo, "requestDate", requestDate);
        Map<String, Object> answer = Store.answer("200", "ok");
        answer.put("total", String.valueOf(records.size()));
        answer.put("result", StringEscapeUtils.escapeJava(xml(records.stream().skip(offset).limit(size).collect(Collectors.toList()))));
        return answer;
    }

    /**
     * The audit records of the payment book; a book with none (or of no platform) gives a Root
     * without Result.
     */
    @PostMapping("/api-v1/nssb/custom/audit-status")
    public Map<String, Object> auditStatus(@RequestParam(required = false) String platformNo, @RequestParam String chargeNum) {
        List<Map<String, Object>> audits = store.find("customs/audit-status", "platformNo", platformNo, "chargeNum", chargeNum);
        Map<String, Object> answer = Store.answer("200", "ok");
        answer.put("result", audits.isEmpty() ? "<Root></Root>" : xml(audits));
        return answer;
    }

    private static String xml(List<Map<String, Object>> records) {
        return records.isEmpty() ? "" : "<Root><Result>"
                + records.stream().map(r -> String.valueOf(r.get("xml"))).collect(Collectors.joining()) + "</Result></Root>";
    }
}
