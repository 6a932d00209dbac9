// Part of the stand-in server: the test endpoints under /standin that set and read the state of
// the stood-in services (no remote service has them; pim never calls them).
package standin;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * POST /standin/{list} adds the JSON object of the body to the named list; GET /standin/{list}
 * reads the list back. The lists the services read (set by tests) and keep (read by tests):
 * <ul>
 * <li>orgs: {tenantId, tenantCode, orgId, taxNum, orgName, companyId, companyNo} (gateway org and
 * tenant queries, ucenter external org service); tokens: the tokens the logins issued</li>
 * <li>purconfig/configItem: {groupId, configItemCode, configContent (JSON text or object)};
 * purconfig/goods: {purchaserGroupId, goodsTaxShort, taxBusinessType}</li>
 * <li>salesbills: {salesbillId, salesbillNo, purchaserCompanyId, chargeUpStatus, chargeUpNo,
 * createTime (epoch ms), sourceBillNos: [..]} (match and bill services); matches: kept by the
 * match service</li>
 * <li>notice/messages: kept by the notice service; logistics: kept by the logistics push</li>
 * <li>verify/invoices: kept by the verify service (see POST /standin/verify/status)</li>
 * <li>auth/invoices, recog/invoices: {invoiceCode, invoiceNo, and the nine elements};
 * seller/invoices: {invoiceId, invoiceCode, invoiceNo, the elements with paperDrawDate (epoch ms)
 * and status, invoiceItemList: [..]}</li>
 * <li>bss/companies: {companyId, groupId, companyName, taxNum, ..}; coordinations:
 * {purchaserCompanyId, sellerCompanyId} (bss and coop center)</li>
 * <li>casm: {groupId, taxNo, id, casLabel, casIdentifierNos: [{identifierNo}]}</li>
 * <li>risk/black: {tenantId, keyWord, blackRemark}; risk/sensitive: {tenantId, sensitiveType,
 * sensitiveWordsContent, level}</li>
 * <li>customs/export, customs/special-jks-info: {platformNo, requestDate, xml (one record
 * element)}; customs/audit-status: {platformNo, chargeNum, xml (an Audit element)}</li>
 * </ul>
 */
@RestController
@RequestMapping("/standin")
public class StandInController {

    @Autowired
    private Store store;

    /**
     * Sets fields of an uploaded verify invoice, body {verifyId, verifyStatus (1 in verification,
     * 2 success, 3 fail), and any elements or invoiceDetails}. A status set here is kept as set.
     */
    @PostMapping("/verify/status")
    public Map<String, Object> verifyStatus(@RequestBody Map<String, Object> body) {
        Map<String, Object> invoice = store.last("verify/invoices", "verifyId", body.get("verifyId"));
        invoice.putAll(body);
        invoice.put("statusSet", true);
        return invoice;
    }

    @PostMapping("/**")
    public Map<String, Object> add(HttpServletRequest request, @RequestBody Map<String, Object> body) {
        return store.add(listName(request), body);
    }

    @GetMapping("/**")
    public List<Map<String, Object>> list(HttpServletRequest request) {
        return store.list(listName(request));
    }

    private String listName(HttpServletRequest request) {
        return request.getRequestURI().substring(request.getContextPath().length() + "/standin/".length());
    }
}
