// Stand-in for the purconfig service's sensitive word API: pim calls none of its endpoints.
package com.calnelor.purconfig.client.api;

public interface SenseWordApi {
}
