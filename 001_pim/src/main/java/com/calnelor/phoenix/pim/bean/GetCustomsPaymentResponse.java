/*
 * Holds the parsed form of an XML reply whose outermost element is Root, bound by JAXB through
 * annotated getter and setter pairs. Data descends four levels. The root keeps a list of Result,
 * and each Result a list of Zyjks records. Each Zyjks has a set of text properties plus a list of
 * Detail, and each Detail a list of Zyjkssp line records. No method here does more than store or
 * return its field, so callers walk the tree top down and must test each list and value for null,
 * since an element absent from the input leaves its field unset.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * When JAXB unmarshals by element name, the outermost element must be spelled exactly Root for
 * this class to be chosen, and marshalling an instance writes it under Root; the Java class name
 * plays no part in the XML.
 */
@XmlRootElement(name = "Root")
public class GetCustomsPaymentResponse {

    /**
     * Stays null until the first Result element is read; JAXB then creates the list through the
     * getter and setter below and adds one entry per Result element in document order, so input
     * with no Result element leaves it null rather than empty.
     */
    private List<Result> result;

    /**
     * The annotation sits on the getter, so JAXB binds the getter/setter pair as the property and
     * leaves the private field alone; annotating the field as well would give JAXB two properties
     * with the same name.
     */
    @XmlElement(name = "Result")
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }


    /**
     * Declared static so JAXB can build it with its implicit no-argument constructor without an
     * enclosing instance, which a non-static inner class would need; it only wraps the ZYJKS list,
     * adding one nesting level between Root and the records.
     */
    public static class Result{
        private List<Zyjks> zyjks;


        /**
         * The element name is matched exactly, in capitals, and each ZYJKS child of one Result
         * element becomes one Zyjks entry, kept in document order.
         */
        @XmlElement(name = "ZYJKS")
        public List<Zyjks> getZyjks() {
            return zyjks;
        }

        public void setZyjks(List<Zyjks> zyjks) {
            this.zyjks = zyjks;
        }



        /**
         * One record whose scalar properties are all Strings, so nothing is parsed on read:
         * amounts, dates and codes keep the document's text unchanged, an empty element yields an
         * empty string and a missing one leaves null. No propOrder is declared, so the order of
         * child elements on output is left to JAXB rather than taken from this field list.
         */
        public static class Zyjks {
            private String incomeSystem;
            private String issuingDate;
            private String chargeNum;
            private String revenueAuthority;
            private String subject;
            private String budgetaryLevels;
            private  String payeeTreasury;
            private String payOrgName;
            private String payOrgAccount;
            private String payOrgBank;
            private String amountRmb;
            private String total;
            private String applicantOrgCode;
            private String bgdbh;
            private String contractNum;
            private String ownerOrgName;
            private String operationOrgName;
            private String electronicPayPeriod;
            private String pickLoadCode;
            private String remark;
            private String taxType;
            private String customName;
            private String dutyOperator;
            private String ieport;
            private String payOrgCode;
            private String taxyregNo;
            private String tradeMode;
            private String trafName;
            /**
             * Declared among the text fields but bound to repeated Detail children; like the other
             * lists it stays null when no Detail element appears.
             */
            private List<Detail> detail;

            /**
             * Accessors follow a different order from the field declarations; JAXB pairs each
             * getter with its setter by name, so this ordering has no effect on binding.
             */
            @XmlElement(name = "TaxyregNo")
            public String getTaxyregNo() {
                return taxyregNo;
            }

            public void setTaxyregNo(String taxyregNo) {
                this.taxyregNo = taxyregNo;
            }

            @XmlElement(name = "TradeMode")
            public String getTradeMode() {
                return tradeMode;
            }

            public void setTradeMode(String tradeMode) {
                this.tradeMode = tradeMode;
            }

            /**
             * The date is kept as raw text with no format check, so whatever the element holds
             * comes back unchanged, and comparing two dates means parsing them first.
             */
            @XmlElement(name = "IssuingDate")
            public String getIssuingDate() {
                return issuingDate;
            }

            public void setIssuingDate(String issuingDate) {
                this.issuingDate = issuingDate;
            }

            @XmlElement(name = "Remark")
            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Held as text, so a caller that sums or compares amounts must parse it and deal with
             * null or empty values itself; for example "12.50" and "12.5" remain two different
             * strings here.
             */
            @XmlElement(name = "AmountRmb")
            public String getAmountRmb() {
                return amountRmb;
            }

            public void setAmountRmb(String amountRmb) {
                this.amountRmb = amountRmb;
            }

            @XmlElement(name = "ChargeNum")
            public String getChargeNum() {
                return chargeNum;
            }

            public void setChargeNum(String chargeNum) {
                this.chargeNum = chargeNum;
            }

            @XmlElement(name = "PayOrgName")
            public String getPayOrgName() {
                return payOrgName;
            }

            public void setPayOrgName(String payOrgName) {
                this.payOrgName = payOrgName;
            }

            @XmlElement(name = "RevenueAuthority")
            public String getRevenueAuthority() {
                return revenueAuthority;
            }

            public void setRevenueAuthority(String revenueAuthority) {
                this.revenueAuthority = revenueAuthority;
            }

            @XmlElement(name = "TrafName")
            public String getTrafName() {
                return trafName;
            }

            public void setTrafName(String trafName) {
                this.trafName = trafName;
            }

            @XmlElement(name = "DutyOperator")
            public String getDutyOperator() {
                return dutyOperator;
            }

            public void setDutyOperator(String dutyOperator) {
                this.dutyOperator = dutyOperator;
            }

            /**
             * Names are matched case-sensitively, so this property is filled only from an element
             * spelled BGDBH in capitals, and output uses the same spelling.
             */
            @XmlElement(name = "BGDBH")
            public String getBgdbh() {
                return bgdbh;
            }

            public void setBgdbh(String bgdbh) {
                this.bgdbh = bgdbh;
            }

            @XmlElement(name = "OwnerOrgName")
            public String getOwnerOrgName() {
                return ownerOrgName;
            }

            public void setOwnerOrgName(String ownerOrgName) {
                this.ownerOrgName = ownerOrgName;
            }

            @XmlElement(name = "PayOrgCode")
            public String getPayOrgCode() {
                return payOrgCode;
            }

            public void setPayOrgCode(String payOrgCode) {
                this.payOrgCode = payOrgCode;
            }

            @XmlElement(name = "BudgetaryLevels")
            public String getBudgetaryLevels() {
                return budgetaryLevels;
            }

            public void setBudgetaryLevels(String budgetaryLevels) {
                this.budgetaryLevels = budgetaryLevels;
            }

            @XmlElement(name = "ApplicantOrgCode")
            public String getApplicantOrgCode() {
                return applicantOrgCode;
            }

            public void setApplicantOrgCode(String applicantOrgCode) {
                this.applicantOrgCode = applicantOrgCode;
            }

            @XmlElement(name = "PayeeTreasury")
            public String getPayeeTreasury() {
                return payeeTreasury;
            }

            public void setPayeeTreasury(String payeeTreasury) {
                this.payeeTreasury = payeeTreasury;
            }

            @XmlElement(name = "Ieport")
            public String getIeport() {
                return ieport;
            }

            public void setIeport(String ieport) {
                this.ieport = ieport;
            }

            @XmlElement(name = "ContractNum")
            public String getContractNum() {
                return contractNum;
            }

            public void setContractNum(String contractNum) {
                this.contractNum = contractNum;
            }

            @XmlElement(name = "IncomeSystem")
            public String getIncomeSystem() {
                return incomeSystem;
            }

            public void setIncomeSystem(String incomeSystem) {
                this.incomeSystem = incomeSystem;
            }

            @XmlElement(name = "Subject")
            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            @XmlElement(name = "ElectronicPayPeriod")
            public String getElectronicPayPeriod() {
                return electronicPayPeriod;
            }

            public void setElectronicPayPeriod(String electronicPayPeriod) {
                this.electronicPayPeriod = electronicPayPeriod;
            }

            @XmlElement(name = "TaxType")
            public String getTaxType() {
                return taxType;
            }

            public void setTaxType(String taxType) {
                this.taxType = taxType;
            }

            @XmlElement(name = "PickLoadCode")
            public String getPickLoadCode() {
                return pickLoadCode;
            }

            public void setPickLoadCode(String pickLoadCode) {
                this.pickLoadCode = pickLoadCode;
            }

            @XmlElement(name = "PayOrgAccount")
            public String getPayOrgAccount() {
                return payOrgAccount;
            }

            public void setPayOrgAccount(String payOrgAccount) {
                this.payOrgAccount = payOrgAccount;
            }

            @XmlElement(name = "CustomName")
            public String getCustomName() {
                return customName;
            }

            public void setCustomName(String customName) {
                this.customName = customName;
            }

            @XmlElement(name = "OperationOrgName")
            public String getOperationOrgName() {
                return operationOrgName;
            }

            public void setOperationOrgName(String operationOrgName) {
                this.operationOrgName = operationOrgName;
            }

            @XmlElement(name = "PayOrgBank")
            public String getPayOrgBank() {
                return payOrgBank;
            }

            public void setPayOrgBank(String payOrgBank) {
                this.payOrgBank = payOrgBank;
            }

            /**
             * Like AmountRmb this stays text, and nothing in the class relates it to AmountRmb or
             * to the Detail lines below.
             */
            @XmlElement(name = "Total")
            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }


            /**
             * Null when the record has no Detail child; otherwise one entry per Detail element in
             * document order.
             */
            @XmlElement(name = "Detail")
            public List<Detail> getDetail() {
                return detail;
            }

            public void setDetail(List<Detail> detail) {
                this.detail = detail;
            }

            /**
             * Static wrapper holding only the ZYJKSSP list, the level between one Zyjks record and
             * its line records.
             */
            public static class Detail {

                private List<Zyjkssp> zyjkssp;


                /**
                 * Exact upper-case element name; each ZYJKSSP child of a Detail becomes one
                 * Zyjkssp entry.
                 */
                @XmlElement(name = "ZYJKSSP")
                public List<Zyjkssp> getZyjkssp() {
                    return zyjkssp;
                }

                public void setZyjkssp(List<Zyjkssp> zyjkssp) {
                    this.zyjkssp = zyjkssp;
                }



                /**
                 * One line record with ten String properties, so quantities, rates and money
                 * values arrive unparsed; a caller that multiplies quantity by rate must convert
                 * each value and handle null first.
                 */
                public static class Zyjkssp {
                    private String taxMoney;
                    private String exchangeRate;
                    private String rate;
                    private String currency;
                    private String goodsQty;
                    private String goodsNo;
                    private String goodsUnit;
                    private String taxPayMoney;
                    private String taxNum;
                    private String goodsName;

                    @XmlElement(name = "TaxMoney")
                    public String getTaxMoney() {
                        return taxMoney;
                    }

                    public void setTaxMoney(String taxMoney) {
                        this.taxMoney = taxMoney;
                    }

                    /**
                     * ExchangeRate and Rate are separate element names bound to separate
                     * properties; because matching is exact, a value under one never fills the
                     * other.
                     */
                    @XmlElement(name = "ExchangeRate")
                    public String getExchangeRate() {
                        return exchangeRate;
                    }

                    public void setExchangeRate(String exchangeRate) {
                        this.exchangeRate = exchangeRate;
                    }

                    @XmlElement(name = "Rate")
                    public String getRate() {
                        return rate;
                    }

                    public void setRate(String rate) {
                        this.rate = rate;
                    }

                    @XmlElement(name = "Currency")
                    public String getCurrency() {
                        return currency;
                    }

                    public void setCurrency(String currency) {
                        this.currency = currency;
                    }

                    @XmlElement(name = "GoodsQty")
                    public String getGoodsQty() {
                        return goodsQty;
                    }

                    public void setGoodsQty(String goodsQty) {
                        this.goodsQty = goodsQty;
                    }

                    @XmlElement(name = "GoodsNo")
                    public String getGoodsNo() {
                        return goodsNo;
                    }

                    public void setGoodsNo(String goodsNo) {
                        this.goodsNo = goodsNo;
                    }

                    @XmlElement(name = "GoodsUnit")
                    public String getGoodsUnit() {
                        return goodsUnit;
                    }

                    public void setGoodsUnit(String goodsUnit) {
                        this.goodsUnit = goodsUnit;
                    }

                    /**
                     * TaxPayMoney and TaxMoney are kept side by side as text and are not checked
                     * against each other.
                     */
                    @XmlElement(name = "TaxPayMoney")
                    public String getTaxPayMoney() {
                        return taxPayMoney;
                    }

                    public void setTaxPayMoney(String taxPayMoney) {
                        this.taxPayMoney = taxPayMoney;
                    }

                    @XmlElement(name = "TaxNum")
                    public String getTaxNum() {
                        return taxNum;
                    }

                    public void setTaxNum(String taxNum) {
                        this.taxNum = taxNum;
                    }

                    @XmlElement(name = "GoodsName")
                    public String getGoodsName() {
                        return goodsName;
                    }

                    public void setGoodsName(String goodsName) {
                        this.goodsName = goodsName;
                    }
                }
            }
        }



    }
}
