package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.ResponseEntity;

/**
 * The whole application context starts against the real hosts and answers HTTP.
 */
public class PimApplicationTest extends PimTestBase {

    @Test
    public void startsAndServesApiDocs() {
        ResponseEntity<String> docs = rest.getForEntity("/v2/api-docs?group=api-v1", String.class);
        assertEquals(200, docs.getStatusCodeValue());
        assertTrue(docs.getBody().contains("/ms/api/v1/pim"));
    }
}
