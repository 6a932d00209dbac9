// Part of the stand-in server: stands in for the bill service (phoenix-bill-service); it answers
// the source bill numbers of the sales bills set in the list salesbills.
package standin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.calnelor.phoenix.bill.client.api.BillHistoryApi;
import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/bill")
public class BillController implements BillHistoryApi {

    @Autowired
    private Store store;

    @Override
    @SuppressWarnings("unchecked")
    public SourceBillNoResponse querySourceBillNo(SourceBillNoRequest body) {
        Map<String, Object> bill = store.last("salesbills", "salesbillNo", body.getBillNo());
        SourceBillNoResponse response = new SourceBillNoResponse();
        response.setCode(1);
        response.setResult(bill == null || bill.get("sourceBillNos") == null
                ? Collections.emptyList() : (List<String>) bill.get("sourceBillNos"));
        return response;
    }
}
