package o8;

/** kotlinx.coroutines' Removed marker: the next link of a removed node, wrapping that next node. */
public final class r_2 {
    public final LockFreeLinkedListNode a;

    public r_2(LockFreeLinkedListNode next) {
        this.a = next;
    }

    @Override
    public String toString() {
        return "Removed[" + a + "]";
    }
}
