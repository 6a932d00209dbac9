// Stand-in for the recog service's bill API: pim calls none of its endpoints.
package com.calnelor.phoenix.recog.api;

public interface BillApi {
}
