/*
 * Binder interface that delivers an app event as two strings.
 */
package ixredex;

import android.os.IInterface;

public interface AppEventListener extends IInterface
{
    void onAppEvent(final String p0, final String p1);
}
