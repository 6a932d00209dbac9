// Stand-in for the in-house library xplatframework: the superclass of the controllers.
package com.calnelor.xplatframework.controller;

public abstract class BaseController {
}
