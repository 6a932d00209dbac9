// Part of the stand-in server: a small Spring Boot application that stands in for every remote
// service pim calls (started by `mvn -B -q -pl stubs exec:java`, or by tests through start()).
// It also starts ElasticMQ, the stand-in for SQS, on 127.0.0.1:9324.
package standin;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Port: the setting standin.port (default 18080). Settings come from standin.properties only.
 */
@SpringBootApplication(excludeName = {
        "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration",
        "org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration",
        "org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration",
        "org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration",
        "org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration",
        "org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration",
        "org.springframework.boot.autoconfigure.data.redis.RedisRepositoriesAutoConfiguration",
        "org.springframework.cloud.netflix.archaius.ArchaiusAutoConfiguration"})
public class StandInServer {

    private static final Logger logger = LoggerFactory.getLogger(StandInServer.class);

    private static ConfigurableApplicationContext context;

    public static void main(String[] args) {
        start();
    }

    /**
     * Starts ElasticMQ and the server once per JVM; later calls return the running context.
     */
    public static synchronized ConfigurableApplicationContext start() {
        if (context == null) {
            SQSRestServerBuilder.withInterface("127.0.0.1").withPort(Integer.getInteger("standin.sqs.port", 9324)).start().waitUntilStarted();
            context = new SpringApplicationBuilder(StandInServer.class)
                    .properties("spring.config.name=standin")
                    .run();
            logger.info("stand-in server on port {}, ElasticMQ on 127.0.0.1:9324",
                    context.getEnvironment().getProperty("server.port"));
        }
        return context;
    }
}
