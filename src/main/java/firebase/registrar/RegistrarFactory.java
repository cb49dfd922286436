/*
 * Serves as a single Firebase ComponentFactory whose behaviour is fixed by an integer given at
 * construction: create hands the component container to one of nine static factory methods, so one
 * class can back several component registrations.
 */
package firebase.registrar;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Chooses the branch taken in create; being final, a given factory always calls the same
     * method.
     */
    public final int index;

    public RegistrarFactory(int i) {
        this.index = i;
    }

    @Override
    public final Object create(ComponentContainer proxy) {
        switch (this.index) {
            case 0:
                return AbtRegistrar.a(proxy);
            case 1:
                return ExecutorsRegistrar.h(proxy);
            case 2:
                return ExecutorsRegistrar.a(proxy);
            case 3:
                return ExecutorsRegistrar.f(proxy);
            case 4:
                return ExecutorsRegistrar.e(proxy);
            case 5:
                return TransportRegistrar.a(proxy);
            case 6:
                return FirebaseInstallationsRegistrar.a(proxy);
            case 7:
                return FirebaseMessagingRegistrar.a(proxy);
            // Any index outside 0 to 7, negative ones included, lands here instead of failing.
            default:
                return DefaultUserAgentPublisher.a(proxy);
        }
    }
}
