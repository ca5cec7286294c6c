package data;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.reflect.KClass;

/**
 * androidx ViewModelProvider with the (class, key) lookup the screens inline: the key is
 * "androidx.lifecycle.ViewModelProvider.DefaultKey:" + the class name, as ViewModelProvider.get
 * builds it.
 */
public class ModelProvider extends ViewModelProvider {

    public ModelProvider(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras extras) {
        super(store, factory, extras);
    }

    public final <T extends ViewModel> T get(KClass<T> modelClass, String key) {
        return get(key, modelClass);
    }

    public final <T extends ViewModel> T getViewModel(KClass<T> modelClass, String key) {
        return get(key, modelClass);
    }

    /** get under its R8 name, with the KClass as a8.e */
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T d(a8.e modelClass, String key) {
        return get(key, (KClass<T>) modelClass.kclass);
    }
}
