/*
 * Runs a Quartz job through the AbstractJob base, exports CSV through ExcelUtil, turns on DbSql's
 * SQL log and checks its read/write pool routing, and exercises OrderIdUtils, PrintLog and
 * RefectUtil. The log checks read the console output that OutputCaptureExtension captures. The
 * logged helper pulls the JSON objects out of that output, and several tests share it. The SQL-log
 * test turns debug on before its mapper calls and off in a finally block, so later tests write no
 * SQL entries.
 */
package cc.mirifen.erp.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.dao.common.ErpScheduleJobMapper;
import cc.mirifen.erp.dao.common.FlowPlanNewMapper;
import cc.mirifen.erp.dao.common.GetCodeMapper;
import cc.mirifen.erp.domain.common.ErpCommonDoMain;
import cc.mirifen.erp.domain.common.domain.GetCode;
import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.erp.util.ExcelUtil;
import cc.mirifen.erp.util.OrderIdUtils;
import cc.mirifen.erp.util.PrintLog;
import cc.mirifen.erp.util.RefectUtil;
import cc.mirifen.framework.core.baseclass.DbSql;
import cc.mirifen.framework.core.quartz.AbstractJob;

import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSON;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** Quartz job base, CSV export, SQL log, read/write routing and the small utilities. */
@ExtendWith(OutputCaptureExtension.class)
class FrameworkJobsTest extends ErpTestBase {

    /**
     * Used only to seed and clear the cust row that the SQL-log test searches for.
     */
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Written on the thread that runs the job and read on the test thread, so it is volatile to
     * make the write visible.
     */
    static volatile String jobThread;

    /**
     * Returns a value for the base class to log; the test expects that value as the entry's
     * message, JSON-quoted as "\"T7-done\"".
     */
    public static class OkJob extends AbstractJob {
        protected Object doExecute(JobExecutionContext context) {
            jobThread = Thread.currentThread().getName();
            return "T7-done";
        }
    }

    /**
     * Throws so the test can see that the base class still writes a log entry, with its fixed
     * error text in place of a result.
     */
    public static class FailJob extends AbstractJob {
        protected Object doExecute(JobExecutionContext context) throws Exception {
            throw new IllegalStateException("T7-boom");
        }
    }

    /** The JSON objects logged in the output that hold the given key, in order. */
    static List<com.alibaba.fastjson2.JSONObject> logged(CapturedOutput out, String key) {
        // Walks every captured line and keeps those that contain "key": followed by a JSON object
        // after the first '{'. This skips any log prefix, and lines come back in output order.
        List<com.alibaba.fastjson2.JSONObject> found = new ArrayList<>();
        for (String line : out.getAll().split("\n")) {
            if (line.contains("\"" + key + "\":")) {
                found.add(JSON.parseObject(line.substring(line.indexOf('{'))));
            }
        }
        return found;
    }

    @Test
    void quartzJobLogsItsResultAlsoWhenItThrows(CapturedOutput out, @Autowired Scheduler scheduler) throws Exception {
        // Both jobs get identities "T7-OkJob" and "T7-FailJob" and triggers that fire at once, so
        // they run concurrently with the test thread.
        for (Class<? extends AbstractJob> job : List.of(OkJob.class, FailJob.class)) {
            scheduler.scheduleJob(JobBuilder.newJob(job).withIdentity("T7-" + job.getSimpleName()).withDescription("T7 job").build(),
                    TriggerBuilder.newTrigger().startNow().build());
        }
        Map<String, String> messages = new HashMap<>();
        // Polls at most 50 times at 100 ms, about 5 s, until both job names have an entry. A later
        // entry for the same name overwrites an earlier one.
        for (int i = 0; i < 50 && messages.size() < 2; i++) {
            Thread.sleep(100);
            logged(out, "job_name").forEach(vo -> messages.put(vo.getString("job_name"), vo.getString("message")));
        }
        assertEquals("\"T7-done\"", messages.get("T7-OkJob"));
        assertEquals("\"quartz 定时任务类执行出错\"", messages.get("T7-FailJob"));
        // The job body must not run on a Quartz worker thread, whose names contain
        // "quartzScheduler"; the thread name is the failure message.
        assertFalse(jobThread.contains("quartzScheduler"), jobThread);
    }

