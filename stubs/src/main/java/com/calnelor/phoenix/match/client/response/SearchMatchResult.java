// Stand-in for the invoice match service's client model: the matches found for invoices.
package com.calnelor.phoenix.match.client.response;

import com.calnelor.phoenix.match.client.model.match.MatchRelationVO;

import java.util.List;

import lombok.Data;

@Data
public class SearchMatchResult {
    private List<MatchRelationVO> matchRelationList;
}
