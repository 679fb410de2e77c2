package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Named in the ServiceDiscovery service's meta-data; hands its services to the discovery loader.
 */
public interface ServiceRegistrar {
    void initialize(Context context);

    List<ServiceComponent> getServices(Context context);
}
