package app.ads2;

/**
 * Receives a response for a location and data events tied to an ads response.
 */
public interface ResultCallback2 {

    public void onResult(String location, ResponseData adsResponse);

    public void onDataEvent(AdsResponse adsResponse, DataEntry dataEntry);

}
