// Stand-in for the Elasticsearch server pim searches when pim.elasticsearch.isOpenEs is true: an
// embedded Elasticsearch 6.8 node (transport on 127.0.0.1 only, http off) holding the invoice index
// (started by `mvn -B -q -pl stubs exec:java -Dexec.mainClass=standin.EsNode`, or by tests through start()).
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.core.internal.io.IOUtils;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.painless.PainlessPlugin;
import org.elasticsearch.transport.Netty4Plugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings (system properties, named as pim's): pim.elasticsearch.clusterName (pim-es),
 * pim.elasticsearch.port (transport, 9300), pim.elasticsearch.esIndex (pim_invoice).
 * Home and data live in a new temporary folder, removed when the JVM ends.
 */
public class EsNode {

    private static final Logger logger = LoggerFactory.getLogger(EsNode.class);

    /**
     * The invoice index: one document per pim_invoice_main row, keyed by column name. Text is
     * keyword (the queries are term queries on exact values), *_time are dates as pim writes and
     * reads them (yyyy-MM-dd'T'HH:mm:ss.SSS+0800) or epoch millis, amounts are numbers (summed and
     * compared by script), the id and status fields the queries name are longs.
     */
    private static final String MAPPING = "{\"date_detection\":false,\"dynamic_templates\":["
            + "{\"times\":{\"match\":\"*_time\",\"mapping\":{\"type\":\"date\",\"format\":\"yyyy-MM-dd'T'HH:mm:ss.SSSZ||epoch_millis\"}}},"
            + "{\"amounts\":{\"match\":\"*amount*\",\"mapping\":{\"type\":\"double\"}}},"
            + "{\"strings\":{\"match_mapping_type\":\"string\",\"mapping\":{\"type\":\"keyword\"}}}],"
            + "\"properties\":{\"id\":{\"type\":\"long\"},\"status\":{\"type\":\"long\"},"
            + "\"black_status\":{\"type\":\"long\"},\"purchaser_org_id\":{\"type\":\"long\"}}}";

    private static Node node;

    public static void main(String[] args) throws Exception {
        start();
        // runs until stopped
        Thread.currentThread().join();
    }

    /**
     * Starts the node and creates the index once per JVM; returns a client of the node.
     */
    public static synchronized Client start() {
        if (node == null) {
            // Elasticsearch sets log levels through log4j-core, so log4j must not go to slf4j here
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.core.impl.Log4jContextFactory");
            // as on the server, its asserts are off (under -ea, as in tests, OsProbe's fail on cgroup v2)
            EsNode.class.getClassLoader().setPackageAssertionStatus("org.elasticsearch", false);
            try {
                Path home = Files.createTempDirectory("pim-es");
                Settings settings = Settings.builder()
                        .put("cluster.name", System.getProperty("pim.elasticsearch.clusterName", "pim-es"))
                        .put("path.home", home.toString())
                        .put("network.host", "127.0.0.1")
                        .put("transport.tcp.port", System.getProperty("pim.elasticsearch.port", "9300"))
                        .put("http.enabled", false)
                        .put("discovery.type", "single-node")
                        .build();
                node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, null),
                        Arrays.asList(Netty4Plugin.class, PainlessPlugin.class), true) {
                    @Override
                    protected void registerDerivedNodeNameWithLogger(String nodeName) {
                        // log4j-core runs on its defaults here, with no node name in its patterns
                    }
                };
                node.start();
                // the node and its folder go with the JVM
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try {
                        IOUtils.close(node);
                        IOUtils.rm(home);
                    } catch (IOException e) {
                        logger.warn("Elasticsearch node not removed: {}", home, e);
                    }
                }));
                String index = System.getProperty("pim.elasticsearch.esIndex", "pim_invoice");
                node.client().admin().indices().prepareCreate(index)
                        .setSettings(Settings.builder().put("index.number_of_shards", 1).put("index.number_of_replicas", 0))
                        .addMapping("_doc", MAPPING, XContentType.JSON).get();
                logger.info("Elasticsearch node {} on transport port {}, index {}", settings.get("cluster.name"),
                        settings.get("transport.tcp.port"), index);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return node.client();
    }
}
