// Part of the stand-in server: stands in for the supplier service (phoenix-casm-service); it
// answers from the suppliers set in the list casm, or with empty lists.
package standin;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.calnelor.phoenix.casm.api.CasmIndexApi;
import com.calnelor.phoenix.casm.model.MsCasInfo;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoRequest;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoResponse;
import com.calnelor.phoenix.casm.model.MsListCasDetailsRequest;
import com.calnelor.phoenix.casm.model.MsListCasDetailsResult;
import com.calnelor.phoenix.casm.model.MsListCasRequest;
import com.calnelor.phoenix.casm.model.MsListCasResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/casm")
public class CasmController implements CasmIndexApi {

    @Autowired
    private Store store;

    /**
     * The suppliers of the group with the tax number, one page of them (currentPage from 1).
     */
    @Override
    public MsListCasResult listCas(MsListCasRequest body) {
        List<Map<String, Object>> found = store.find("casm", "groupId", body.getGroupid(), "taxNo", body.getParam());
        MsListCasResult.CasPage page = new MsListCasResult.CasPage();
        page.setCasInfos(store.asList(found.stream().skip((long) (body.getCurrentPage() - 1) * body.getPageSize())
                .limit(body.getPageSize()).collect(Collectors.toList()), MsCasInfo.class));
        MsListCasResult result = new MsListCasResult();
        result.setResult(page);
        return result;
    }

    @Override
    public MsListCasDetailsResult listCasDetails(MsListCasDetailsRequest body) {
        MsListCasDetailsResult result = new MsListCasDetailsResult();
        result.setResult(store.asList(store.find("casm", "groupId", body.getGroupid(), "taxNo", body.getTaxNo()),
                MsListCasDetailsResult.CasDetail.class));
        return result;
    }

    @Override
    public MsGetCasLabelByTaxNoResponse getCasLabelByTaxNo(MsGetCasLabelByTaxNoRequest body) {
        MsGetCasLabelByTaxNoResponse response = new MsGetCasLabelByTaxNoResponse();
        response.setCode(1);
        response.setResult(store.asList(store.find("casm", "groupId", body.getGroupid(), "taxNo", body.getTaxNo()),
                MsGetCasLabelByTaxNoResponse.CasLabelInfo.class));
        return response;
    }
}
