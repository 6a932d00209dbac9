/*
 * Implements PimSendMapper as a Spring component. The list method maps each element through the
 * single-row method, which copies the id, sequence number and content and derives exceptionType
 * from the content.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.PimComplianceRow;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PimSendMapperImpl implements PimSendMapper {

    @Override
    public List<PimComplianceRow> convertComplianceToSend(List<MsPimInvoiceComplianceRow> source) {
        // A null list maps to null, and an empty list maps to an empty list.
        if (source == null) {
            return null;
        }

        // Sized to the source and filled in source order, so a null element becomes a null entry.
        List<PimComplianceRow> list = new ArrayList<PimComplianceRow>(source.size());
        for (MsPimInvoiceComplianceRow msPimInvoiceComplianceRow : source) {
            list.add(msPimInvoiceComplianceRowToPimComplianceRow(msPimInvoiceComplianceRow));
        }

        return list;
    }

    @Override
    public PimComplianceRow msPimInvoiceComplianceRowToPimComplianceRow(MsPimInvoiceComplianceRow source){
        // A null row maps to null and does not throw.
        if (source == null) {
            return null;
        }

        PimComplianceRow pimComplianceRow = new PimComplianceRow();

        pimComplianceRow.setId(source.getId());
        pimComplianceRow.setSeqNum(source.getSeqNum());
        pimComplianceRow.setContent(source.getContent());
        // For example, content whose lookup yields "2" gives exceptionType 2. A lookup with no
        // numeric result throws and aborts the whole list conversion.
        pimComplianceRow.setExceptionType(Integer.parseInt(ExceptionTypeEnum.getCodeByMsg(source.getContent())));

        return pimComplianceRow;
    }
}
