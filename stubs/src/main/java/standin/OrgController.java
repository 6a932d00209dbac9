// Part of the stand-in server: stands in for the ucenter external service
// (phoenix-ucenterexternal-service); it answers from the orgs set in the list orgs.
package standin;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.calnelor.ucenter.external.client.api.OrgApi;
import com.calnelor.ucenter.external.client.model.GetOrgInfoRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoResponse;
import com.calnelor.ucenter.external.client.model.GetOrgListRequest;
import com.calnelor.ucenter.external.client.model.GetOrgListResponse;
import com.calnelor.ucenter.external.client.model.OrgModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/ucenterexternal")
public class OrgController implements OrgApi {

    @Autowired
    private Store store;

    /**
     * The org of the tenant (groupID) whose companyId is the value asked.
     */
    @Override
    public GetOrgInfoResponse getOrgInfo(GetOrgInfoRequest body) {
        Map<String, Object> org = store.last("orgs", "tenantId", body.getGroupID(), "companyId", body.getDataValue());
        GetOrgInfoResponse response = new GetOrgInfoResponse();
        response.setCode(org == null ? 0 : 1);
        response.setResult(org == null ? null : orgModel(org));
        return response;
    }

    /**
     * One page (page from 0, row per page) of the tenant's orgs, and their total.
     */
    @Override
    public GetOrgListResponse getOrgList(GetOrgListRequest body) {
        List<Map<String, Object>> orgs = store.find("orgs", "tenantId", body.getGroupID());
        GetOrgListResponse response = new GetOrgListResponse();
        response.setCode(1);
        response.setTotal((long) orgs.size());
        response.setResult(orgs.stream().skip((long) body.getPage() * body.getRow()).limit(body.getRow())
                .map(this::orgModel).collect(Collectors.toList()));
        return response;
    }

    private OrgModel orgModel(Map<String, Object> org) {
        OrgModel model = store.as(org, OrgModel.class);
        model.setOrgStructId(store.as(org.get("orgId"), Long.class));
        return model;
    }
}
