/*
 * MapStruct mapper, exposed as a Spring bean, that turns compliance rows from the cubc side into
 * PIM rows to send, one row at a time.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.PimComplianceRow;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

/**
 * exceptionType comes from the row's content: ExceptionTypeEnum looks up a code string by message
 * and parseInt turns it into an int, and a null or non-numeric code throws NumberFormatException.
 */
@Mapper(componentModel = "spring")
public interface PimSendMapper {

    /**
     * @param source cubc的列表
     * @return 需要发送的列表
     */
    List<PimComplianceRow> convertComplianceToSend(List<MsPimInvoiceComplianceRow> source);

    /**
     * @param source cubc索要发送的列表
     * @return pim需要发送的列表
     */
    @Mapping(target = "exceptionType", expression = "java(Integer.parseInt(com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum.getCodeByMsg(source.getContent())))")
    PimComplianceRow msPimInvoiceComplianceRowToPimComplianceRow(MsPimInvoiceComplianceRow source);
}
