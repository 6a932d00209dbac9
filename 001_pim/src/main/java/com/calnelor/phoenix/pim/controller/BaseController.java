/*
 * Abstract controller base that adds no members of its own to BaseMicroController.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.xplatsecurity.base.BaseMicroController;

public abstract class BaseController extends BaseMicroController {
}
