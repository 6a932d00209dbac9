// Stand-in for the notice service's client model: the base of its "do" requests.
package com.calnelor.notice.client.model;

import lombok.Data;

@Data
public class MsDoBase {
    private DoTypeEnum doType;

    public enum DoTypeEnum {
        /**
         * Insert.
         */
        I
    }
}
