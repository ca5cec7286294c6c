package receipt;

/** A connection to a receipt printer: open it, write the job's bytes, close it. */
public interface PrinterConnection {

    void open() throws PrinterException;

    void write(byte[] bytes) throws PrinterException;

    void close();
}
