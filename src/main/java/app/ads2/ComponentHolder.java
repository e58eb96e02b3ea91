/*
 * Holds a ComponentSource and, on each getFeatureService call, fetches Features.Service from that
 * component's registry by its class.
 */
package app.ads2;

public final class ComponentHolder {

    public final ComponentSource component;

    public ComponentHolder(ComponentSource component) {
        this.component = component;
    }

    public final Features.Service getFeatureService() {
        return component.getRegistry().getService(Features.Service.class);
    }

}
