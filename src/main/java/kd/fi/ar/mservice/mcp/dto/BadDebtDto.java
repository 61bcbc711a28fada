/*
 * Bad-debt total and bill count of one customer, as queryBadDebtStat returns it. A new one
 * reads amount 0 and count 0, which is what a requested customer without bills reports.
 */
package kd.fi.ar.mservice.mcp.dto;

import java.math.BigDecimal;

public class BadDebtDto {

    /**
     * 坏账金额（本位币）
     */
    private BigDecimal amount = BigDecimal.ZERO;

    /**
     * 坏账笔数
     */
    private int count;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
