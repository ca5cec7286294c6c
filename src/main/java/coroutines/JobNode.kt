/*
 * Detaches a list node bound to a job, lock-free, when b() is called. If the job's state is this
 * very node, a compare-and-set swaps it for z_2.j. If the state is a u0_2 with a non-null e(), the
 * node's next link is replaced by an o8.r_2 built from the next node. Any other state leaves
 * everything unchanged.
 */
package coroutines

import o8.LockFreeLinkedListNode

abstract class JobNode : LockFreeLinkedListNode(), x0_2, i0_2, u0_2 {
    /**
     * Must be assigned before b, getParent or toString runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var job: j1_2

    final override fun a(): Boolean {
        return true
    }

    final override fun b() {
        val owningJob = job
        while (true) {
            val state = owningJob.H()
            if (state !is JobNode) {
                if (state is u0_2 && state.e() != null) {
                    // unlink this node from the job's list
                    while (true) {
                        val next = h()
                        // A next that is already an o8.r_2, or that points back to this node, ends
                        // the call without changes.
                        if (next is o8.r_2) {
                            return
                        }
                        if (next === this) {
                            return
                        }
                        val nextNode = next as LockFreeLinkedListNode
                        val removedRefUpdater = LockFreeLinkedListNode.i
                        // The o8.r_2 for nextNode is cached through the field updater i and
                        // created on first use, so repeated attempts share one instance.
                        var removed = removedRefUpdater.get(nextNode) as o8.r_2?
                        if (removed == null) {
                            removed = o8.r_2(nextNode)
                            removedRefUpdater.set(nextNode, removed)
                        }
                        do {
                            val nextUpdater = LockFreeLinkedListNode.g
                            // If next changed before the compare-and-set, the outer loop re-reads
                            // h() and tries again.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.f()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            if (state !== this) {
                break
            }
            // this node is the job's whole state: swap it for the empty state
            val stateUpdater = j1_2.g
            val emptyState = z_2.j
            do {
                // The swap is retried only while the job's state is still this node; once it
                // differs, the outer loop reads the state again.
                if (stateUpdater.compareAndSet(owningJob, state, emptyState)) {
                    return
                }
            } while (stateUpdater.get(owningJob) === state)
        }
    }

    final override fun e(): l1_2? {
        return null
    }

    open fun getParent(): z0_2 {
        return job
    }

    final override fun toString(): String {
        return javaClass.simpleName + "@" + z_2.h(this) + "[job@" + z_2.h(job) + "]"
    }
}
