package d;

import androidx.activity.result.contract.ActivityResultContract;

/** ActivityResultRegistry's CallbackAndContract under its R8 name: a the callback, b the contract. */
public final class f_2 {
    public final b_2 a;
    public final ActivityResultContract<?, ?> b;

    public f_2(b_2 callback, ActivityResultContract<?, ?> contract) {
        this.a = callback;
        this.b = contract;
    }
}
