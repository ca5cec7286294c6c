package coroutines;

/** kotlinx.coroutines' Incomplete job state: a isActive, e its node list (or null). */
public interface u0_2 {
    boolean a();

    l1_2 e();
}
