// Stand-in for the invoice match service's client model: its typed response wrapper.
package com.calnelor.phoenix.match.client.response;

import lombok.Data;

@Data
public class Response<T> {
    private Integer code;
    private T result;
}
