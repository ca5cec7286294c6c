package reporting;

/** The kinds of report the reports screen offers; SUMMARY is the general sales summary. */
public enum ReportType {
    SUMMARY,
    DAILY,
    USERS,
    PRODUCTS,
    CATEGORIES,
    PAYMENTS,
    REFUNDS,
    CUSTOMERS,
    TAX,
    HOURLY,
    DISCOUNTS,
    STOCK,
    STORE
}
