// Stand-in for the invoice match service's client API (phoenix-invoice-match-service): the match endpoints pim calls.
package com.calnelor.phoenix.match.client.api;

import com.calnelor.phoenix.match.client.request.CancelMatchRequest;
import com.calnelor.phoenix.match.client.request.MatchRequest;
import com.calnelor.phoenix.match.client.request.SearchMatchRequest;
import com.calnelor.phoenix.match.client.response.Response;
import com.calnelor.phoenix.match.client.response.SearchMatchResult;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/newMatch/{method}.
 */
public interface NewMatchApi {

    @PostMapping("/newMatch/cancelMatch")
    Response<Object> cancelMatch(@RequestBody CancelMatchRequest body);

    @PostMapping("/newMatch/createMatch")
    Response<Object> createMatch(@RequestBody MatchRequest body);

    @PostMapping("/newMatch/searchMatchByInvoice")
    Response<SearchMatchResult> searchMatchByInvoice(@RequestBody SearchMatchRequest body);
}
