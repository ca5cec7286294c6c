package app.reports;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that accepts only report files, recognised by their
 * {@code -report-} file name prefix.
 */
public final class ReportFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        // The comparison is case-sensitive and checks only the start of the name.
        return name.startsWith("tillworks-report-");
    }
}
