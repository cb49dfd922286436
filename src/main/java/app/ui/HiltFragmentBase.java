/*
 * Wires Hilt dependency injection into a fragment. It creates its FragmentComponentManager lazily,
 * wraps the host context so that getContext() and inflated views see the component, and triggers
 * member injection at most once, on the first attach. Both onAttach overloads build the context
 * wrapper before calling generatedComponent(). getContext(), onGetLayoutInflater() and the
 * ViewModel factory all go through Hilt helpers.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.hilt.SubtitleHostFragment;
import app.util2.CommonUtils;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import tv.solvinia.mol3.vod.ui.dravabex.downloadlimit.DownloadLimitNotifyFragment;

public abstract class HiltFragmentBase extends SubtitleHostFragment implements
        GeneratedComponentManager<Object> {

    // getContext()가 반환하는 컨텍스트 래퍼를 캐시합니다.
    public ContextWrapper contextWrapper;
    /**
     * Set together with contextWrapper. When it is true, getContext() returns the cached wrapper
     * even while super.getContext() is null.
     */
    public boolean injected;

    /**
     * Before the first attach, the host context and the wrapper are both absent and injected is
     * false, so null is returned. Once super.getContext() is non-null, the wrapper is created if
     * needed and returned in place of the raw host context.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !injected) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    /**
     * Returns the factory built by DefaultViewModelFactories around the superclass factory, so
     * ViewModels requested from this fragment go through it.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Declared volatile so that a thread seeing a non-null manager also sees it fully constructed;
     * it pairs with componentLock for double-checked creation.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Shared by both onAttach overloads, so injectDownloadLimitNotifyFragment() runs at most once
     * per instance, whichever overload runs first.
     */
    public boolean injectedFlag = false;

    @Override
    public final Object generatedComponent() {
        // The first check skips the lock once the manager exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    // 컨텍스트 래퍼는 처음 필요할 때 한 번만 만듭니다.
    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On a first attach the wrapper is null and the check passes. On a later attach, the
        // wrapper's activity must be this same activity, or checkState fails with the message
        // below.
        CommonUtils.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        // The wrapper is made before the injection that follows.
        ensureContextWrapper();
        if (!injectedFlag) {
            injectedFlag = true;
            // The object returned by generatedComponent() must implement GeneratedInjector, or this cast throws.
            GeneratedInjector injector = (GeneratedInjector) generatedComponent();
            // 이 프래그먼트의 실제 타입을 확인합니다.
            DownloadLimitNotifyFragment fragment = (DownloadLimitNotifyFragment) this;
            injector.injectDownloadLimitNotifyFragment();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injectedFlag) {
            injectedFlag = true;
            GeneratedInjector injector = (GeneratedInjector) generatedComponent();
            // 이 프래그먼트의 실제 타입을 확인합니다.
            DownloadLimitNotifyFragment fragment = (DownloadLimitNotifyFragment) this;
            injector.injectDownloadLimitNotifyFragment();
        }
    }

    // 뷰를 부풀릴 때 래핑된 컨텍스트를 쓰도록 LayoutInflater를 복제합니다.
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A new wrapper is created around the inflater on every call; it is not stored in
        // contextWrapper.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
