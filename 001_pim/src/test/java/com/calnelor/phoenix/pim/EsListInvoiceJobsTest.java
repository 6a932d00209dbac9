/*
 * Checks that listInvoiceInfo answers with the same JSON page whether the controller reads the
 * database or Elasticsearch. The test writes six invoices with bill links to the database, copies
 * the same rows into the index as documents, then sends each request through pages, which flips
 * the controller's isOpenEs field by reflection between two identical posts and restores it
 * afterwards. An embedded node is started once for the class, and the test first waits until the
 * injected transport client has connected to it.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.controller.PimBillsController;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.TransportClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.ReflectionTestUtils;

import standin.EsNode;

/**
 * listInvoiceInfo with pim.elasticsearch.isOpenEs true: the page from Elasticsearch is the
 * page from the database, over the same invoices in both.
 */
public class EsListInvoiceJobsTest extends PimTestBase {

    @BeforeClass
    public static void startEs() {
        EsNode.start();
    }

    @Autowired
    private Client client;

    @Autowired
    private PimBillsController controller;

    @Value("${pim.elasticsearch.esIndex}")
    private String esIndex;

    @Test
    public void listInvoiceInfoSamePageFromEsAsFromDb() throws Exception {
        // a context started before the node finds it at the client's next sampling (5 s)
        await(() -> !((TransportClient) client).connectedNodes().isEmpty());
        // nanoTime serves as the base of every id and as the org, so the org filter selects only
        // this test's rows.
        long id = System.nanoTime();
        long org = id;
        String code = "C" + id;
        // status 5 is not listed, invoice 3 is linked only as private, invoice 4 has another code
        int[] status = {1, 4, 5, 1, 1, 8};
        for (int i = 0; i < status.length; i++) {
            jdbc.update("insert into pim_invoice_main (id, invoice_code, invoice_no, status, purchaser_org_id, amount_with_tax, create_time)"
                    + " values (?, ?, ?, ?, ?, ?, now())", id + i, i == 4 ? code + "X" : code, "N" + i, status[i], org,
                    new BigDecimal(i == 5 ? "0.50" : "10" + i + ".50"));
            jdbc.update("insert into pim_bill_rele (id, bill_id, bussiness_type, invoice_id, org_id) values (?, ?, ?, ?, ?)",
                    id + i, id, i == 3 ? 1 : 2, id + i, org);
        }
        // the same rows as documents: column names, dates as pim writes them
        for (Map<String, Object> row : jdbc.queryForList("select * from pim_invoice_main where id between ? and ?", id, id + 5)) {
            Map<String, Object> doc = new HashMap<>();
            row.forEach((k, v) -> {
                // a document may hold an amount as null
                if (v != null || "tax_amount".equals(k)) {
                    // Dates become strings with a fixed +0800 suffix; BigDecimals go in as
                    // strings, so trailing zeros such as 101.50 are kept.
                    doc.put(k, v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0800").format(v)
                            : v instanceof BigDecimal ? v.toString() : v);
                }
            });
            // The document id is the row id, so each document matches its row.
            client.prepareIndex(esIndex, "_doc", row.get("id").toString()).setSource(doc).get();
        }
        // Refresh makes the new documents searchable before the query runs.
        client.admin().indices().prepareRefresh(esIndex).get();

        MsPimInvoiceParam param = new MsPimInvoiceParam();
        param.setParamKey("invoiceCode");
        param.setParamCondition("eq");
        param.setParamValue(code);
        MsPimInvoiceGetPageRequest request = new MsPimInvoiceGetPageRequest();
        request.setOrgIds(Arrays.asList(org));
        request.setPageIndex(1);
        request.setPageRowCount(2);
        request.setOrders(Arrays.asList("id"));
        request.setOrderSort(Arrays.asList("desc"));
        request.setParamGroups(Arrays.asList(new MsPimInvoiceParamGroup().addParamsItem(param)));

        String[] pages = pages(request);
        JSONObject page = JSON.parseObject(pages[0]);
        assertEquals(3, page.getIntValue("total"));
        assertEquals(Arrays.asList(id + 5, id + 1), page.getJSONArray("result").stream()
                .map(r -> ((JSONObject) r).getLong("id")).collect(Collectors.toList()));
        // The two responses must be byte-for-byte equal strings, not just equal totals.
        assertEquals(pages[0], pages[1]);

        // an alternative group (invoice 2, status 5) keeps the status filter too
        MsPimInvoiceParam no2 = new MsPimInvoiceParam();
        no2.setParamKey("invoiceNo");
        no2.setParamCondition("eq");
        no2.setParamValue("N2");
        // The second group matches N2, whose status 5 is filtered, so the total stays 3.
        request.setParamGroups(Arrays.asList(new MsPimInvoiceParamGroup().addParamsItem(param), new MsPimInvoiceParamGroup().addParamsItem(no2)));
        for (String json : pages(request)) {
            assertEquals(3, JSON.parseObject(json).getIntValue("total"));
        }
        // a query that fails is no empty page
        request.setOrders(Arrays.asList("noSuchField"));
        for (String json : pages(request)) {
            assertEquals(60001, JSON.parseObject(json).getIntValue("code"));
        }
    }

    /** The page of request from the database and from Elasticsearch. */
    private String[] pages(MsPimInvoiceGetPageRequest request) {
        // The original value is restored in finally, so a failing post cannot leave the controller
        // in the other mode for later tests.
        Object isOpenEs = ReflectionTestUtils.getField(controller, "isOpenEs");
        try {
            ReflectionTestUtils.setField(controller, "isOpenEs", "false");
            String db = rest.postForObject(API + "/bills/listInvoiceInfo/2", request, String.class);
            ReflectionTestUtils.setField(controller, "isOpenEs", "true");
            return new String[] {db, rest.postForObject(API + "/bills/listInvoiceInfo/2", request, String.class)};
        } finally {
            ReflectionTestUtils.setField(controller, "isOpenEs", isOpenEs);
        }
    }
}
