package androidx.lifecycle;

/** androidx MutableLiveData under its R8 member names: k setValue, i postValue. */
public class f0_2<T> extends c0_2<T> {

    public f0_2() {
        super();
    }

    public f0_2(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
