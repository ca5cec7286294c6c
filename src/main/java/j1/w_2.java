package j1;

import java.util.Iterator;

import androidx.navigation.NavGraph;

import app.printer.transport.NetworkConnection;

/**
 * navigation NavGraph under its R8 name: m holds its nodes (NetworkConnection kind 3, which also
 * carries the copied findNode / matchDeepLinkComprehensive); i matchDeepLinkComprehensive.
 */
public final class w_2 extends v_2 implements Iterable<v_2> {

    public final NetworkConnection m;

    public w_2(NavGraph graph) {
        super(graph);
        this.m = new NetworkConnection(this);
        this.m.b = graph.getStartDestinationId();
    }

    /** findNode(id): this graph's nodes, then up through its parents (not into child graphs). */
    public v_2 h(int id) {
        return m.findNode(id, this, null, false);
    }

    /** Adds a child node (its parent becomes this graph). */
    public void add(v_2 node) {
        node.i_2 = this;
        ((s.j_2) m.stream).put(node.destination.getId(), node);
    }

    public u_2 i(e6.i0_2 request, v_2 lastVisited) {
        return m.gatherCandidates(e(request), request, true, lastVisited);
    }

    @Override
    public Iterator<v_2> iterator() {
        return androidx.collection.SparseArrayKt.valueIterator((s.j_2) m.stream);
    }
}
