/*
 * Stand-in for a network receipt printer (ESC/POS over raw TCP, as on port 9100): it accepts
 * connections on 127.0.0.1 and saves the bytes of each one to its own file, print-N.bin, in the
 * folder it is given. It interprets nothing; the files hold what a printer would have received.
 *
 *   java -cp stubs/target/classes stubs.PrinterListener [port] [folder]
 */
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class PrinterListener implements Runnable, AutoCloseable {
  private final ServerSocket server;
  private final File folder;
  private final List<File> received = new ArrayList<>();

  public PrinterListener(int port, File folder) throws IOException {
    this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.folder = folder;
    folder.mkdirs();
  }

  public int port() {
    return server.getLocalPort();
  }

  /** The files saved so far, one a connection, in the order they came. */
  public synchronized List<File> received() {
    return new ArrayList<>(received);
  }

  public PrinterListener start() {
    Thread thread = new Thread(this, "printer-listener");
    thread.setDaemon(true);
    thread.start();
    return this;
  }

  @Override
  public void run() {
    while (!server.isClosed()) {
      try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
        File file;
        synchronized (this) {
          file = new File(folder, "print-" + (received.size() + 1) + ".bin");
        }
        try (OutputStream out = new FileOutputStream(file)) {
          in.transferTo(out);
        }
        synchronized (this) {
          received.add(file);
        }
        System.out.println("printer: " + file.length() + " bytes -> " + file);
      } catch (IOException e) {
        if (!server.isClosed()) System.err.println("printer: " + e);
      }
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
    File folder = new File(args.length > 1 ? args[1] : "target/printer");
    PrinterListener listener = new PrinterListener(port, folder);
    System.out.println("printer stand-in listening on 127.0.0.1:" + listener.port() + ", saving to " + folder);
    listener.run();
  }
}
