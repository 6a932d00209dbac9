package com.calnelor.phoenix.pim.repository.dao;

public interface PimInvoiceComplianceDao {
}
