/*
 * Holds the parsed form of an XML reply rooted at Root, bound by JAXB through annotated getter and
 * setter pairs, in the same four-level shape as the customs payment bean. The root holds a list of
 * Result, and each Result a list of Ckgd records. Each Ckgd carries a set of text properties plus
 * a list of Detail, and each Detail a list of Ckgdsp line records. Accessors only store and return
 * fields, so an element missing from the input leaves its field null and a missing list stays null
 * rather than empty. A main method passes a file through XmlUtil.xmlFileToBean and
 * XmlUtil.toXmlFile.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.xplatframework.v2.common.utils.XmlUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The outermost element must be spelled exactly Root for JAXB to match this class by name, and
 * marshalled output is written under Root.
 */
@XmlRootElement(name = "Root")
public class GetExportBillResponse {

    /**
     * Null until JAXB meets the first Result element; it then creates the list via the accessors
     * below and appends one entry per Result element in document order.
     */
    private List<Result> result;

    /**
     * Annotating the getter makes the getter/setter pair the bound property, so the private field
     * above is not mapped a second time.
     */
    @XmlElement(name = "Result")
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }


    /**
     * Static so JAXB can instantiate it with its implicit no-argument constructor without needing
     * an outer GetExportBillResponse object; it holds only the CKGD list.
     */
    public static class Result{
        private List<Ckgd> ckgd;


        /**
         * Matched exactly in capitals; each CKGD child of one Result element becomes one Ckgd
         * entry, in document order, and no CKGD children leaves the list null.
         */
        @XmlElement(name = "CKGD")
        public List<Ckgd> getCkgd() {
            return ckgd;
        }

        public void setCkgd(List<Ckgd> ckgd) {
            this.ckgd = ckgd;
        }


        /**
         * One record with thirty-nine String properties and one Detail list. Every scalar is kept
         * as the element's raw text, so weights, money values, counts and dates are never parsed
         * here, an empty element gives an empty string and an absent one gives null. No propOrder
         * is declared, so output element order is left to JAXB.
         */
        public static class Ckgd {
            private String transportName;
            private String destinationCountry;
            private String approvalNum;
            private String contractNumber;
            private String ylDeclarationCode;
            private String roughWeight;
            private String tradeMode;
            private String supervisionMethod;
            private String premium;
            private String destinationPort;
            private String incidentals;
            private String consigneeConsigner;
            private String consigneeConsignerCode;
            private String packageType;
            private String manufacturer;
            private String transportType;
            private String caseNum;
            private String carriage;
            private String exportDate;
            private String termsDelivery;
            private String shipmentsOrgName;
            private  String productionSales;
            private String recordsNum;
            private String settlementMode;
            private String netWeight;
            private String tagLableNumRemark;
            private String countryTrade;
            private String attachedDocuments;
            private String customsCode;
            private String operationOrgName;
            private String sourceSupply;
            private String declareOrgName;
            private String deliveryNum;
            private String containerCode;
            private String declareDate;
            private String natureExemption;
            private String exportPort;
            /**
             * Sits among the String fields but binds the repeated Detail children; field position
             * has no effect on the mapping, because JAXB works from the annotated getters.
             */
            private List<Detail> detail;
            private String licenseKey;
            private String importPort;

            /**
             * ConsigneeConsignerCode and ConsigneeConsigner are distinct element names; exact
             * matching keeps each value in its own property.
             */
            @XmlElement(name = "ConsigneeConsignerCode")
            public String getConsigneeConsignerCode() {
                return consigneeConsignerCode;
            }

            public void setConsigneeConsignerCode(String consigneeConsignerCode) {
                this.consigneeConsignerCode = consigneeConsignerCode;
            }

            @XmlElement(name = "TransportName")
            public String getTransportName() {
                return transportName;
            }

            public void setTransportName(String transportName) {
                this.transportName = transportName;
            }

            @XmlElement(name = "DestinationCountry")
            public String getDestinationCountry() {
                return destinationCountry;
            }

            public void setDestinationCountry(String destinationCountry) {
                this.destinationCountry = destinationCountry;
            }

            @XmlElement(name = "ApprovalNum")
            public String getApprovalNum() {
                return approvalNum;
            }

            public void setApprovalNum(String approvalNum) {
                this.approvalNum = approvalNum;
            }

            @XmlElement(name = "ContractNumber")
            public String getContractNumber() {
                return contractNumber;
            }

            public void setContractNumber(String contractNumber) {
                this.contractNumber = contractNumber;
            }

            @XmlElement(name = "YlDeclarationCode")
            public String getYlDeclarationCode() {
                return ylDeclarationCode;
            }

            public void setYlDeclarationCode(String ylDeclarationCode) {
                this.ylDeclarationCode = ylDeclarationCode;
            }

            /**
             * Weight is kept as text with no numeric or unit check, and nothing in the class
             * compares RoughWeight with NetWeight.
             */
            @XmlElement(name = "RoughWeight")
            public String getRoughWeight() {
                return roughWeight;
            }

            public void setRoughWeight(String roughWeight) {
                this.roughWeight = roughWeight;
            }

            /**
             * TradeMode and SupervisionMethod bind to separate elements and are stored
             * independently, with no link between them in this class.
             */
            @XmlElement(name = "TradeMode")
            public String getTradeMode() {
                return tradeMode;
            }

            public void setTradeMode(String tradeMode) {
                this.tradeMode = tradeMode;
            }

            @XmlElement(name = "SupervisionMethod")
            public String getSupervisionMethod() {
                return supervisionMethod;
            }

            public void setSupervisionMethod(String supervisionMethod) {
                this.supervisionMethod = supervisionMethod;
            }

            /**
             * Premium, Incidentals and Carriage are all money-like values held as strings; a
             * caller adding them to a total must parse each one and handle null.
             */
            @XmlElement(name = "Premium")
            public String getPremium() {
                return premium;
            }

            public void setPremium(String premium) {
                this.premium = premium;
            }

            @XmlElement(name = "DestinationPort")
            public String getDestinationPort() {
                return destinationPort;
            }

            public void setDestinationPort(String destinationPort) {
                this.destinationPort = destinationPort;
            }

            @XmlElement(name = "Incidentals")
            public String getIncidentals() {
                return incidentals;
            }

            public void setIncidentals(String incidentals) {
                this.incidentals = incidentals;
            }

            @XmlElement(name = "ConsigneeConsigner")
            public String getConsigneeConsigner() {
                return consigneeConsigner;
            }

            public void setConsigneeConsigner(String consigneeConsigner) {
                this.consigneeConsigner = consigneeConsigner;
            }

            @XmlElement(name = "PackageType")
            public String getPackageType() {
                return packageType;
            }

            public void setPackageType(String packageType) {
                this.packageType = packageType;
            }

            @XmlElement(name = "Manufacturer")
            public String getManufacturer() {
                return manufacturer;
            }

            public void setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
            }

            @XmlElement(name = "TransportType")
            public String getTransportType() {
                return transportType;
            }

            public void setTransportType(String transportType) {
                this.transportType = transportType;
            }

            /**
             * CaseNum is a string, so a count such as "10" has to be converted before any
             * arithmetic.
             */
            @XmlElement(name = "CaseNum")
            public String getCaseNum() {
                return caseNum;
            }

            public void setCaseNum(String caseNum) {
                this.caseNum = caseNum;
            }

            @XmlElement(name = "Carriage")
            public String getCarriage() {
                return carriage;
            }

            public void setCarriage(String carriage) {
                this.carriage = carriage;
            }

            /**
             * ExportDate and DeclareDate are raw strings with no format enforced, so ordering them
             * requires parsing in whatever format the source uses.
             */
            @XmlElement(name = "ExportDate")
            public String getExportDate() {
                return exportDate;
            }

            public void setExportDate(String exportDate) {
                this.exportDate = exportDate;
            }

            @XmlElement(name = "TermsDelivery")
            public String getTermsDelivery() {
                return termsDelivery;
            }

            public void setTermsDelivery(String termsDelivery) {
                this.termsDelivery = termsDelivery;
            }

            @XmlElement(name = "ShipmentsOrgName")
            public String getShipmentsOrgName() {
                return shipmentsOrgName;
            }

            public void setShipmentsOrgName(String shipmentsOrgName) {
                this.shipmentsOrgName = shipmentsOrgName;
            }

            @XmlElement(name = "ProductionSales")
            public String getProductionSales() {
                return productionSales;
            }

            public void setProductionSales(String productionSales) {
                this.productionSales = productionSales;
            }

            @XmlElement(name = "RecordsNum")
            public String getRecordsNum() {
                return recordsNum;
            }

            public void setRecordsNum(String recordsNum) {
                this.recordsNum = recordsNum;
            }

            @XmlElement(name = "SettlementMode")
            public String getSettlementMode() {
                return settlementMode;
            }

            public void setSettlementMode(String settlementMode) {
                this.settlementMode = settlementMode;
            }

            @XmlElement(name = "NetWeight")
            public String getNetWeight() {
                return netWeight;
            }

            public void setNetWeight(String netWeight) {
                this.netWeight = netWeight;
            }

            @XmlElement(name = "TagLableNumRemark")
            public String getTagLableNumRemark() {
                return tagLableNumRemark;
            }

            public void setTagLableNumRemark(String tagLableNumRemark) {
                this.tagLableNumRemark = tagLableNumRemark;
            }

            @XmlElement(name = "CountryTrade")
            public String getCountryTrade() {
                return countryTrade;
            }

            public void setCountryTrade(String countryTrade) {
                this.countryTrade = countryTrade;
            }

            @XmlElement(name = "AttachedDocuments")
            public String getAttachedDocuments() {
                return attachedDocuments;
            }

            public void setAttachedDocuments(String attachedDocuments) {
                this.attachedDocuments = attachedDocuments;
            }

            @XmlElement(name = "CustomsCode")
            public String getCustomsCode() {
                return customsCode;
            }

            public void setCustomsCode(String customsCode) {
                this.customsCode = customsCode;
            }

            @XmlElement(name = "OperationOrgName")
            public String getOperationOrgName() {
                return operationOrgName;
            }

            public void setOperationOrgName(String operationOrgName) {
                this.operationOrgName = operationOrgName;
            }

            @XmlElement(name = "SourceSupply")
            public String getSourceSupply() {
                return sourceSupply;
            }

            public void setSourceSupply(String sourceSupply) {
                this.sourceSupply = sourceSupply;
            }

            @XmlElement(name = "DeclareOrgName")
            public String getDeclareOrgName() {
                return declareOrgName;
            }

            public void setDeclareOrgName(String declareOrgName) {
                this.declareOrgName = declareOrgName;
            }

            @XmlElement(name = "DeliveryNum")
            public String getDeliveryNum() {
                return deliveryNum;
            }

            public void setDeliveryNum(String deliveryNum) {
                this.deliveryNum = deliveryNum;
            }

            @XmlElement(name = "ContainerCode")
            public String getContainerCode() {
                return containerCode;
            }

            public void setContainerCode(String containerCode) {
                this.containerCode = containerCode;
            }

            @XmlElement(name = "DeclareDate")
            public String getDeclareDate() {
                return declareDate;
            }

            public void setDeclareDate(String declareDate) {
                this.declareDate = declareDate;
            }

            @XmlElement(name = "NatureExemption")
            public String getNatureExemption() {
                return natureExemption;
            }

            public void setNatureExemption(String natureExemption) {
                this.natureExemption = natureExemption;
            }

            @XmlElement(name = "ExportPort")
            public String getExportPort() {
                return exportPort;
            }

            public void setExportPort(String exportPort) {
                this.exportPort = exportPort;
            }


            /**
             * Null when a Ckgd record has no Detail child; otherwise one entry per Detail element,
             * kept in document order.
             */
            @XmlElement(name = "Detail")
            public List<Detail> getDetail() {
                return detail;
            }

            public void setDetail(List<Detail> detail) {
                this.detail = detail;
            }

            @XmlElement(name = "LicenseKey")
            public String getLicenseKey() {
                return licenseKey;
            }

            public void setLicenseKey(String licenseKey) {
                this.licenseKey = licenseKey;
            }

            /**
             * Unlike the other element names in this class, this one begins with a lower-case
             * letter; since matching is case-sensitive, only an element spelled importPort binds
             * here, and output uses that same spelling.
             */
            @XmlElement(name = "importPort")
            public String getImportPort() {
                return importPort;
            }

            public void setImportPort(String importPort) {
                this.importPort = importPort;
            }


            /**
             * Static wrapper holding only the CKGDSP list, the level between one Ckgd record and
             * its line records.
             */
            public static class Detail {
                private List<Ckgdsp> ckgdsp;
                /**
                 * Exact upper-case element name; each CKGDSP child of a Detail becomes one Ckgdsp
                 * entry.
                 */
                @XmlElement(name = "CKGDSP")
                public List<Ckgdsp> getCkgdsp() {
                    return ckgdsp;
                }

                public void setCkgdsp(List<Ckgdsp> ckgdsp) {
                    this.ckgdsp = ckgdsp;
                }



                /**
                 * One line record with eleven String properties, all stored as the element text
                 * without parsing or validation.
                 */
                public static class Ckgdsp {
                    private String destination;
                    private String productName;
                    private String num;
                    private String unitMoney;
                    private String itemNum;
                    private String productNum;
                    private String totalMoney;
                    private String currencySystem;
                    private String ahallBe;
                    private String unit;
                    private String standards;

                    @XmlElement(name = "Destination")
                    public String getDestination() {
                        return destination;
                    }

                    public void setDestination(String destination) {
                        this.destination = destination;
                    }

                    @XmlElement(name = "ProductName")
                    public String getProductName() {
                        return productName;
                    }

                    public void setProductName(String productName) {
                        this.productName = productName;
                    }

                    /**
                     * Num, UnitMoney and TotalMoney are independent strings; nothing checks that
                     * the total equals quantity times unit price, so Num "3", UnitMoney "2.00" and
                     * TotalMoney "7.00" are read without complaint.
                     */
                    @XmlElement(name = "Num")
                    public String getNum() {
                        return num;
                    }

                    public void setNum(String num) {
                        this.num = num;
                    }

                    @XmlElement(name = "UnitMoney")
                    public String getUnitMoney() {
                        return unitMoney;
                    }

                    public void setUnitMoney(String unitMoney) {
                        this.unitMoney = unitMoney;
                    }

                    @XmlElement(name = "ItemNum")
                    public String getItemNum() {
                        return itemNum;
                    }

                    public void setItemNum(String itemNum) {
                        this.itemNum = itemNum;
                    }

                    @XmlElement(name = "ProductNum")
                    public String getProductNum() {
                        return productNum;
                    }

                    public void setProductNum(String productNum) {
                        this.productNum = productNum;
                    }

                    @XmlElement(name = "TotalMoney")
                    public String getTotalMoney() {
                        return totalMoney;
                    }

                    public void setTotalMoney(String totalMoney) {
                        this.totalMoney = totalMoney;
                    }

                    /**
                     * The currency is held as a plain string, so amounts in different currencies
                     * are not told apart by type anywhere in this class.
                     */
                    @XmlElement(name = "CurrencySystem")
                    public String getCurrencySystem() {
                        return currencySystem;
                    }

                    public void setCurrencySystem(String currencySystem) {
                        this.currencySystem = currencySystem;
                    }

                    @XmlElement(name = "AhallBe")
                    public String getAhallBe() {
                        return ahallBe;
                    }

                    public void setAhallBe(String ahallBe) {
                        this.ahallBe = ahallBe;
                    }

                    @XmlElement(name = "Unit")
                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    @XmlElement(name = "Standards")
                    public String getStandards() {
                        return standards;
                    }

                    public void setStandards(String standards) {
                        this.standards = standards;
                    }
                }

            }
        }

    }

    /**
     * Entry point separate from the bean mapping. It gives a file path and this class to
     * XmlUtil.xmlFileToBean, then hands the returned object and a second path to
     * XmlUtil.toXmlFile. Any exception from either call leaves main through its throws clause.
     */
    public static void main(String[] args) throws Exception {
        GetExportBillResponse ret = XmlUtil.xmlFileToBean("E://tmp/海关出口报关单xml.txt", GetExportBillResponse.class);
        // The output path differs from the input path, so this step does not overwrite the file
        // that was read.
        XmlUtil.toXmlFile(ret, "E://tmp/海关出口报关单xml222");
    }
}
