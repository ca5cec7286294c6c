package app.db.query;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Every CSV field is quoted, and text a spreadsheet would run as a formula gets a leading quote. */
public class CsvExportHelperTest {
  @Test
  public void fieldsAreQuotedAndFormulasGuarded() {
    assertEquals("\"Cash\"", CsvExportHelper.escapeCsv("Cash"));
    assertEquals("\"say \"\"hi\"\"\"", CsvExportHelper.escapeCsv("say \"hi\""));
    assertEquals("\"\"", CsvExportHelper.escapeCsv(null));
    for (String formula : new String[] {"=SUM(A1)", "+1", "-5", "@cmd", "\tx"}) {
      assertEquals("\"'" + formula + "\"", CsvExportHelper.escapeCsv(formula));
    }
    assertEquals("\"'=HYPERLINK(\"\"x\"\")\"", CsvExportHelper.escapeCsv("=HYPERLINK(\"x\")"));
  }
}
