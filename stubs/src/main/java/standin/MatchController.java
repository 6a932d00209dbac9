// Part of the stand-in server: stands in for the invoice match service
// (phoenix-invoice-match-service); it answers from the sales bills set in the list salesbills,
// updates them as pim asks, and keeps the matches pim creates in the list matches.
package standin;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.calnelor.phoenix.match.client.api.MatchApi;
import com.calnelor.phoenix.match.client.api.NewMatchApi;
import com.calnelor.phoenix.match.client.api.SalesbillApi;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.match.client.model.match.MatchRelationVO;
import com.calnelor.phoenix.match.client.request.CancelMatchRequest;
import com.calnelor.phoenix.match.client.request.MatchRequest;
import com.calnelor.phoenix.match.client.request.SearchMatchRequest;
import com.calnelor.phoenix.match.client.response.Response;
import com.calnelor.phoenix.match.client.response.SearchMatchResult;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/match")
public class MatchController implements MatchApi, NewMatchApi, SalesbillApi {

    @Autowired
    private Store store;

    @Override
    public MsResponse getSalesbillByNo(String salesbillNo, Long purchaserCompanyId) {
        Map<String, Object> bill = store.last("salesbills",
                "salesbillNo", salesbillNo, "purchaserCompanyId", purchaserCompanyId);
        return msResponse(bill == null ? 0 : 1, bill == null ? "sales bill not found" : "ok", bill);
    }

    @Override
    public MsResponse updateSalesbillChargeUpStatus(MsUpdateSalesbillChargeUpStatusRequest body) {
        List<Map<String, Object>> bills = store.find("salesbills", "salesbillNo", body.getSalesBillNo());
        bills.forEach(bill -> {
            bill.put("chargeUpStatus", String.valueOf(body.getChargeUpStatus()));
            bill.put("chargeUpNo", body.getChargeUpNo());
        });
        return msResponse(bills.isEmpty() ? 0 : 1, bills.size() + " sales bill(s) updated", null);
    }

    @Override
    public MsResponse updateSalesbillItem(MsUpdateSalesbillItemRequest body) {
        List<Map<String, Object>> bills = store.find("salesbills", "salesbillNo", body.getSalesbillNo());
        bills.forEach(bill -> {
            bill.put("paymentStatus", body.getPaymentStatus());
            bill.put("paymentDate", body.getPaymentDate());
        });
        return msResponse(bills.isEmpty() ? 0 : 1, bills.size() + " sales bill(s) updated", null);
    }

    /**
     * Keeps one match per invoice and sales bill, with the bill's number when the bill is known.
     */
    @Override
    public Response<Object> createMatch(MatchRequest body) {
        int count = 0;
        for (Long invoiceId : body.getInvoiceIds()) {
            for (Long salesbillId : body.getSalesBillIds()) {
                Map<String, Object> bill = store.last("salesbills", "salesbillId", salesbillId);
                Match match = new Match();
                match.setInvoiceId(invoiceId);
                match.setSalesbillId(salesbillId);
                match.setSalesbillNo(bill == null ? null : (String) bill.get("salesbillNo"));
                match.setMatchType(body.getMatchType());
                match.setAbleConfirm(body.getAbleConfirm());
                match.setSysOrgId(body.getSysOrgId());
                match.setStatus(0);
                store.add("matches", match);
                count++;
            }
        }
        return response(count);
    }

    @Override
    public Response<Object> cancelMatch(CancelMatchRequest body) {
        Set<String> invoiceIds = body.getIds().stream().map(String::valueOf).collect(Collectors.toSet());
        List<Map<String, Object>> matches = store.list("matches");
        int before = matches.size();
        matches.removeIf(m -> invoiceIds.contains(String.valueOf(m.get("invoiceId"))));
        return response(before - matches.size());
    }

    @Override
    public Response<SearchMatchResult> searchMatchByInvoice(SearchMatchRequest body) {
        Set<String> invoiceIds = body.getIds().stream().map(String::valueOf).collect(Collectors.toSet());
        SearchMatchResult result = new SearchMatchResult();
        result.setMatchRelationList(store.list("matches").stream()
                .filter(m -> invoiceIds.contains(String.valueOf(m.get("invoiceId"))))
                .filter(m -> body.getStatus() == null || body.getStatus().equals(m.get("status")))
                .map(m -> store.as(m, MatchRelationVO.class))
                .collect(Collectors.toList()));
        return response(result);
    }

    private static <T> Response<T> response(T result) {
        Response<T> response = new Response<>();
        response.setCode(1);
        response.setResult(result);
        return response;
    }

    private static MsResponse msResponse(int code, String message, Object result) {
        MsResponse response = new MsResponse();
        response.setCode(code);
        response.setMessage(message);
        response.setResult(result);
        return response;
    }

    @Data
    public static class Match {
        private Long invoiceId;
        private Long salesbillId;
        private String salesbillNo;
        private Integer matchType;
        private Boolean ableConfirm;
        private Long sysOrgId;
        private Integer status;
    }
}
