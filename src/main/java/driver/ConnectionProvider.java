/*
 * Opens SQLite connections by file name and reports whether connections are pooled.
 */
package driver;

import androidx.sqlite.SQLiteConnection;

public interface ConnectionProvider {
    boolean hasConnectionPool();

    SQLiteConnection open(String fileName);
}
