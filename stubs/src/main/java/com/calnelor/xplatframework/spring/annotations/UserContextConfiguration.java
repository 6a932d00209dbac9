// Stand-in for the in-house library xplatframework: the beans @EnableUserContext brings in.
package com.calnelor.xplatframework.spring.annotations;

import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import org.springframework.context.annotation.Bean;

public class UserContextConfiguration {

    @Bean
    public UserInfoHolder<UserInfo> userInfoHolder() {
        return new UserInfoHolder<>();
    }
}
