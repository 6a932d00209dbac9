// Part of the stand-in server: stands in for the risk service (risk-service); it answers the
// blacklist entries and sensitive words set in the lists risk/black and risk/sensitive.
package standin;

import java.util.List;
import java.util.stream.Collectors;

import com.calnelor.phoenix.risk.client.api.BlackCollectionApi;
import com.calnelor.phoenix.risk.client.api.SensitiveCollectionApi;
import com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsBlackListResponse;
import com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse;
import com.calnelor.phoenix.risk.client.model.MsSensitiveInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tenant/risk/v1")
public class RiskController implements BlackCollectionApi, SensitiveCollectionApi {

    @Autowired
    private Store store;

    /**
     * The tenant's blacklist entries whose key word is one of the key words asked.
     */
    @Override
    public MsBlackListResponse getBlackListByKeyWord(MsBlackByKeyWordRequest body) {
        MsBlackListResponse response = new MsBlackListResponse();
        response.setCode(1);
        response.setResult(store.asList(store.find("risk/black", "tenantId", body.getTenantId()).stream()
                .filter(b -> body.getKeyWords().contains(b.get("keyWord")))
                .collect(Collectors.toList()), MsBlackListResponse.BlackInfo.class));
        return response;
    }

    /**
     * The tenant's sensitive words of the type asked that occur in the key word text.
     */
    @Override
    public MsRecordsListSearchResponse<List<MsSensitiveInfo>> getSenWordListByKeyWord(MsGetSensitiveByKeyWordRequest body) {
        MsRecordsListSearchResponse<List<MsSensitiveInfo>> response = new MsRecordsListSearchResponse<>();
        response.setCode(1);
        response.setResult(store.asList(store.find("risk/sensitive",
                "tenantId", body.getTenantId(), "sensitiveType", body.getSensitiveType()).stream()
                .filter(s -> body.getKeyword() != null && body.getKeyword().contains(String.valueOf(s.get("sensitiveWordsContent"))))
                .collect(Collectors.toList()), MsSensitiveInfo.class));
        return response;
    }
}
