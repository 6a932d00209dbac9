// Part of the stand-in server: stands in for the coop center; it answers the coordinations of the
// two companies set in the list coordinations (an empty list means not coordinated).
package standin;

import java.util.ArrayList;

import com.calnelor.ant.coop.center.client.api.BsCoordinationApi;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/coop-center")
public class CoopCenterController implements BsCoordinationApi {

    @Autowired
    private Store store;

    @Override
    public MsGetCoordinationAndRuleListResponse getCoordinationAndRuleList(MsGetCoordinationAndRuleListRequest body) {
        MsGetCoordinationAndRuleListResponse response = new MsGetCoordinationAndRuleListResponse();
        response.setResult(new ArrayList<>(store.find("coordinations", "purchaserCompanyId", body.getPurchaserCompanyId(),
                "sellerCompanyId", body.getSellerCompanyId())));
        return response;
    }
}
