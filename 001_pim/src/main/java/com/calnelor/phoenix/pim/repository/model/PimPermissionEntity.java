/*
 * Lombok holder for one invoice id; getPermission builds one per distinct linked invoice.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

@Data
public class PimPermissionEntity {
    private Long invoiceId;
}
