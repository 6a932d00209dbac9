// Stand-in for the casm service's client model: a supplier's identifier number.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsCasIdentifierNo {
    private String identifierNo;
}
