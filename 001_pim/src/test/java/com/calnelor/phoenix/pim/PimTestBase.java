package com.calnelor.phoenix.pim;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import standin.StandInServer;

/**
 * One application context for every test, against MariaDB, Redis, RabbitMQ and the stand-in
 * server of stubs/ (started here once per JVM).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class PimTestBase {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;
}
