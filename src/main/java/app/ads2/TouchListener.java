/*
 * Declares callbacks for raw touch events and for touch down and up on a view.
 */
package app.ads2;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {


    boolean onTouchEvent(MotionEvent motionEvent);

    boolean onDownEvent(View view, MotionEvent event);

    boolean onUpEvent(View view,MotionEvent event);

}
