package g1;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * androidx MutableCreationExtras under its R8 name (the real one is final): a copy of the given
 * extras, in the map CreationExtras keeps them in.
 */
public final class d_2 extends CreationExtras {

    public d_2(CreationExtras initialExtras) {
        getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(CreationExtras.Key<T> key) {
        return (T) getMap$lifecycle_viewmodel_release().get(key);
    }
}
