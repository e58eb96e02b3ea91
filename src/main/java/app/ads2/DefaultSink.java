/*
 * Shared Completable whose dispatch completes each emitter at once and does no other work.
 */
package app.ads2;

import com.snap.renbezo.internal.EmitterUtils;

public final class DefaultSink extends Completable {

    public static final Completable instance = new DefaultSink();

    @Override
    public void dispatch(CompletableEmitter emitter) {
        EmitterUtils.complete(emitter);
    }

}
