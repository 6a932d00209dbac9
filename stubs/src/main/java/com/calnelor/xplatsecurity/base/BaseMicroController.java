// Stand-in for the in-house library xplatsecurity: the superclass of the micro-service controllers.
package com.calnelor.xplatsecurity.base;

public abstract class BaseMicroController {
}