    /**
     * A bean whose property names code and qty become the CSV header "code,qty" and map that
     * header back on import.
     */
    public static class Line {
        private String code;
        private Integer qty;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Integer getQty() {
            return qty;
        }

        public void setQty(Integer qty) {
            this.qty = qty;
        }
    }

    /**
     * Feeds the response body back through ExcelUtil.import_ as an uploaded file, so each test
     * checks that the export reads back.
     */
    static List<Line> readBack(MockHttpServletResponse response) throws Exception {
        return ExcelUtil.import_(new MockMultipartFile("file", response.getContentAsByteArray()), 0, 1, Line.class);
    }

    @Test
    void exportPageByPageAndAListAsAttachmentReadBack() throws Exception {
        List<Line> lines = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Line line = new Line();
            line.setCode("T7-" + i);
            line.setQty(i);
            lines.add(line);
        }
        List<String> pages = new ArrayList<>();
        MockHttpServletResponse paged = new MockHttpServletResponse();
        // The page callback receives the params map and a from/to row range of 2000 rows. Clamping
        // to 3 makes page 0-2000 return all three rows and page 2000-4000 return none, and export
        // asks for no third page.
        ExcelUtil.export("T7 lines", Line.class, (m, from, to) -> {
            pages.add(from + "-" + to);
            return lines.subList(Math.min(from, 3), Math.min(to, 3));
        }, new HashMap<>(), paged);
        assertEquals(List.of("0-2000", "2000-4000"), pages);
        // A space in the title becomes %20 in both the plain filename and the UTF-8 filename*
        // form.
        assertEquals("attachment; filename=T7%20lines.csv; filename*=UTF-8''T7%20lines.csv", paged.getHeader("Content-Disposition"));
        // A UTF-8 byte-order mark, then the header, then one CRLF-terminated line per bean.
        String csv = "\uFEFFcode,qty\r\nT7-1,1\r\nT7-2,2\r\nT7-3,3\r\n";
        assertEquals("text/csv;charset=UTF-8", paged.getContentType());
        assertEquals(csv, paged.getContentAsString(StandardCharsets.UTF_8));
        List<Line> back = readBack(paged);
        assertEquals("T7-3", back.get(2).getCode());
        assertEquals(3, back.get(2).getQty());

