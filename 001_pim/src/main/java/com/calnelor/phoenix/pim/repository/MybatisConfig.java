/*
 * Registers every interface in the dao and daoext packages as a MyBatis mapper.
 */
package com.calnelor.phoenix.pim.repository;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan({"com.calnelor.phoenix.pim.repository.dao", "com.calnelor.phoenix.pim.repository.daoext"})
public class MybatisConfig {
}
