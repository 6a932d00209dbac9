// Stand-in for the bill service's client API (phoenix-bill-service): the endpoint pim calls.
package com.calnelor.phoenix.bill.client.api;

import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/billHistory/{method}.
 */
public interface BillHistoryApi {

    @PostMapping("/billHistory/querySourceBillNo")
    SourceBillNoResponse querySourceBillNo(@RequestBody SourceBillNoRequest body);
}
