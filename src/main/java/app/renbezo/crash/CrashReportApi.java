/*
 * Declares the one HTTP endpoint that posts a crash event as a protobuf body with the caller's
 * User-Agent header and emits the raw response.
 */
package app.renbezo.crash;

import com.snap.renbezo.internal.POST;

import proto.AdEventProto;

import renbezo.core.Body;
import renbezo.core.Header;
import renbezo.core.Headers;
import app.ads2.Observable2;
import renbezo.core.Response;

public interface CrashReportApi {
    @POST("/c2r/create_protobuf")
    @Headers({"Accept: application/x-protobuf", "Content-Type: application/x-protobuf"})
    Observable2<Response<Object>> createProtobuf(@Header("User-Agent") String userAgent, @Body AdEventProto adEventProto);
}
