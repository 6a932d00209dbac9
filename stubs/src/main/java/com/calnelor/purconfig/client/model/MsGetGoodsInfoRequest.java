// Stand-in for the purconfig service's client model: the goods lookup by tax short name.
package com.calnelor.purconfig.client.model;

import lombok.Data;

@Data
public class MsGetGoodsInfoRequest {
    private Long purchaserGroupId;
    private String goodsTaxShort;
}
