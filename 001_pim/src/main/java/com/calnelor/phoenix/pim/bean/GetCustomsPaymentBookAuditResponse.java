package com.calnelor.phoenix.pim.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 缴款书稽核结果: Root / Result / Audit / AuditStatus, AuditMsg. As in GetCustomsPaymentResponse,
 * JAXB binds through the annotated getters. A Root without Result leaves the list empty.
 */
@XmlRootElement(name = "Root")
public class GetCustomsPaymentBookAuditResponse {

    private List<Result> result = new ArrayList<>();

    @XmlElement(name = "Result")
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result {
        private List<Audit> audit;

        @XmlElement(name = "Audit")
        public List<Audit> getAudit() {
            return audit;
        }

        public void setAudit(List<Audit> audit) {
            this.audit = audit;
        }

        /**
         * AuditStatus is the text of a CoveringWarrantAuditStatusEnum code.
         */
        public static class Audit {
            private String auditStatus;
            private String auditMsg;

            @XmlElement(name = "AuditStatus")
            public String getAuditStatus() {
                return auditStatus;
            }

            public void setAuditStatus(String auditStatus) {
                this.auditStatus = auditStatus;
            }

            @XmlElement(name = "AuditMsg")
            public String getAuditMsg() {
                return auditMsg;
            }

            public void setAuditMsg(String auditMsg) {
                this.auditMsg = auditMsg;
            }
        }
    }
}
