// Stand-in for the purconfig client library's rule trigger service: pim only injects it.
package com.calnelor.purconfig.client.service;

import org.springframework.stereotype.Service;

@Service
public class RuleTriggerActionService {
}
