package bubbles.offline.main;

/**
 * Told once, when Cocos has loaded. Registered through
 * BubbleShooterOriginal.addOnCocosLoadListener; a listener added after that is told at once.
 */
public interface OnCocosLoadListener
{
    void onCocosLoaded();
}
