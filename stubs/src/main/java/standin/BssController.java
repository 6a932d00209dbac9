// Part of the stand-in server: stands in for the bss external service (phoenix-bssexternal-service);
// it answers from the companies and coordinations set in the lists bss/companies and coordinations.
package standin;

import java.util.Map;
import java.util.stream.Collectors;

import com.calnelor.bss.external.client.api.CompanyApi;
import com.calnelor.bss.external.client.api.CoordinationApi;
import com.calnelor.bss.external.client.model.CompanyModel;
import com.calnelor.bss.external.client.model.GetCompanyInfoRequest;
import com.calnelor.bss.external.client.model.GetCompanyInfoResponse;
import com.calnelor.bss.external.client.model.GetCoordinationInfoRequest;
import com.calnelor.bss.external.client.model.GetCoordinationInfoResponse;
import com.calnelor.bss.external.client.model.SearchCompanyListRequest;
import com.calnelor.bss.external.client.model.SearchCompanyListResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/bssexternal")
public class BssController implements CompanyApi, CoordinationApi {

    @Autowired
    private Store store;

    @Override
    public GetCompanyInfoResponse getCompanyInfo(GetCompanyInfoRequest body) {
        Map<String, Object> company = store.last("bss/companies", "taxNum", body.getDataValue());
        GetCompanyInfoResponse response = new GetCompanyInfoResponse();
        response.setCode(company == null ? 0 : 1);
        response.setResult(store.as(company, CompanyModel.class));
        return response;
    }

    /**
     * The companies whose name holds the text asked.
     */
    @Override
    public SearchCompanyListResponse searchCompanyList(SearchCompanyListRequest body) {
        SearchCompanyListResponse response = new SearchCompanyListResponse();
        response.setCode(1);
        response.setResult(store.asList(store.list("bss/companies").stream()
                .filter(c -> String.valueOf(c.get("companyName")).contains(body.getDataValue()))
                .collect(Collectors.toList()), CompanyModel.class));
        return response;
    }

    /**
     * Status 1 (coordinated) when the two companies were set as coordinated, else 0.
     */
    @Override
    public GetCoordinationInfoResponse getCoordinationInfo(GetCoordinationInfoRequest body) {
        GetCoordinationInfoResponse.CoordinationInfo info = new GetCoordinationInfoResponse.CoordinationInfo();
        info.setStatus(store.find("coordinations", "purchaserCompanyId", body.getPurchaserCompanyId(),
                "sellerCompanyId", body.getSellerCompanyId()).isEmpty() ? 0 : 1);
        GetCoordinationInfoResponse response = new GetCoordinationInfoResponse();
        response.setCode(1);
        response.setResult(info);
        return response;
    }
}
