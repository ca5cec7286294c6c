/*
 * Depending on kind, acts either as a raw TCP printer transport (kind 0) or as one of several
 * unrelated helpers that reuse the untyped host, socket, stream and size fields. For kind 0, host
 * and size hold the host name and port; open connects and keeps the Socket and its OutputStream,
 * write sends and flushes, and close drops both. Kind 1 holds codeword column results for
 * trimColumns and the toString table. Kinds 2 and 3 carry navigation entry state and the graph
 * lookups, and the default kind 6 uses stream as a lock for a lazily started handler thread. Each
 * method assumes the field types of its own kind.
 */
package app.printer.transport;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.log.AppLogger;

import r5.k_2;

import receipt.PrinterConnection;
import receipt.PrinterException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Iterator;

/**
 * Printer connection over a raw TCP socket. The same class also backs
 * several other helpers, selected by {@code kind}.
 */
public final class NetworkConnection implements PrinterConnection, k_2 {
    public static NetworkConnection instance;
    public final int kind;

    public NetworkConnection() {
        kind = 6;
        size = 0;
        stream = new Object();
    }

    public Object stream;
    public Object socket;
    /**
     * Port for kind 0, column count for kind 1 and destination id for kind 2; ensureThread
     * requires it to be positive.
     */
    public int size;
    /** Kind 3: the graph's start destination id. */
    public int b;
    public Object host;

    public NetworkConnection(int kind) {
        this.kind = kind;
    }

