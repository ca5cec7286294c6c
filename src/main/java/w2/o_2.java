package w2;

import androidx.work.impl.model.WorkSpec;

/** WorkManager WorkSpec under its R8 name: a id, t generation. */
public final class o_2 {

    public final String a;
    public final int t;

    public o_2(WorkSpec spec) {
        this.a = spec.id;
        this.t = spec.getGeneration();
    }
}
