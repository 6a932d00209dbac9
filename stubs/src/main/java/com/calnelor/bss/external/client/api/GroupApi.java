// Stand-in for the bss external service's group API: pim calls none of its endpoints.
package com.calnelor.bss.external.client.api;

public interface GroupApi {
}
