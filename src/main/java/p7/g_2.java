package p7;

/** kotlin's CoroutineContext as the coroutines sources use it: j is get(key). */
public interface g_2 {
    Object j(Object key);
}
