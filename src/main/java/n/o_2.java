package n;

import java.util.Set;

/**
 * Merged class; kind 2 is navigation-ui's AppBarConfiguration: the top-level destination ids,
 * which show no up arrow in the action bar.
 */
public final class o_2 {
    public final int kind;
    public final Set<Integer> topLevelDestinations;

    public o_2(int kind, Set<Integer> topLevelDestinations) {
        this.kind = kind;
        this.topLevelDestinations = topLevelDestinations;
    }
}
