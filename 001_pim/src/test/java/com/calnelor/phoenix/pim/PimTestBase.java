package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertTrue;

import com.calnelor.xplatmq.rabbit.MqErrorHandler;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

import standin.JobTrigger;
import standin.StandInServer;

/**
 * One application context for every test, against MariaDB, Redis, RabbitMQ and the stand-in
 * server of stubs/ (started here once per JVM). Jobs are entered as their users enter them: HTTP
 * routes through rest, queue messages through rabbit, xxl-job handlers through runJob.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class PimTestBase {

    protected static final String API = "/ms/api/v1/pim";

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected RabbitTemplate rabbit;

    /** The error handler that the listeners name, watched for the failures they hand on. */
    @SpyBean(name = "mqErrorHandler")
    protected MqErrorHandler mqErrorHandler;

    @Value("${standin.url}")
    protected String standinUrl;

    @Value("${xxl.job.executor.port}")
    private int executorPort;

    protected final RestTemplate standin = new RestTemplate();

    /** Runs an xxl-job handler as the admin does and waits until done holds. */
    protected ReturnT<String> runJob(String handler, String param) throws Exception {
        return JobTrigger.run("127.0.0.1:" + executorPort, null, handler, param);
    }

    /** Sends msg to topicExchange with the queue name as routing key, as the publishers do. */
    protected void send(String queue, String msg) {
        rabbit.convertAndSend("topicExchange", queue, msg);
    }

    private static final AtomicLong ROW_IDS = new AtomicLong(System.nanoTime());

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Inserts a row by column with a new id (unless kv gives one) and returns its id. */
    protected long insert(String table, Object... kv) {
        Map<String, Object> row = map("id", ROW_IDS.incrementAndGet());
        row.putAll(map(kv));
        new SimpleJdbcInsert(jdbc).withTableName(table).usingColumns(row.keySet().toArray(new String[0])).execute(row);
        return (Long) row.get("id");
    }

    /** Waits up to 20 s for an asynchronous job to reach the state done checks. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("not reached within 20 s", done.getAsBoolean());
    }
}
