package j8;

import kotlinx.coroutines.JobSupportKt;

/** kotlinx JobSupportKt under its R8 name: e_2 COMPLETING_WAITING_CHILDREN, q unboxState. */
public final class z_2 {

    public static final Object e_2 = JobSupportKt.COMPLETING_WAITING_CHILDREN;

    private z_2() {
    }

    public static Object q(Object state) {
        return JobSupportKt.unboxState(state);
    }
}
