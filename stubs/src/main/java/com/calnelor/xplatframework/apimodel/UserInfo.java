// Stand-in for the in-house library xplatframework: the user context of the current thread.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;

@Data
public class UserInfo {

    private Long groupId;
}
