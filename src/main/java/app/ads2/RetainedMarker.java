package app.ads2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets this marker be read through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RetainedMarker {
}
