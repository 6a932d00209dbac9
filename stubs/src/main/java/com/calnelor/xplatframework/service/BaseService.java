// Stand-in for the in-house library xplatframework: the superclass of the services, giving them a logger.
package com.calnelor.xplatframework.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseService {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}
