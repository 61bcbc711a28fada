/*
 * Drives ArRiskMcpController directly against the shared in-memory database. Each test empties the
 * tables it uses, grants user 1 both ar entities, inserts its own rows and checks the returned
 * result. The cases cover paging of risk bills, per-customer bad-debt sums, the root-organization
 * lookup, and the order of the permission and parameter checks.
 */
package kd.fi.ar.mservice.mcp.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.StandInDatabase;
import kd.fi.ar.mservice.mcp.dto.ArRiskBillDTO;
import kd.fi.ar.mservice.mcp.dto.BadDebtDto;

/**
 * Calls the controller as the host does, with the user set in RequestContext, on rows inserted here.
 */
class ArRiskMcpControllerTest {

    /**
     * Read once when the class loads; the day counts asserted below assume the controller sees the
     * same date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private final ArRiskMcpController controller = new ArRiskMcpController();

    @BeforeEach
    void setUp() throws Exception {
        // The database lives for the whole JVM, so rows left by an earlier test would change the
        // totals; deleting first keeps each test on its own rows.
        for (String table : List.of("ar_finarbill", "ar_baddebtlossbill", "bd_customer", "bos_org", "perm_grant")) {
            execute("DELETE FROM " + table);
        }
        execute("INSERT INTO perm_grant VALUES (1, 'ar', 'ar_finarbill', '47150e89000000ac'),"
            + " (1, 'ar', 'ar_baddebtlossbill', '47150e89000000ac')");
        // The context is per thread and one test switches to user 2, so user 1 is set again before
        // every test.
        RequestContext.get().setCurrUserId(1);
    }

    @Test
    void queryRiskBillsPagesLargeAuditedLinesLargestFirst() throws Exception {
        execute("INSERT INTO bd_customer VALUES (101, 'C001', 'Alpha'), (102, 'C002', 'Beta')");
        insertLine(1, "C", 101, "C001", 20000, TODAY.minusDays(5));
        insertLine(2, "C", 102, "C002", 30000, TODAY.plusDays(3));
        insertLine(3, "C", 101, "C001", 15000, TODAY);
        insertLine(4, "C", 101, "C001", 10000, TODAY);
        // Largest amount but status A, so neither query counts it.
        insertLine(5, "A", 101, "C001", 90000, TODAY);

        Map<String, Object> data = controller.queryRiskBills(null, null, null, null, 2, 1, null).getData();

        assertEquals(3, data.get("totalCount"));
        assertEquals(3, data.get("totalPage"));
        ArRiskBillDTO row = single(data);
        assertEquals(1L, row.getBillId());
        assertEquals("Alpha", row.getCustomerName());
        assertEquals(5, row.getDueDays());
        assertEquals(-15, row.getDebtDays());

        data = controller.queryRiskBills(java.sql.Date.valueOf(TODAY.minusDays(1)), java.sql.Date.valueOf(TODAY),
            List.of("C001"), null, null, null, 5).getData();
        assertEquals(5, data.get("pageSize"));
        assertEquals(3L, single(data).getBillId());
    }

    @Test
    void queryBadDebtStatSumsAuditedBillsPerRequestedCustomer() throws Exception {
        // Bills 11 and 12 count for C001; bill 13 has status A, and bill 14 belongs to C002, which
        // is not requested.
        execute("INSERT INTO ar_baddebtlossbill VALUES (11, 'B1', 'C', 'bd_customer', 101, 'C001', 300),"
            + " (12, 'B2', 'C', 'bd_customer', 101, 'C001', 200), (13, 'B3', 'A', 'bd_customer', 101, 'C001', 900),"
            + " (14, 'B4', 'C', 'bd_customer', 102, 'C002', 50)");

        Map<String, BadDebtDto> data = controller.queryBadDebtStat(List.of("C001", "C003")).getData();

        assertEquals(2, data.size());
        // compareTo ignores scale, so a sum such as 500.00 still matches.
        assertEquals(0, new BigDecimal(500).compareTo(data.get("C001").getAmount()));
        assertEquals(2, data.get("C001").getCount());
        assertEquals(BigDecimal.ZERO, data.get("C003").getAmount());
        assertEquals(0, data.get("C003").getCount());
    }

    @Test
    void getRootOrgReturnsTheOrgWithoutParentOrDataNotFound() throws Exception {
        assertEquals("DATA_NOT_FOUND", controller.getRootOrg().getErrorCode());

        execute("INSERT INTO bos_org VALUES (1, '1000', 'Group', NULL), (2, '1001', 'Branch', 1)");
        Map<String, Object> data = controller.getRootOrg().getData();

        assertEquals(Map.of("orgId", 1L, "orgNumber", "1000", "orgName", "Group"), data);
    }

    @Test
    void permissionIsCheckedFirstAndParametersAfter() {
        assertEquals("PARAM_ERROR", controller.queryBadDebtStat(List.of()).getErrorCode());

        // User 2 has no grant, and the same empty list now gives PERMISSION_ERROR, which shows
        // that the permission check runs first.
        RequestContext.get().setCurrUserId(2);
        CustomApiResult<?> bills = controller.queryRiskBills(null, null, null, null, null, null, null);
        CustomApiResult<?> badDebts = controller.queryBadDebtStat(List.of());

        assertEquals("PERMISSION_ERROR", bills.getErrorCode());
        assertTrue(bills.getMessage().contains("财务应收单"));
        assertEquals("PERMISSION_ERROR", badDebts.getErrorCode());
        assertTrue(badDebts.getMessage().contains("坏账损失单"));
        assertNull(badDebts.getData());
    }

    private static ArRiskBillDTO single(Map<String, Object> data) {
        List<?> rows = (List<?>) data.get("rows");
        assertEquals(1, rows.size());
        return (ArRiskBillDTO) rows.get(0);
    }

    private static void insertLine(long id, String status, long customerId, String customerNumber, int amount,
            LocalDate dueDate) throws Exception {
        // VALUES is positional, so the values must follow the ar_finarbill column order; every
        // line is dated 20 days ago and carries the same amount twice.
        execute("INSERT INTO ar_finarbill VALUES (?, ?, ?, ?, 'bd_customer', ?, ?, '1001', 'Branch', 1, 1, ?, ?, ?, ?)",
            id, "AR-" + id, status, TODAY.minusDays(20), customerId, customerNumber, "SO-" + id, dueDate, amount,
            amount);
    }

    private static void execute(String sql, Object... params) throws Exception {
        try (PreparedStatement statement = StandInDatabase.connection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }
}
