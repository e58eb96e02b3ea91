package bubbles.offline.outsource;

import android.app.Activity;

/**
 * The program's place for in-app purchases. It runs the purchase statistics (InAppAIManager) when
 * remote config turns them on, and ends them in onStop if they are still running.
 */
public class InAppPurchases
{
	private static InAppAIManager sInAppAIManager;

	/**
	 * InAppAIManager takes the activity from BubbleShooterOriginal._activity, which onCreate sets
	 * before creating this.
	 */
	public InAppPurchases(Activity activity)
	{
		if (InAppAIManager.isInAppAiActiveFromRemoteConfig())
		{
			sInAppAIManager = new InAppAIManager();
		}
	}

	/**
	 * Closes the billing connection and drops the statistics that have not been sent yet. Once
	 * they are sent, InAppAIManager has already ended itself and this changes nothing.
	 */
	public static void onStop()
	{
		if (sInAppAIManager != null)
		{
			sInAppAIManager.destroy();
			sInAppAIManager = null;
		}
	}
}
