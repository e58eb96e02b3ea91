/*
 * Its one method returns null for any client passed in.
 */
package app.ads2;

public final class EndpointResolver {


    public final Endpoint[] resolveEndpoints(AbstractTask apiClient) {
        return null;
    }

}
