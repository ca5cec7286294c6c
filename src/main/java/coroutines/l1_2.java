package coroutines;

import o8.LockFreeLinkedListNode;

/** kotlinx.coroutines' NodeList: the list head of a job's handler nodes. */
public final class l1_2 extends LockFreeLinkedListNode implements u0_2 {

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public l1_2 e() {
        return this;
    }
}
