// Stand-in for the casm service's client model: a supplier.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsCasInfo {
    private Long id;
}
