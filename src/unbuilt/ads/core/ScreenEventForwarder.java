/*
 * Broadcast receiver that passes each received intent and context to its
 * ScreenStateReceiverManager. That manager then picks the registered receivers whose filters match
 * the intent's action.
 */
package ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenEventForwarder extends BroadcastReceiver
{

    final ScreenStateReceiverManager owner;

    ScreenEventForwarder(ScreenStateReceiverManager screenstatereceivermanager)
    {
        owner = screenstatereceivermanager;
    }

    public final void onReceive(Context context, Intent intent)
    {
        ScreenStateReceiverManager.dispatchEvent(owner, context, intent);
    }
}
