/*
 * Callback for the start of an ads response and for named tracking events.
 */
package app.ads2;

public interface EventSink {

    public void onStart(AdsResponse adsResponse);

    public void onNamedEvent(String event, AdTrackParams trackParams);

}
