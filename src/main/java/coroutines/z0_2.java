package coroutines;

/** kotlinx.coroutines' Job: a is isActive. */
public interface z0_2 {
    boolean a();
}