    /**
     * Closes quietly: an IOException is only logged by class name, so cleanup paths can still
     * throw their own PrinterException.
     */
    public static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            AppLogger.debug("NetPrinter", "close: " + e.getClass().getSimpleName());
        }
    }


    /**
     * Drops codewords of the given row indicator column whose row numbers
     * do not fit the sequence of the rows before them.
     */
    public void trimColumns(w2.e columnResult) {
        if (columnResult != null) {
            l5.e columnSet = (l5.e) columnResult;
            l5.a_2 tracker = (l5.a_2) host;
            l5.a_2[] columns = (l5.a_2[]) columnSet.i;

            for (l5.a_2 column : columns) {
                if (column != null) {
                    column.c();
                }
            }

            columnSet.o(columns, tracker);
            l5.c_2 helper = (l5.c_2) columnSet.h;
            boolean toTop = columnSet.j;
            // Flag j picks which pair of helper bounds gives the first and last scanned index; g
            // maps each bound's b value to an array index.
            s4.o_2 topBounds = toTop ? helper.b : helper.d;
            s4.o_2 bottomBounds = toTop ? helper.c : helper.e;
            int top = (int) topBounds.b;
            int bottom = (int) bottomBounds.b;
            int startIndex = columnSet.g(top);
            int endIndex = columnSet.g(bottom);
            // minColumn starts at -1 so that a first f of 0 counts as a step of one; anchorCount
            // holds the longest finished run of equal f values (at least 1), and runLength the
            // current run.
            int minColumn = -1;
            int anchorCount = 1;
            int runLength = 0;

            for (int row = startIndex; row < endIndex; row++) {
                l5.a_2 column = columns[row];
                if (column != null) {
                    int newColumn = column.f;
                    int diffSum = newColumn - minColumn;
                    // An equal f extends the run; an f one above minColumn is the expected next
                    // step, and it resets the run after recording the run's length.
                    if (diffSum == 0) {
                        runLength++;
                    } else {
                        if (diffSum == 1) {
                            anchorCount = Math.max(anchorCount, runLength);
                            minColumn = column.f;
                        } else {
                            // A gap is dropped outright when f falls back, reaches tracker.f or
                            // exceeds the row index.
                            if (diffSum < 0 || newColumn >= tracker.f || diffSum > row) {
                                columns[row] = null;
                                continue;
                            }

                            if (anchorCount > 2) {
                                // Long runs widen the gap by anchorCount - 2. With minColumn 3, f
                                // 5 and anchorCount 4, diffSum becomes 4, so at row 10 the rows 9
                                // down to 6 are checked, and any present codeword there removes
                                // this one.
                                diffSum *= anchorCount - 2;
                            }

                            boolean addCurrent = diffSum >= row;

                            for (int count = 1; count <= diffSum && !addCurrent; count++) {
                                addCurrent = columns[row - count] != null;
                            }

                            if (addCurrent) {
                                columns[row] = null;
                                continue;
                            }

                            // Only a gap with empty rows behind it is kept, and its f becomes the
                            // new minColumn.
                            minColumn = column.f;
                        }

                        runLength = 1;
                    }
                }
            }
        }
    }

    public NetworkConnection(l5.a_2 topLevelValue, l5.c_2 bounds) {
        kind = 1;
        host = topLevelValue;
        size = topLevelValue.b;
        stream = bounds;
        // Two slots beyond size, because toString reads slot 0 and slot size + 1 as the possible
        // sources of the codeword count.
        socket = new w2.e[size + 2];
    }

    public NetworkConnection(String addr, int p) {
        kind = 0;
        host = addr;
        size = p;
    }

    /**
     * Looks up id in this graph's node map; when lastVisited is given, a hit only counts if it
     * equals lastVisited and has the same i_2, otherwise the search goes on without it.
     */
    public j1.v_2 findNode(int id, j1.v_2 current, j1.v_2 lastVisited, boolean searchChildren) {
        j1.w_2 navGraph = (j1.w_2) socket;
        s.j_2 nodes = (s.j_2) stream;

        j1.v_2 found = (j1.v_2) nodes.c(id);
        if (lastVisited != null) {
            if (a8.j_2.a(found, lastVisited)
                    && a8.j_2.a(found.i_2, lastVisited.i_2)) {
                return found;
            }
            found = null;
        } else if (found != null) {
            return found;
        }

        // Child graphs other than current are searched depth-first, each call passing this graph
        // as current so it is not entered again; the first non-null result wins.
        if (searchChildren) {
            Iterator iterator = ((g8.a_2) g8.j_2.W(new a8.a_2(4, nodes))).iterator();
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                j1.v_2 child = (j1.v_2) iterator.next();
                if (child instanceof j1.w_2 && !child.equals(current)) {
                    found = ((j1.w_2) child).m.findNode(id, navGraph, lastVisited, true);
                } else {
                    found = null;
                }
            } while (found == null);
        }

        if (found != null) {
            return found;
        } else {
            // Failing that, the search climbs to the parent graph unless that is where it came
            // from, again passing this graph as current.
            j1.w_2 parentGraph = navGraph.i_2;
            if (parentGraph != null && !parentGraph.equals(current)) {
                j1.w_2 parent = navGraph.i_2;
                a8.j_2.b(parent);
                return parent.m.findNode(id, navGraph, lastVisited, searchChildren);
            }
            return null;
        }
    }

    public j1.u_2 gatherCandidates(j1.u_2 uri, e6.i0_2 request, boolean searchParent, j1.v_2 lastParent) {
        j1.w_2 navGraph = (j1.w_2) socket;
        ArrayList<j1.u_2> matches = new ArrayList<>();

        for (Iterator iterator = navGraph.iterator(); iterator.hasNext(); ) {
            j1.v_2 childNode = (j1.v_2) iterator.next();
            // Each child except lastParent contributes its e(request) result, if it has one.
            j1.u_2 bestMatch = !a8.j_2.a(childNode, lastParent) ? childNode.e(request) : null;
            if (bestMatch != null) {
                matches.add(bestMatch);
            }
        }

        j1.u_2 bestNodeMatch = (j1.u_2) m7.j_2.u0(matches);
        j1.w_2 parent = navGraph.i_2;
        // The parent is asked only when searchParent is set, a parent exists and it is not
        // lastParent.
        j1.u_2 bestParentMatch = parent != null
                && searchParent
                && !parent.equals(lastParent)
                ? parent.i(request, navGraph)
                : null;
        // The passed-in uri, the child result and the parent result are fed together into r0 and
        // then u0.
        return (j1.u_2) m7.j_2.u0(m7.i.r0(new j1.u_2[] { uri, bestNodeMatch, bestParentMatch }));
    }


    @Override
    public String toString() {
        switch (kind) {
            case 1: {
                int slots = this.size;
                w2.e[] columnSet = (w2.e[]) socket;
                // The codeword count comes from slot 0, or from the last slot when slot 0 is
                // empty. Each printed line is one codeword index with an " f|e" cell per slot,
                // left blank where a slot or its codeword is missing.
                w2.e counter = columnSet[0] != null ? columnSet[0] : columnSet[slots + 1];
                Formatter formatter = new Formatter();
                String result;

                try {
                    for (int codewordIndex = 0; codewordIndex < ((l5.a_2[]) counter.i).length; codewordIndex++) {
                        formatter.format("CW %3d:", codewordIndex);

                        for (int columnIndex = 0; columnIndex < slots + 2; columnIndex++) {
                            w2.e columnResult = columnSet[columnIndex];
                            if (columnResult == null) {
                                formatter.format("    |   ");
                            } else {
                                l5.a_2 symbolSlot = ((l5.a_2[]) columnResult.i)[codewordIndex];
                                if (symbolSlot == null) {
                                    formatter.format("    |   ");
                                } else {
                                    formatter.format(" %3d|%3d", symbolSlot.f, symbolSlot.e);
                                }
                            }
                        }

                        formatter.format("%n");
                    }

                    result = formatter.toString();
                } catch (Throwable e1) {
                    try {
                        formatter.close();
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }

                    throw e1;
                }
                formatter.close();
                return result;
            }
            default:
                return super.toString();
        }
    }

    public NetworkConnection(j1.h_2 entry, int destinationId) {
        kind = 2;
        host = entry.l;
        size = destinationId;
        m1.c_2 controller = entry.n;
        // Builds a fresh Bundle from an empty entry array as the saved-state holder and registers
        // it through controller.h.i.
        socket = controller.a();
        Bundle bundle = s1.a0_2.g(Arrays.copyOf(new l7.f_2[0], 0));
        stream = bundle;
        controller.h.i(bundle);
    }

    public NetworkConnection(Bundle bundle) {
        kind = 2;
        a8.j_2.e(bundle, "state");
        String string = bundle.getString("nav-entry-state:id");
        // Each required key is checked; when one is missing, z3.b_2.g is called with its name, and
        // throw null then raises a NullPointerException if that call returns.
        if (string == null) {
            z3.b_2.g("nav-entry-state:id");
            throw null;
        }
        host = string;
        size = w2.f_2.z("nav-entry-state:destination-id", bundle);
        Bundle bundle2 = bundle.getBundle("nav-entry-state:args");
        if (bundle2 == null) {
            z3.b_2.g("nav-entry-state:args");
            throw null;
        }
        socket = bundle2;
        Bundle bundle3 = bundle.getBundle("nav-entry-state:saved-state");
        if (bundle3 == null) {
            z3.b_2.g("nav-entry-state:saved-state");
            throw null;
        }
        stream = bundle3;
    }

    public NetworkConnection(j1.w_2 navGraph) {
        kind = 3;
        socket = navGraph;
        stream = new s.j_2(0);
    }

    @Override
    public void open() throws PrinterException {
        Socket s = new Socket();
        // The connect times out after 5000 ms and later reads after 10000 ms; socket and stream
        // are only assigned once connecting and fetching the stream have both succeeded.
        try {
            s.connect(new InetSocketAddress((String) host, size), 5000);
            s.setSoTimeout(10000);
            socket = s;
            stream = s.getOutputStream();
        } catch (UnknownHostException e) {
            closeSocket(s);
            throw new PrinterException("NOT_FOUND", "host", e);
        } catch (IOException | IllegalArgumentException e) {
            closeSocket(s);
            throw new PrinterException("CONNECT_FAILED", e.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void write(byte[] bytes) throws PrinterException {
        OutputStream o = (OutputStream) stream;
        if (o == null) {
            throw new PrinterException("CONNECT_FAILED", "not open");
        } else {
            try {
                o.write(bytes);
                ((OutputStream) stream).flush();
            } catch (IOException e) {
                throw new PrinterException("WRITE_FAILED", e.getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    public void close() {
        Socket s = (Socket) socket;
        if (s != null) closeSocket(s);
        // Both fields are cleared so that a later write fails with not open.
        socket = null;
        stream = null;
    }

    public final void ensureThread() {
        synchronized (stream) {
            // Under the stream lock, the HandlerThread and its Handler are created once, on first
            // need; size must be positive, or IllegalStateException is thrown instead.
            if (host == null) {
                if (size <= 0) {
                    throw new IllegalStateException("CameraThread is not open");
                }

                HandlerThread thread = new HandlerThread("CameraThread");
                socket = thread;
                thread.start();
                host = new Handler(thread.getLooper());
            }
        }
    }


    /**
     * Posts the task to the camera thread, starting the thread if needed.
     */
    public final void postTask(Runnable task) {
        // Takes the same lock that ensureThread takes; Java monitors are reentrant, so the nested
        // acquire does not block, and the handler is read and used while holding the lock that
        // guards its creation.
        synchronized (stream) {
            this.ensureThread();
            Handler handler = (Handler) host;
            handler.post(task);
        }
    }
}
