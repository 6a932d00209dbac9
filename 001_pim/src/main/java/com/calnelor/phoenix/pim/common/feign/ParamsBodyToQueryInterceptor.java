package com.calnelor.phoenix.pim.common.feign;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import feign.Request;
import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET请求参数拦截器类:ParamsBodyToQueryInterceptor
 * With the default contract, @Param arguments that the request line does not name are encoded by
 * the Gson encoder into a JSON body. For a GET this moves every top-level field of that body into
 * the query string (null fields are left out) and sends no body.
 */
public class ParamsBodyToQueryInterceptor implements RequestInterceptor {

    @Override
    public void apply(RequestTemplate template) {
        byte[] body = template.requestBody().asBytes();
        if (!"GET".equals(template.method()) || body == null || body.length == 0) {
            return;
        }
        JsonObject params = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            JsonElement value = param.getValue();
            if (!value.isJsonNull()) {
                template.query(param.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        template.body(Request.Body.empty());
    }
}
