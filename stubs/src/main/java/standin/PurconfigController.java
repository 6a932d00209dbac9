// Part of the stand-in server: stands in for the purchaser config service
// (phoenix-purconfig-service); it answers the config items and goods set in the lists
// purconfig/configItem and purconfig/goods, else a config item's default.
package standin;

import java.util.Map;

import com.calnelor.purconfig.client.api.ConfigItemApi;
import com.calnelor.purconfig.client.api.GoodsApi;
import com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest;
import com.calnelor.purconfig.client.model.MsListGoodsInfoResponse;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemRequest;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.ConfigitemBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/purconfig")
public class PurconfigController implements ConfigItemApi, GoodsApi {

    /**
     * Nothing checked, no tolerance, system business tags, a DEFAULT auth condition entry.
     */
    private static final Map<ConfigItemCodeEnum, String> DEFAULTS = Map.of(
            ConfigItemCodeEnum.MATCH_CONDITION, "{\"matchConditionList\":[]}",
            ConfigItemCodeEnum.MATCH_CONDITION_AUTO, "{\"matchConditionAutoList\":[]}",
            ConfigItemCodeEnum.MATCH_CONDITION_AFFIRM, "{\"matchConditionAffirmList\":[]}",
            ConfigItemCodeEnum.MATCH_RULES_TYPE, "{\"matchRulesTypeList\":[{\"value\":\"0\"}]}",
            ConfigItemCodeEnum.TAG_TAG_ORIGIN, "{\"tagOrigin\":\"C01\"}",
            ConfigItemCodeEnum.TAG_MULTI_TAG_FLAG, "{\"multiTagFlag\":\"YES\"}",
            ConfigItemCodeEnum.TAG_TAG_LIST, "{\"tagList\":[]}",
            ConfigItemCodeEnum.AUTH_CONDITION, "{\"allAuthConditionList\":[{\"businessType\":\"DEFAULT\",\"authConditionList\":[]}]}",
            ConfigItemCodeEnum.RECOG_CUSTOM_FIELD, "{}");

    @Autowired
    private Store store;

    /**
     * The last item set for the code and group; its configContent may be JSON text or an object.
     */
    @Override
    public ConfigItemResponse getConfigItem(ConfigItemRequest body) {
        Map<String, Object> item = store.last("purconfig/configItem",
                "configItemCode", body.getConfigItemCode(), "groupId", body.getGroupId());
        Object content = item == null ? DEFAULTS.get(body.getConfigItemCode()) : item.get("configContent");
        ConfigitemBean bean = new ConfigitemBean();
        bean.setConfigContent(content instanceof String ? (String) content : store.json(content));
        ConfigItemResponse response = new ConfigItemResponse();
        response.setCode(1);
        response.setResult(bean);
        return response;
    }

    @Override
    public MsListGoodsInfoResponse getGoodsInfo(MsGetGoodsInfoRequest body) {
        MsListGoodsInfoResponse response = new MsListGoodsInfoResponse();
        response.setCode(1);
        response.setResult(store.asList(store.find("purconfig/goods", "purchaserGroupId", body.getPurchaserGroupId(),
                "goodsTaxShort", body.getGoodsTaxShort()), MsListGoodsInfoResponse.GoodsInfo.class));
        return response;
    }
}
