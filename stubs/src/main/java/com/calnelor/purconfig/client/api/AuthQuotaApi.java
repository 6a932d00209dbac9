// Stand-in for the purconfig service's auth quota API: pim calls none of its endpoints.
package com.calnelor.purconfig.client.api;

public interface AuthQuotaApi {
}
