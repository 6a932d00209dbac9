// Stand-in for the casm service's client API (phoenix-casm-service): the supplier endpoints pim calls.
package com.calnelor.phoenix.casm.api;

import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoRequest;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoResponse;
import com.calnelor.phoenix.casm.model.MsListCasDetailsRequest;
import com.calnelor.phoenix.casm.model.MsListCasDetailsResult;
import com.calnelor.phoenix.casm.model.MsListCasRequest;
import com.calnelor.phoenix.casm.model.MsListCasResult;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/casmIndex/{method}.
 */
public interface CasmIndexApi {

    @PostMapping("/casmIndex/listCas")
    MsListCasResult listCas(@RequestBody MsListCasRequest body);

    @PostMapping("/casmIndex/listCasDetails")
    MsListCasDetailsResult listCasDetails(@RequestBody MsListCasDetailsRequest body);

    @PostMapping("/casmIndex/getCasLabelByTaxNo")
    MsGetCasLabelByTaxNoResponse getCasLabelByTaxNo(@RequestBody MsGetCasLabelByTaxNoRequest body);
}
