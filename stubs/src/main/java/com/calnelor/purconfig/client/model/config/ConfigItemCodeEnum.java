// Stand-in for the purconfig service's client model: the config items pim reads.
package com.calnelor.purconfig.client.model.config;

public enum ConfigItemCodeEnum {
    MATCH_CONDITION,
    MATCH_CONDITION_AUTO,
    MATCH_CONDITION_AFFIRM,
    MATCH_RULES_TYPE,
    TAG_TAG_ORIGIN,
    TAG_MULTI_TAG_FLAG,
    TAG_TAG_LIST,
    AUTH_CONDITION,
    RECOG_CUSTOM_FIELD
}
