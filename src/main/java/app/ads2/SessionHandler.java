package app.ads2;

import java.util.List;

/**
 * Stores and looks up AdSource values keyed by a request object.
 */
public interface SessionHandler {


    /**
     * Returns the sources stored for the request.
     */
    List<AdSource> get(
            com.snap.renbezo.internal.ja_2 request
    );

    /**
     * Stores a source for the request.
     */
    void put(
            com.snap.renbezo.internal.ja_2 request,
            AdSource source
    );
}
