/*
 * Dialog that shows a message, a checkbox and two buttons, all taken from the message_dialog
 * layout, which the constructor inflates. The setters fill in text and store the click listeners.
 * Each button runs its stored listener, if there is one, and then dismisses the dialog. Because
 * listeners are read only at click time, they can be set or replaced at any point before the
 * click.
 */
package app.recorder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solsalia.audiorecorder.R;

/**
 * Custom dialog for displaying informational messages
 */
public class MessageDialog extends Dialog {
    private TextView messageView;
    private CheckBox checkBox;
    private Button positiveButton;
    private Button negativeButton;


    /**
     * Held in fields instead of being set on the buttons, so the buttons' own handlers always call
     * dismiss after them.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * The views are looked up in the constructor, so the setters can be called right after
     * construction.
     */
    public MessageDialog(Context context) {
        super(context);
        initViews();
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setCheckBoxText(String text) {
        checkBox.setText(text);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
    }

    private void initViews() {
        setContentView(R.layout.message_dialog);
        messageView = findViewById(R.id.message);
        checkBox = findViewById(R.id.btn_messages);
        positiveButton = findViewById(R.id.button_positive);
        negativeButton = findViewById(R.id.button_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                // Runs whether or not a listener was set, so either button always closes the
                // dialog.
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
