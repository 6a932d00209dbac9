// Stand-in for the in-house library xplatframework: JSON conversion helpers; Jackson through the
// purchaser library's stand-in, fastjson for writeObjectToFastJson.
package com.calnelor.xplatframework.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static String writeObjectToJson(Object object) {
        return com.calnelor.purchaser.common.utils.JsonUtils.writeObjectToJson(object);
    }

    public static <T> T writeJsonToObject(String json, Class<T> clazz) {
        return com.calnelor.purchaser.common.utils.JsonUtils.writeJsonToObject(json, clazz);
    }

    public static String writeObjectToFastJson(Object object) {
        return JSON.toJSONString(object);
    }
}
