package j1;

import androidx.navigation.NavDestination;

/** navigation NavDestination under its R8 name: i_2 its parent graph, e matchDeepLink (the real one). */
public class v_2 {

    public final NavDestination destination;
    public w_2 i_2;
    /** The destination's own part (NavDestinationImpl): b its id. */
    public final Impl h;

    public v_2(NavDestination destination) {
        this.destination = destination;
        this.h = new Impl(destination.getId());
    }

    /** NavDestinationImpl under the name h: b the destination id. */
    public static final class Impl {
        public final int b;

        Impl(int id) {
            this.b = id;
        }
    }

    public u_2 e(e6.i0_2 request) {
        NavDestination.DeepLinkMatch match = destination.matchDeepLink(request.request);
        return match == null ? null : new u_2(match);
    }
}
