/*
 * Serves three open-API endpoints for receivables risk analysis: a paged list of large, unsettled
 * customer receivable plan lines, per-customer bad-debt totals, and basic data for the root
 * organization. Both data endpoints first call permissionValidate for their own entity. A failed
 * check ends the call with a PERMISSION_ERROR result before any input is checked. Queries are
 * built from QFilter conditions and read through a DataSet that try-with-resources closes. The
 * risk list then loads customer names in one batch after paging. Every endpoint catches any
 * exception, logs it, and returns a SYSTEM_ERROR result with the exception message instead of
 * throwing.
 */
package kd.fi.ar.mservice.mcp.controller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ar.mservice.mcp.dto.ArRiskBillDTO;
import kd.fi.ar.mservice.mcp.dto.BadDebtDto;

/**
 * All fields are static final constants, so calls share no mutable state between requests.
 */
@ApiController(value = "ArRiskMcpController", desc = "应收风险分析MCP工具集")
public class ArRiskMcpController {

    private static final Log LOGGER = LogFactory.getLog(ArRiskMcpController.class);

    /**
     * 默认最小金额阈值（元）
     */
    private static final BigDecimal DEFAULT_MIN_AMOUNT = new BigDecimal(10000);//1w

    /**
     * 默认查询数量限制
     */
    private static final int DEFAULT_LIMIT = 100;

    /**
     * 最大查询数量限制
     */
    private static final int MAX_LIMIT = 1000;

    /**
     * 最大客户编码数量
     */
    private static final int MAX_CUSTOMER_NUMBERS = 1000;

