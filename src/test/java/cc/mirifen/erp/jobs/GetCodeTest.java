/*
 * Tests GetCode.code, which builds document numbers from a row of the code_rule table. The table
 * is cleared of T7 rows before each test and seeded through rule. Each call fills the rule's
 * placeholders, advances icurrvalue in the database and pads the counter to ilength digits. The
 * checks cover a daily rule that restarts on a new day, the wrap back to 1 when the counter would
 * need more than ilength digits, and the 13-digit number given for an empty or unknown type.
 */
package cc.mirifen.erp.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.domain.common.domain.GetCode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Document numbers (GetCode.code) over the code_rule table. */
class GetCodeTest extends ErpTestBase {

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Taken once, when the class loads, in yyyyMMdd form.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    @BeforeEach
    void clean() {
        jdbc.update("delete from code_rule where cguid like 'T7-%'");
    }

    /**
     * cguid and cbilltype both get the type, and iinitvalue is always 1. A null curr means the
     * rule has never been used, and everyday 1 marks a daily rule.
     */
    void rule(String type, String regulation, Integer curr, int everyday, String date, int length) {
        jdbc.update("insert into code_rule (cguid, cbilltype, cregulation, icurrvalue, ieveryday, ccurrdate, iinitvalue, ilength)"
                + " values (?, ?, ?, ?, ?, ?, 1, ?)", type, type, regulation, curr, everyday, date, length);
    }

    int current(String type) {
        return jdbc.queryForObject("select icurrvalue from code_rule where cguid = ?", Integer.class, type);
    }

    @Test
    void nextNumberByRuleKeptInDatabaseAndTimestampOtherwise() {
        // {yyyy}{MM}{DD} give the zero-padded date, while {mm} and {dd} give the month and day
        // unpadded, as the prefix built from getMonthValue and getDayOfMonth shows. A null current
        // value makes the first number 0001.
        rule("T7-PO", "PO{yyyy}{MM}{DD}{mm}{dd}-{no}", null, 0, null, 4);
        LocalDate d = LocalDate.now();
        String prefix = "PO" + d.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + d.getMonthValue() + d.getDayOfMonth();
        assertEquals(prefix + "-0001", GetCode.code("T7-PO"));
        assertEquals(prefix + "-0002", GetCode.code("T7-PO"));
        // The stored counter follows the numbers handed out: two calls leave it at 2.
        assertEquals(2, current("T7-PO"));
        // With no rule to follow, both an empty type and an unknown one give a bare 13-digit
        // number.
        assertTrue(GetCode.code("").matches("\\d{13}"));
        assertTrue(GetCode.code("T7-unknown").matches("\\d{13}"));
    }

    @Test
    void dailyRestartLengthWrapAndPaddingSide() {
        // a daily rule last used on an earlier day restarts at iinitvalue and keeps today's date
        rule("T7-DAY", "D{no}", 57, 1, "20000101", 3);
        assertEquals("D001", GetCode.code("T7-DAY"));
        assertEquals("D002", GetCode.code("T7-DAY"));
        assertEquals(TODAY, jdbc.queryForObject("select ccurrdate from code_rule where cguid = 'T7-DAY'", String.class));
        // 999 + 1 has more digits than ilength 3: back to 1
        rule("T7-WRAP", "W{no}", 999, 0, null, 3);
        assertEquals("W001", GetCode.code("T7-WRAP"));
        assertEquals(1, current("T7-WRAP"));
        // {NO} and {no} both pad on the left
        rule("T7-UP", "U{NO}", 6, 0, null, 4);
        assertEquals("U0007", GetCode.code("T7-UP"));
        rule("T7-LOW", "L{no}", 6, 0, null, 4);
        assertEquals("L0007", GetCode.code("T7-LOW"));
    }
}
