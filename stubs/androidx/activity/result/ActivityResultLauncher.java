/*
 * Stand-in for androidx.activity.result.ActivityResultLauncher (an AAR, not served here): starts
 * the request of a launcher made by ComponentActivity.registerForActivityResult.
 */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {

    public abstract void launch(I input);
}
