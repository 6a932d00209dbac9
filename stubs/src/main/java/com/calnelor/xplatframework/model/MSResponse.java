// Stand-in for the in-house library xplatframework: the success code of the micro-service responses.
package com.calnelor.xplatframework.model;

public class MSResponse {

    public static final Integer OK = 1;
}
