/*
 * Factory for SharedPrefsManager. Each call to b() takes a Context from the injected contextSource
 * and returns a new SharedPrefsManager, so callers that need one shared instance must cache the
 * result.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.Nv0;
import com.google.android.gms.internal.ads.ct;
import com.google.android.gms.internal.ads.zv0;

public final class SharedPrefsManagerFactory
    implements zv0
{

    private final Nv0 contextSource;

    public SharedPrefsManagerFactory(Nv0 nv0)
    {
        contextSource = nv0;
    }

    @Override
    public final Object b()
    {
        // The cast fails with ClassCastException if contextSource is not a ct.
        Context context = ((ct)contextSource).a();
        return new SharedPrefsManager(context);
    }
}
