/*
 * Keeps the Context and View given at construction and, on each create call, builds a new
 * ViewWrapperImpl from them and returns it as a ViewWrapper.
 */
package zalrofen;

import android.content.Context;
import android.view.View;

import com.solsalia.audiorecorder.views.ViewWrapper;
import com.solsalia.audiorecorder.views.ViewWrapperImpl;

public class ViewWrapperFactory
{
    private Context context;
    private View    view;
    
    public ViewWrapperFactory(final Context context, final View view) {
        this.context = context;
        this.view = view;
    }
    
    public ViewWrapper create() {
        // Builds a new wrapper every time; earlier wrappers are not reused.
        return new ViewWrapperImpl(this.context, this.view);
    }
}
