package a5;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Set;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * Hilt's DefaultViewModelFactories under its short name: the default ViewModel factory of an
 * injected activity or fragment, which builds the ViewModels named in the component's key set
 * through the view-model component and hands every other class to the default factory.
 */
public final class a_2 {
    private a_2() {
    }

    /** getActivityFactory. */
    public static ViewModelProvider.Factory a(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
        return EntryPoints.get(activity, a_3.class).a().a(activity, delegateFactory);
    }

    /** getFragmentFactory. */
    public static ViewModelProvider.Factory b(Fragment fragment, ViewModelProvider.Factory delegateFactory) {
        return EntryPoints.get(fragment, b_2.class).a().b(fragment, delegateFactory);
    }

    /**
     * ActivityEntryPoint, given by the activity component (so it counts as Hilt's
     * ActivityComponent); a() is getHiltInternalFactoryFactory.
     */
    public interface a_3 extends dagger.hilt.android.components.ActivityComponent {
        c_2 a();
    }

    /**
     * FragmentEntryPoint, given by the fragment component (so it counts as Hilt's
     * FragmentComponent); a() is getHiltInternalFactoryFactory.
     */
    public interface b_2 extends dagger.hilt.android.components.FragmentComponent {
        c_2 a();
    }

    /** InternalFactoryFactory: the Hilt ViewModel keys and the view-model component builder. */
    public static final class c_2 {
        private final Set<String> keySet;
        private final z4.a_2 viewModelComponentBuilder;

        public c_2(Set<String> keySet, z4.a_2 viewModelComponentBuilder) {
            this.keySet = keySet;
            this.viewModelComponentBuilder = viewModelComponentBuilder;
        }

        /** fromActivity: the activity's intent extras are the default arguments. */
        public ViewModelProvider.Factory a(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
            Bundle defaultArgs = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
            return create(activity, defaultArgs, delegateFactory);
        }

        /** fromFragment: the fragment's arguments are the default arguments. */
        public ViewModelProvider.Factory b(Fragment fragment, ViewModelProvider.Factory delegateFactory) {
            return create(fragment, fragment.getArguments(), delegateFactory);
        }

        private ViewModelProvider.Factory create(SavedStateRegistryOwner owner, Bundle defaultArgs,
                ViewModelProvider.Factory delegateFactory) {
            if (delegateFactory == null) {
                throw new NullPointerException("delegateFactory");
            }
            return new HiltViewModelFactory(owner, defaultArgs, keySet, delegateFactory, viewModelComponentBuilder);
        }
    }
}
