/*
 * Spring service bean with no members of its own; all behaviour comes from BaseService.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.xplatframework.service.BaseService;

import org.springframework.stereotype.Service;

@Service
public class BusinessTypeService extends BaseService {
}
