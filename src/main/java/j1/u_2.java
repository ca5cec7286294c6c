package j1;

import androidx.navigation.NavDestination;

/** navigation NavDestination.DeepLinkMatch under its R8 name; ordered as the real match. */
public final class u_2 implements Comparable<u_2> {

    public final NavDestination.DeepLinkMatch match;

    public u_2(NavDestination.DeepLinkMatch match) {
        this.match = match;
    }

    @Override
    public int compareTo(u_2 other) {
        return match.compareTo(other.match);
    }
}
