/*
 * Chooses and owns the view a video player renders into, and adds it to a container. A TextureView
 * is always created; a SurfaceView is created only in the case the constructor selects. The chosen
 * view fills the container at index 0 and stays hidden until show. getVideoView, attachTo and the
 * size and layout methods all check whether surfaceView is set, so that field alone decides which
 * view is in use.
 */
package renbezo.view;

import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.snap.renbezo.internal.je;

public final class VideoSurface {
   private SurfaceView surfaceView;
   private TextureView textureView;

   public VideoSurface(FrameLayout container, boolean forceTextureView) {
      // Created even when a SurfaceView ends up in use, so textureView is never null and serves as
      // the fallback.
      this.textureView = new TextureView(container.getContext());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
      View videoView = this.textureView;
      // A SurfaceView is used from API 26 on, unless a TextureView is forced
      if (!forceTextureView) {
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            videoView = this.textureView;
         } else {
            SurfaceView surface = new SurfaceView(container.getContext());
            this.surfaceView = surface;
            videoView = surface;
         }
      }

      // Index 0 places the video beneath any other children already in the container.
      container.addView(videoView, 0, params);
      this.getVideoView().setVisibility(View.INVISIBLE);
   }

   /**
    * Hands the player the same view that getVideoView returns, through the matching player method
    * for its type.
    */
   public final void attachTo(je player) {
      SurfaceView surface = this.surfaceView;
      if (surface != null) {
         player.v(surface);
      } else {
         player.w(this.textureView);
      }

   }

   public final int getHeight() {
      return this.getVideoView().getHeight();
   }

   public final View getVideoView() {
      SurfaceView surface = this.surfaceView;
      View view;
      if (surface != null) {
         view = surface;
      } else {
         view = this.textureView;
      }

      return view;
   }

   public final int getWidth() {
      return this.getVideoView().getWidth();
   }

   public final void setLayoutParams(ViewGroup.LayoutParams params) {
      this.getVideoView().setLayoutParams(params);
   }

   public final void show() {
      // Only changes visibility when the view is not already visible, so repeated calls do
      // nothing.
      if (this.getVideoView().getVisibility() != View.VISIBLE) {
         this.getVideoView().setVisibility(View.VISIBLE);
      }

   }
}