        MockHttpServletResponse whole = new MockHttpServletResponse();
        // The list overload writes the same CSV; a title without spaces is left as it is in the
        // filename.
        ExcelUtil.export("T7-list", Line.class, lines, whole);
        assertTrue(whole.getHeader("Content-Disposition").startsWith("attachment; filename=T7-list.csv;"));
        assertEquals(csv, whole.getContentAsString(StandardCharsets.UTF_8));
        assertEquals(3, readBack(whole).size());
    }

    @Test
    void sqlLogAndReadWriteRouting(CapturedOutput out, @Autowired DbSql dbSql, @Autowired ErpCommonDoMain commonDoMain,
            @Autowired GetCodeMapper codes, @Autowired FlowPlanNewMapper plans, @Autowired ErpScheduleJobMapper jobs) {
        // Clears rows from earlier runs so the search returns exactly the one seeded customer.
        jdbc.update("delete from cust where cguid like 'T7-%'");
        jdbc.update("insert into cust (cguid, code, name) values ('T7-C1', 'T7-CUST1', 'T7 Cust')");
        // Debug mode makes each mapper call log its SQL; the finally block turns it off even when
        // an assertion fails.
        dbSql.setDebug(true);
        try {
            List<Cust> custs = commonDoMain.getCustSearch(new HashMap<>(Map.of("search", "T7-CUST")));
            assertEquals("T7 Cust", custs.get(0).getName());
            // "T7-none" matches no rows. The calls exist only to make log entries, one per mapper
            // method, and GetCode.code adds one more entry for GetCodeMapper.code.
            codes.code("T7-none");
            plans.getMat(List.of("T7-none"));
            codes.update(new JSONObject(Map.of("cguid", "T7-none", "icurrvalue", 1)));
            jobs.getJobById("T7-none");
            GetCode.code("T7-none");
        } finally {
            dbSql.setDebug(false);
        }
        // Besides the JSON entries, a plain "SQL: " line still shows the ? placeholders.
        assertTrue(out.getAll().contains("SQL: SELECT * FROM cust WHERE (code LIKE CONCAT('%', ?, '%')"));
        Map<String, String> pools = new HashMap<>();
        for (com.alibaba.fastjson2.JSONObject sql : logged(out, "mapper")) {
            String mapper = sql.getString("mapper");
            // Keys each entry by its last two dotted segments:
            // "cc.mirifen.erp.dao.common.GetCodeMapper.code" gives "GetCodeMapper.code". Repeat
            // calls join their pool types with commas in log order, so GetCodeMapper.code, called
            // directly and then inside GetCode, becomes "read,write".
            pools.merge(mapper.substring(mapper.lastIndexOf('.', mapper.lastIndexOf('.') - 1) + 1), sql.getString("类型"), (a, b) -> a + "," + b);
            if (mapper.endsWith("getCustSearch")) {
                // The JSON entry's SQL has the bound parameter inlined, unlike the plain "SQL: "
                // line.
                assertTrue(sql.getString("SQL").contains("CONCAT('%', 'T7-CUST', '%')"), sql.getString("SQL"));
                // A call made outside any web request is logged with this fixed operator value.
                assertEquals("SYS-系统", sql.getString("操作人"));
                assertTrue(sql.getString("URL").startsWith("jdbc:mysql://127.0.0.1:3306/"));
            }
        }
        // by name: get... reads, update... writes; @WriteDataSource writes; in GetCode's transaction code() writes
        assertEquals(Map.of("GetCodeMapper.code", "read,write", "FlowPlanNewMapper.getMat", "read", "GetCodeMapper.update", "write",
                "ErpScheduleJobMapper.getJobById", "write", "ErpCommonMapper.getCustSearch", "write"), pools);
    }

    /**
     * The transaction binds one pooled connection to the thread. DataSourceUtils returns that same
     * connection, so the mapper call inside runs on it too.
     */
    @Test
    void sqlLogLeavesNoStatementOpenOnTheConnection(@Autowired PlatformTransactionManager transactions, @Autowired DataSource dataSource,
            @Autowired ErpScheduleJobMapper jobs) {
        new TransactionTemplate(transactions).executeWithoutResult(status -> {
            DruidPooledConnection held = (DruidPooledConnection) DataSourceUtils.getConnection(dataSource);
            // Druid's connection holder tracks open statements in the private list statementTrace.
            // If its size is the same after the call, logging left no statement open.
            List<?> open = (List<?>) ReflectionTestUtils.getField(held.getConnectionHolder(), "statementTrace");
            int before = open.size();
            jobs.getJobById("T7-none");
            assertEquals(before, open.size());
        });
    }

    @Test
    void orderNumberPrintLogSettingAndFieldByName(@Autowired PrintLog printLog) throws Exception {
        String a = OrderIdUtils.getOrderNumber();
        // The number is today's yyyyMMdd followed by 13 or 14 digits, matched as groups of 6, 2-3
        // and 5. Two calls in a row must differ.
        assertTrue(a.matches(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "\\d{6}\\d{2,3}\\d{5}"), a);
        assertNotEquals(a, OrderIdUtils.getOrderNumber());
        // Printing is off by default. The setter takes the strings "yes" and "no", and the finally
        // block restores "no" for the tests that follow.
        assertFalse(PrintLog.isPrintLog());
        printLog.setPrintLog("yes");
        try {
            assertTrue(PrintLog.isPrintLog());
        } finally {
            printLog.setPrintLog("no");
        }
        Cust cust = new Cust();
        cust.setName("T7 n");
        // getValueFromBody reads a field by name. A field that holds null gives "", and a name
        // with no field throws.
        assertEquals("T7 n", RefectUtil.getValueFromBody(cust, "name"));
        assertEquals("", RefectUtil.getValueFromBody(cust, "code"));
        assertThrows(Exception.class, () -> RefectUtil.getValueFromBody(cust, "nope"));
    }
}
