package app.recorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.solsalia.audiorecorder.R;

public abstract class ToolbarPreferenceActivity extends PreferenceActivity {
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarFlag(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps every layout in a toolbar layout. The requested layout goes into the view with id
        // parent, and the whole tree becomes the window content.
        // The throwaway LinearLayout supplies layout params. The view is not attached to it.
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.toolbar_layout, new LinearLayout(this), false);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button closes the activity.
                finish();
            }
        });

        int color = getResources().getColor(R.color.toolbar_title);
        toolbar.setTitleTextColor(color);

        ViewGroup parent = contentView.findViewById(R.id.parent);
        LayoutInflater.from(this).inflate(layoutResID, parent, true);
        getWindow().setContentView(contentView);
    }
}
