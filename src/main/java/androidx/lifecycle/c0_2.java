package androidx.lifecycle;

/**
 * androidx LiveData under its R8 member names: d getValue, e observe, f observeForever,
 * g removeObserver; field e mirrors the stored value (k while none was set).
 */
public class c0_2<T> extends LiveData<T> {

    /** LiveData.NOT_SET: the value of e until a value is set. */
    public static final Object k = LiveData.NOT_SET;

    /** The current value, or k while none was set (LiveData.mData). */
    public volatile Object e = k;

    public c0_2() {
        super();
    }

    public c0_2(T value) {
        super(value);
        e = value;
    }

    @Override
    protected void setValue(T value) {
        e = value;
        super.setValue(value);
    }

    /** setValue */
    public void k(T value) {
        setValue(value);
    }

    /** postValue */
    public void i(T value) {
        postValue(value);
    }

    public final T d() {
        return getValue();
    }

    public final void e(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    public final void f(Observer<? super T> observer) {
        observeForever(observer);
    }

    public final void g(Observer<? super T> observer) {
        removeObserver(observer);
    }
}