    /**
     * 查询应收风险单据（大额逾期未结算）
     * 
     * @param startDate       逾期日期范围开始（可选）
     * @param endDate         逾期日期范围结束（可选）
     * @param customerNumbers 客户编号列表（可选）
     * @param minAmount       最小本位币未结算金额（可选，默认10000）
     * @param pageNo          页码（可选，默认1）
     * @param pageSize        每页条数（可选，默认100，最大1000）
     * @param limit           向后兼容参数，相当于pageSize
     * @return 风险单据列表和分页信息
     */
    @ApiPostMapping(value = "/queryRiskBills", desc = "查询应收风险单据（大额逾期未结算）")
    public CustomApiResult<Map<String, Object>> queryRiskBills(
            @ApiParam("startDate") Date startDate,
            @ApiParam("endDate") Date endDate,
            @ApiParam("customerNumbers") List<String> customerNumbers,
            @ApiParam("minAmount") BigDecimal minAmount,
            @ApiParam("pageNo") Integer pageNo,
            @ApiParam("pageSize") Integer pageSize,
            @ApiParam("limit") Integer limit) {

        // Logs the raw parameters, before any defaults or caps are applied.
        LOGGER.info(
            "ArRiskMcpController.queryRiskBills: startDate={}, endDate={}, customerNumbers={}, minAmount={}, pageNo={}, pageSize={}, limit={}",
            startDate, endDate, customerNumbers, minAmount, pageNo, pageSize, limit);

        try {
            // 权限校验
            String permissionError = permissionValidate("ar_finarbill");
            // The permission check runs first, so a caller without rights gets PERMISSION_ERROR
            // even when the parameters are also invalid.
            if (permissionError != null) {
                return CustomApiResult.fail("PERMISSION_ERROR", permissionError);
            }

            // 入参校验：客户编码数量不能超过1000
            if (customerNumbers != null && customerNumbers.size() > MAX_CUSTOMER_NUMBERS) {
                // A null or empty list means no customer filter, while a list of more than
                // MAX_CUSTOMER_NUMBERS entries is rejected outright.
                return CustomApiResult.fail(
                    "PARAM_ERROR",
                    String.format(ResManager.loadKDString("客户编码数量不能超过%d个", "ArRiskMcp_003",
                        "fi-ar-mservice"), MAX_CUSTOMER_NUMBERS));
            }

            // 设置默认值
            BigDecimal actualMinAmount = (minAmount != null && minAmount.compareTo(BigDecimal.ZERO) > 0)
                ? minAmount : DEFAULT_MIN_AMOUNT;
            // A null, zero or negative pageNo falls back to page 1.
            int actualPageNo = (pageNo != null && pageNo > 0) ? pageNo : 1;
            int actualPageSize;
            // A positive pageSize wins over limit, and either is capped at MAX_LIMIT. For example,
            // pageSize 5000 becomes 1000, and pageSize 0 with limit 50 gives 50.
            if (pageSize != null && pageSize > 0) {
                actualPageSize = Math.min(pageSize, MAX_LIMIT);
            } else if (limit != null && limit > 0) {
                // 向后兼容：使用limit作为pageSize
                actualPageSize = Math.min(limit, MAX_LIMIT);
            } else {
                // Neither pageSize nor limit was usable, so DEFAULT_LIMIT applies.
                actualPageSize = DEFAULT_LIMIT;
            }
            
            // 计算偏移量
            int offset = (actualPageNo - 1) * actualPageSize;

            // 预先计算今天的时间戳（用于剩余逾期天数计算）
            Calendar todayCal = Calendar.getInstance();
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            // Midnight of today in the JVM default time zone is computed once, so every row's
            // dueDays is measured from the same instant.
            long todayMillis = todayCal.getTimeInMillis();
            
            // Values are later read from each Row by name, so the unordered set and its
            // comma-joined field list need no fixed order.
            Set<String> columns = new HashSet<>(Arrays.asList("id", "billno", "asstact", "asstact.number",
                    "bizdate", "org.number", "org.name",
                    "currency", "basecurrency", "planentity.plancorebillno",
                    "planentity.planduedate",
                    "planentity.unplansettleamt",
                    "planentity.unplansettlelocamt"));
            String fields = String.join(",", columns);

            // 构建查询条件
            QFilter qFilter = new QFilter("asstacttype", "=", "bd_customer");
            // The comparison is strict. With the default threshold, a line whose local unsettled
            // amount is exactly 10000 is excluded.
            qFilter.and("planentity.unplansettlelocamt", ">", actualMinAmount);
            // Only bills whose billstatus equals "C" are returned.
            qFilter.and("billstatus", "=", "C");

            // 客户编码过滤（支持多个编码）
            if (customerNumbers != null && !customerNumbers.isEmpty()) {
                // Customers are matched by number through an "in" condition on the list as given.
                qFilter.and("asstact.number", "in", customerNumbers);
            }

            // 日期范围过滤（逾期日期）
            if (startDate != null) {
                // startDate is used with its time-of-day part, so a start value later than
                // midnight drops lines due earlier that same day.
                qFilter.and("planentity.planduedate", ">=", startDate);
            }
            if (endDate != null) {
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                endCal.set(Calendar.HOUR_OF_DAY, 0);
                endCal.set(Calendar.MINUTE, 0);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                // The end bound is moved to the next midnight and used exclusively. Any time on
                // the end day therefore still includes the whole of that day.
                endCal.add(Calendar.DATE, 1);
                qFilter.and("planentity.planduedate", "<", endCal.getTime());
            }

            // 执行查询（使用DataSet进行分页）
            List<ArRiskBillDTO> result = new ArrayList<>();
            // Collects the customer ids of the current page only, to drive the batch name lookup
            // after the DataSet is closed.
            Set<Long> uniqueCustomerIds = new HashSet<>();
            int totalCount = 0;

            // 使用DataSet遍历来获取总数和分页数据
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("ArRiskMcpController.queryRiskBills",
                    "ar_finarbill", fields, qFilter.toArray(), "planentity.unplansettlelocamt desc", -1)) {
                // Paging happens in memory over the whole result, sorted by local unsettled amount
                // descending. The first loop skips offset rows, the second builds at most
                // actualPageSize DTOs, and the third only counts. All three increment totalCount,
                // so it ends as the full match count. For example, page 3 at size 100 skips 200
                // rows.
                int skipped = 0;
                int fetched = 0;

                // 跳过offset之前的数据并统计总数
                while (skipped < offset && dataSet.hasNext()) {
                    dataSet.next();
                    skipped++;
                    totalCount++;
                }

                // 获取当前页的数据
                while (dataSet.hasNext() && fetched < actualPageSize) {
                    // totalCount and fetched both grow here, because a fetched row is also part of
                    // the total.
                    Row row = dataSet.next();
                    totalCount++;
                    fetched++;

                    // 构建风险单据信息（暂不设置客户名称，后续批量加载）
                    ArRiskBillDTO dto = new ArRiskBillDTO();
                    // The casts assume the query returns Long ids, String codes and BigDecimal
                    // amounts. A column of another type throws, and the outer catch turns that
                    // into SYSTEM_ERROR.
                    dto.setBillId((Long) row.get("id"));
                    dto.setBillNo((String) row.get("billno"));
                    dto.setCustomerId((Long) row.get("asstact"));
                    dto.setCustomerNumber((String) row.get("asstact.number"));
                    dto.setCurrency((Long) row.get("currency"));
                    dto.setLocalCurrency((Long) row.get("basecurrency"));
                    dto.setAmount((BigDecimal) row.get("planentity.unplansettleamt"));
                    dto.setLocalAmount((BigDecimal) row.get("planentity.unplansettlelocamt"));
                    dto.setPlancorebillno((String) row.get("planentity.plancorebillno"));
                    // 设置组织信息
                    dto.setOrgNumber((String) row.get("org.number"));
                    dto.setOrgName((String) row.get("org.name"));

                    // 计算逾期天数
                    Date dueDate = (Date) row.get("planentity.planduedate");
                    Date bizdate = (Date) row.get("bizdate");
                    dto.setDueDate(dueDate);
                    if (dueDate != null && bizdate != null) {
                        // debtDays is the number of whole days from the due date to the bill's
                        // bizdate, with both truncated to midnight first. A due date three days
                        // before bizdate gives 3, and a due date after bizdate gives a negative
                        // value.
                        long diffDays = TimeUnit.DAYS.convert(
                            truncateToDay(bizdate).getTime() - truncateToDay(dueDate).getTime(),
                            TimeUnit.MILLISECONDS);
                        dto.setDebtDays((int) diffDays);
                    }

                    // 计算剩余逾期天数：今天 - 逾期日期
                    if (dueDate != null) {
                        // 使用预先计算好的今天时间戳
                        long dueDays = TimeUnit.DAYS.convert(
                            todayMillis - truncateToDay(dueDate).getTime(),
                            TimeUnit.MILLISECONDS);
                        // dueDays counts whole days from the truncated due date to today's
                        // midnight. A line due five days ago gives 5, and one not yet due gives a
                        // negative number. When dueDate is null, both dueDays and debtDays stay
                        // unset.
                        dto.setDueDays((int) dueDays);
                    }

                    result.add(dto);
                    uniqueCustomerIds.add(dto.getCustomerId());
                }

                // 继续遍历以获取准确的总数
                while (dataSet.hasNext()) {
                    // Reads every remaining row only to count it. The page count afterwards is the
                    // ceiling of totalCount over actualPageSize: 250 rows at size 100 give
                    // (250+99)/100 = 3 pages, and zero rows give zero pages.
                    dataSet.next();
                    totalCount++;
                }
            }

            // 计算总页数
            int totalPage = (totalCount + actualPageSize - 1) / actualPageSize;

            // 批量加载客户名称
            if (!uniqueCustomerIds.isEmpty()) {
                // One cache-backed load fetches all distinct customers of the page. The result is
                // keyed by the same id objects read from the rows, which lets each DTO find its
                // customer.
                Map<Object, DynamicObject> customerMap = BusinessDataServiceHelper.loadFromCache(
                        uniqueCustomerIds.toArray(), "bd_customer");
                for (ArRiskBillDTO dto : result) {
                    DynamicObject customer = customerMap.get(dto.getCustomerId());
                    if (customer != null) {
                        // A customer missing from the loaded map leaves customerName unset, and
                        // the row is still returned.
                        dto.setCustomerName(customer.getString("name"));
                    }
                }
            }

            // 构建返回结果
            Map<String, Object> data = new HashMap<>(8);
            // The payload echoes the effective pageNo and pageSize after defaults and caps, not
            // the raw request values.
            data.put("rows", result);
            data.put("totalCount", totalCount);
            data.put("pageNo", actualPageNo);
            data.put("pageSize", actualPageSize);
            data.put("totalPage", totalPage);

            return CustomApiResult.success(data);

        } catch (Exception e) {
            LOGGER.error("查询应收风险单据失败", e);
            // The exception message is placed into the localized error text, so callers see the
            // underlying failure reason.
            return CustomApiResult.fail(
                "SYSTEM_ERROR",
                String.format(ResManager.loadKDString("查询应收风险单据发生系统异常，错误信息：%s", "ArRiskMcp_001",
                    "fi-ar-mservice"), e.getMessage()));
        }
    }

    /**
     * 统计客户坏账金额
     * 
     * @param customerNumbers 客户编码
     * @return 坏账统计信息（金额和笔数）
     */
    @ApiPostMapping(value = "/queryBadDebtStat", desc = "统计客户坏账金额")
    public CustomApiResult<Map<String, BadDebtDto>> queryBadDebtStat(
        @ApiParam(value = "customerNumbers", required = true) List<String> customerNumbers) {

        // Logs the requested customer numbers before permission and parameter checks.
        LOGGER.info("ArRiskMcpController.queryBadDebtStat: customerNumbers={}", customerNumbers);

        try {
            // 权限校验
            String permissionError = permissionValidate("ar_baddebtlossbill");
            // Permission is checked against the bad-debt loss entity rather than the receivable
            // bill entity.
            if (permissionError != null) {
                return CustomApiResult.fail("PERMISSION_ERROR", permissionError);
            }

            // 入参校验
            if (customerNumbers == null || customerNumbers.isEmpty()) {
                // Unlike queryRiskBills, customerNumbers is mandatory here, so a null or empty
                // list is rejected.
                return CustomApiResult.fail(
                    "PARAM_ERROR",
                    ResManager.loadKDString("客户编码不能为空", "ArRiskMcp_002", "fi-ar-mservice"));
            }

            if (customerNumbers.size() > MAX_CUSTOMER_NUMBERS) {
                return CustomApiResult.fail(
                    "PARAM_ERROR",
                    String.format(ResManager.loadKDString("客户编码数量不能超过%d个", "ArRiskMcp_003",
                        "fi-ar-mservice"), MAX_CUSTOMER_NUMBERS));
            }

            // 初始化结果Map，每个客户编码默认对应一个空的统计对象
            Map<String, BadDebtDto> result = new HashMap<>(customerNumbers.size());
            // Every requested number gets an empty BadDebtDto up front, so customers without
            // matching bills still appear in the result. Duplicate numbers collapse into a single
            // key.
            for (String customerNumber : customerNumbers) {
                result.put(customerNumber, new BadDebtDto());
            }

            // 构建查询条件
            QFilter qFilter = new QFilter("asstacttype", "=", "bd_customer");
            qFilter.and("asstact.number", "in", customerNumbers);
            qFilter.and("billstatus", "=", "C");

            // 执行查询
            String fields = "asstact.number,baddebtlocamt";
            // Rows are grouped by customer number. The summed amount keeps the column name
            // baddebtlocamt, and the count column is named "count". For example, two bills of 300
            // and 200 for one customer give amount 500 and count 2.
            try (DataSet dataSet = QueryServiceHelper
                    .queryDataSet("ArRiskMcpController.queryBadDebtStat", "ar_baddebtlossbill", fields,
                        qFilter.toArray(), null, -1)
                    .groupBy(new String[] {"asstact.number"}).sum("baddebtlocamt").count("count").finish()) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    String customerNumber = (String) row.get("asstact.number");
                    BigDecimal badDebtAmount = (BigDecimal) row.get("baddebtlocamt");
                    Number count = (Number) row.get("count");

                    // Only grouped rows whose number was requested are written back. A null sum or
                    // count becomes zero rather than staying null.
                    if (customerNumber != null && result.containsKey(customerNumber)) {
                        result.get(customerNumber)
                            .setAmount(badDebtAmount != null ? badDebtAmount : BigDecimal.ZERO);
                        result.get(customerNumber).setCount(count != null ? count.intValue() : 0);
                    }
                }
            }

            return CustomApiResult.success(result);

        } catch (Exception e) {
            LOGGER.error("统计客户坏账金额失败", e);
            return CustomApiResult.fail(
                "SYSTEM_ERROR",
                String.format(ResManager.loadKDString("统计客户坏账金额发生系统异常，错误信息：%s", "ArRiskMcp_005",
                    "fi-ar-mservice"), e.getMessage()));
        }
    }

    /**
     * 获取根组织信息
     * 
     * @return 根组织基本信息
     */
    @ApiPostMapping(value = "/getRootOrg", desc = "获取根组织信息")
    public CustomApiResult<Map<String, Object>> getRootOrg() {
        LOGGER.info("ArRiskMcpController.getRootOrg");

        try {
            // 获取根组织ID
            long rootOrgId = OrgUnitServiceHelper.getRootOrgId();

            // 查询组织信息
            DynamicObject bosOrg = BusinessDataServiceHelper.loadSingle(rootOrgId, "bos_org");

            // A missing record yields DATA_NOT_FOUND instead of an exception.
            if (bosOrg == null) {
                return CustomApiResult.fail("DATA_NOT_FOUND",
                    ResManager.loadKDString("未找到根组织信息", "ArRiskMcp_004", "fi-ar-mservice"));
            }

            // 构建返回结果
            Map<String, Object> result = new HashMap<>(4);
            // orgId is the record's primary key value, returned as the object the loader provides.
            result.put("orgId", bosOrg.getPkValue());
            result.put("orgNumber", bosOrg.getString("number"));
            result.put("orgName", bosOrg.getString("name"));

            return CustomApiResult.success(result);

        } catch (Exception e) {
            LOGGER.error("获取根组织信息失败", e);
            return CustomApiResult.fail(
                "SYSTEM_ERROR",
                String.format(ResManager.loadKDString("获取根组织信息发生系统异常，错误信息：%s", "ArRiskMcp_006",
                    "fi-ar-mservice"), e.getMessage()));
        }
    }

    /**
     * 将日期截断到天（00:00:00）
     */
    private static Date truncateToDay(Date date) {
        // A fresh Calendar in the JVM default time zone is used on each call. The caller's Date is
        // not modified, and a new Date at midnight of the same local day is returned.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 权限校验
     * 
     * @param entityNumber 实体名称
     * @return 如果校验失败返回错误信息，校验通过返回null
     */
    private String permissionValidate(String entityNumber) {
        // The user comes from the current request context, so the check reflects whoever invoked
        // the endpoint.
        long currUserId = RequestContext.get().getCurrUserId();
        // 查询权限项
        String permissionId = "47150e89000000ac";
        // The check asks about application "ar", the given entity and the fixed permission item id
        // above. Only a false result leads to the message branch.
        boolean hasPermission =
                PermissionServiceHelper.checkPermission(currUserId, "ar", entityNumber, permissionId);
        if (hasPermission) {
            return null;
        }
        // Any entity other than ar_finarbill is labelled as the bad-debt loss bill in the message.
        // A third caller would therefore get that label.
        String entityName = "ar_finarbill".equals(entityNumber)
            ? ResManager.loadKDString("财务应收单", "ArRiskMcpController_2", "fi-ar-mservice") : ResManager
                .loadKDString("坏账损失单", "ArRiskMcpController_1", "fi-ar-mservice");
        LOGGER.info("权限校验失败，没有" + entityName + "的查询权限");
        // The localized template's {0} placeholder is filled with the entity label chosen above.
        // This non-null text tells callers the check failed.
        return ResManager.loadKDString("没有{0}的查询权限。", "ArRiskMcpController_0", "fi-ar-mservice",
            new Object[] {entityName});
    }
}
