package n2;

import java.util.Map;

/** WorkManager's Data under its scrambled name: the input values of a work request. */
public final class h_2 {

    public final Map<String, Object> a;

    public h_2(Map<String, Object> values) {
        this.a = values;
    }

    public androidx.work.Data toData() {
        return c0_2.toData(a);
    }
}
