package i8;

import java.util.concurrent.TimeUnit;

import kotlin.time.DurationUnit;

/** kotlin.time.DurationUnit under its R8 name: g its TimeUnit. */
public final class c_2 {

    public final TimeUnit g;

    public c_2(DurationUnit unit) {
        this.g = unit.getTimeUnit$kotlin_stdlib();
    }
}
