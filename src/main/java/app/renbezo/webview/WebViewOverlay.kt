/*
 * Shows a WebView in a full-height overlay that slides up from the bottom of the screen and slides
 * back down to hide. Construction builds both 333 ms animators and starts the show at once. The
 * start of the show animation moves the web view into the overlay container, resets its top margin
 * and binds the URL bar to the listener. When the hide animation ends, the page is blanked to
 * about:blank and the callback is told the overlay ended. The URL bar setters and applyTopMargin
 * depend on state assigned when the show starts.
 */
package app.renbezo.webview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import com.snap.renbezo.distribution.R
import com.snap.renbezo.ui.URLBar
import com.snap.openview.viewgroup.OpenLayout

class WebViewOverlay(
    private val webView: WebView,
    urlBarListener: UrlBarListener,
    callback: OverlayCallback
) {

    private val rootView = View.inflate(
        webView.context,
        R.layout.k,
        null
    )

    private val layout = rootView.findViewById<OpenLayout>(
        R.id.O
    )

    private val showAnimator: ObjectAnimator
    private val hideAnimator: ObjectAnimator

    /**
     * Both are assigned only in the show animator's onAnimationStart; calling applyTopMargin,
     * reset or the URL bar setters before that throws an uninitialized property exception.
     */
    private lateinit var containerLayoutParams: FrameLayout.LayoutParams
    private lateinit var urlBar: URLBar

    /**
     * Attached only to the hide animator, so onOverlayStart and onOverlayEnd bracket hiding, not
     * showing.
     */
    private inner class OverlayAnimatorListener(private val overlayCallback: OverlayCallback) :
        Animator.AnimatorListener {

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationEnd(animation: Animator?) {
            webView.loadUrl("about:blank")

            overlayCallback.onOverlayEnd()
        }

        override fun onAnimationRepeat(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {
            overlayCallback.onOverlayStart()
        }
    }

    init {
        val displayMetrics = DisplayMetrics()

        val windowManager = layout.context.getSystemService(Context.WINDOW_SERVICE) as
                WindowManager

        windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )

        // Translation runs from the full display height to 0; on a 2400 px tall display, for
        // example, the view starts 2400 px below its place, fully off screen.
        val heightPixels = displayMetrics.heightPixels.toFloat()

        showAnimator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, heightPixels, 0f)
            .apply {
                duration = 333

                this.addListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        // Move the web view into the overlay container if it lives elsewhere
                        if (webView.parent != layout) {
                            (webView.parent as?
                                    ViewGroup)
                                ?.removeView(webView)

                            // The view is detached from its old parent first because a view may
                            // have only one parent, and addView would throw otherwise.
                            layout.addView(webView)
                        }

                        // Every show restores this margin, undoing applyTopMargin.
                        containerLayoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        containerLayoutParams.topMargin = layout.context.resources.getDimensionPixelSize(
                            R.dimen.m
                        )

                        layout.layoutParams = containerLayoutParams

                        urlBar = rootView.findViewById(R.id.N)

                        urlBar.b(urlBarListener)
                    }
                })
            }

        hideAnimator = ObjectAnimator.ofFloat(
            rootView,
            View.TRANSLATION_Y,
            0f,
            heightPixels
        ).apply {
            duration = 333

            addListener(OverlayAnimatorListener(callback))
        }

        // The overlay starts showing as soon as it is constructed, with no separate show call
        // needed.
        show()
    }

    fun applyTopMargin() {
        containerLayoutParams.topMargin = layout.context.resources.getDimensionPixelSize(
            R.dimen.l
        )

        layout.layoutParams = containerLayoutParams

        urlBar.f()
    }

    /**
     * Clears the title and URL and passes 0 to the same URL bar method that setProgress uses.
     */
    fun reset() {
        urlBar.setTitle("")

        urlBar.setUrl("")

        urlBar.g(0)
    }

    fun getRootView() = rootView

    fun getWebView() = webView

    fun hide() {
        hideAnimator.start()
    }

    fun show() {
        showAnimator.start()
    }

    fun setProgress(progress: Int) {
        urlBar.g(progress)
    }

    fun setTitle(title: String) {
        urlBar.setTitle(title)
    }

    fun setUrl(url: String) {
        urlBar.setUrl(url)
    }
}
