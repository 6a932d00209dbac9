// Stand-in for the invoice match service's client API (phoenix-invoice-match-service): the sales bill lookup pim calls.
package com.calnelor.phoenix.match.client.api;

import com.calnelor.phoenix.match.client.model.MsResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Paths are invented: {client path}/match/{method}.
 */
public interface MatchApi {

    @GetMapping("/match/getSalesbillByNo")
    MsResponse getSalesbillByNo(@RequestParam("salesbillNo") String salesbillNo,
                                @RequestParam("purchaserCompanyId") Long purchaserCompanyId);
}
