package androidx.lifecycle;

/** androidx ViewModel under its R8 name. */
public abstract class c1_2 extends ViewModel {
}
