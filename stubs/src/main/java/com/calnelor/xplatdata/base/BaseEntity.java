// Stand-in for the in-house library xplatdata: the superclass of the entities, holding the id.
package com.calnelor.xplatdata.base;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseEntity implements Serializable {

    private Long id;
}
