/*
 * Binder interface whose one callback, onAdLoaded, takes no arguments.
 */
package ixredex;

import android.os.IInterface;

public interface AdLoadCallback extends IInterface
{
    void onAdLoaded();
}
