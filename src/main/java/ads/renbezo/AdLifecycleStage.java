/*
 * Lists four ad lifecycle stage constants; their declaration order sets their ordinals.
 */
package ads.renbezo;

public enum AdLifecycleStage
{
    INIT,
    REGISTER,
    AD_REQUEST,
    TRACK;
}
