/*
 * Renders a camera-motion track: it accepts only the application/x-camera-motion format, reads
 * samples ahead of the playback position, and hands each sample's three floats with a
 * stream-relative timestamp to a listener installed by message type 7. Disabling or a position
 * reset clears the last timestamp and notifies the listener. It reports ready at all times and
 * ends once the source has been read to the end.
 */
package app.ads2;

import com.snap.renbezo.internal.cb_2;
import com.snap.renbezo.internal.kc_2;

import java.nio.ByteBuffer;

public class CameraMotionRenderer extends AbstractRenderer {

    /**
     * One buffer reused for every sample; render clears it before each read.
     */
    public final SampleBuffer buffer;
    public final ParsableBytes scratch;
    public long streamOffset;
    public CameraMotionListener listener;
    /**
     * Timestamp of the last sample read; reset sets it to zero so the read-ahead loop runs again.
     */
    public long lastTimestampUs;

    public CameraMotionRenderer() {
        super(5);
        this.buffer = new SampleBuffer(1);
        this.scratch = new ParsableBytes();
    }

    @Override
    public void onDisabled() {
        reset();
    }

    public final void reset() {
        this.lastTimestampUs = 0L;
        CameraMotionListener cameraMotionListener = this.listener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public void onPositionReset(long positionUs, boolean joining) {
        reset();
    }

    @Override
    public void onStreamChanged(kc_2[] formats, long offsetUs) {
        // Kept so render can report timestamps relative to the current stream's offset.
        this.streamOffset = offsetUs;
    }

    @Override
    public boolean isEnded() {
        return hasReadStreamToEnd();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int supportsFormat(kc_2 format) {
        return Capabilities.create("application/x-camera-motion".equals(format.k) ? 4 : 0);
    }

    // Reads three little-endian floats after a 4-byte header from a 16-byte sample.
    public final float[] parseMetadata(ByteBuffer byteBuffer) {
        // A sample of any other size yields null, and render then skips the listener call for it.
        if (byteBuffer.remaining() != 16) {
            return null;
        }
        this.scratch.reset(byteBuffer.array(), byteBuffer.limit());
        // The array offset is added because scratch indexes the whole backing array; the 4 skips
        // the header.
        this.scratch.setPosition(byteBuffer.arrayOffset() + 4);
        float[] rotation = new float[3];
        for (int i = 0; i < 3; i++) {
            rotation[i] = Float.intBitsToFloat(this.scratch.readLittleEndianInt());
        }
        return rotation;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws cb_2 {
        // Type 7 installs the listener; any other type goes to the superclass.
        if (messageType == 7) {
            this.listener = (CameraMotionListener) message;
        } else {
            super.handleMessage(messageType, message);
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        // Reads ahead 100000 µs past the position: at positionUs = 2,000,000 it stops once a sample
        // at 2,100,000 or later is read.
        while (!hasReadStreamToEnd() && this.lastTimestampUs < positionUs + 100000) {
            this.buffer.clear();
            // Any other read result or an end-of-stream buffer leaves the loop; the next render
            // call tries again.
            if (readSource(getFormatHolder(), this.buffer, false) != -4 || this.buffer.isEndOfStream()) {
                return;
            }
            this.buffer.flip();
            // Recorded even without a listener so the read-ahead window still advances.
            this.lastTimestampUs = this.buffer.timeUs;
            if (this.listener != null) {
                float[] rotation = parseMetadata(Checks.checkNotNull(this.buffer.data));
                if (rotation != null) {
                    // With streamOffset 1,000,000 a sample at 3,500,000 is reported at 2,500,000.
                    Checks.checkNotNull(this.listener).onCameraMotion(this.lastTimestampUs - this.streamOffset, rotation);
                }
            }
        }
    }
}
