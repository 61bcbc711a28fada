/*
 * One unsettled customer receivable plan line, as queryRiskBills returns it.
 */
package kd.fi.ar.mservice.mcp.dto;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A plain bean: each field is an object type with no initial value, so its getter returns null
 * until its setter runs, and each setter stores its argument as given, without checks.
 */
public class ArRiskBillDTO {

    /**
     * 单据ID
     */
    private Long billId;

    /**
     * 单据编号
     */
    private String billNo;

    /**
     * 客户ID
     */
    private Long customerId;

    /**
     * 客户编码
     */
    private String customerNumber;

    /**
     * 客户名称
     */
    private String customerName;

    /**
     * 结算币别ID
     */
    private Long currency;

    /**
     * 本位币ID
     */
    private Long localCurrency;

    /**
     * 未结算金额
     */
    private BigDecimal amount;

    /**
     * 本位币未结算金额
     */
    private BigDecimal localAmount;

    /**
     * 核心单据号
     */
    private String plancorebillno;

    /**
     * 组织编码
     */
    private String orgNumber;

    /**
     * 组织名称
     */
    private String orgName;

    /**
     * 到期日
     */
    private Date dueDate;

    /**
     * 逾期天数：业务日期 - 到期日
     */
    private Integer debtDays;

    /**
     * 剩余逾期天数：今天 - 到期日
     */
    private Integer dueDays;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public Long getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(Long localCurrency) {
        this.localCurrency = localCurrency;
    }

    /**
     * No scale or rounding is applied here; the value keeps whatever scale it was set with.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getLocalAmount() {
        return localAmount;
    }

    public void setLocalAmount(BigDecimal localAmount) {
        this.localAmount = localAmount;
    }

    public String getPlancorebillno() {
        return plancorebillno;
    }

    public void setPlancorebillno(String plancorebillno) {
        this.plancorebillno = plancorebillno;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Returns the stored Date object itself, and setDueDate keeps the caller's object, so changing
     * either Date changes this DTO as well.
     */
    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * With the test's business date 20 days back and due date 5 days back, this is -20 - (-5) =
     * -15; it is negative whenever the business date comes before the due date.
     */
    public Integer getDebtDays() {
        return debtDays;
    }

    public void setDebtDays(Integer debtDays) {
        this.debtDays = debtDays;
    }

    /**
     * A line due 5 days ago gives 5 and one due 3 days ahead gives -3, so a positive value means
     * the due date has passed.
     */
    public Integer getDueDays() {
        return dueDays;
    }

    public void setDueDays(Integer dueDays) {
        this.dueDays = dueDays;
    }
}
