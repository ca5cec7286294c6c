package h8;

/** kotlin's MatcherMatchResult.groups: the group collection of a match result. */
public final class e {

    public final Object result;

    public e(Object result) {
        this.result = result;
    }
}
