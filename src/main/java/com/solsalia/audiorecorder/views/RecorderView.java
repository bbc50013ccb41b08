/*
 * Builds its children in code: a large centered time label above a centered row with the record
 * and stop buttons, starting at 00:00 in state 2. It keeps no state of its own; the caller sets
 * the listeners and pushes each state and time in.
 */
package com.solsalia.audiorecorder.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalia.audiorecorder.R;

import java.util.Locale;

/**
 * The recorder's controls: the time, the record button (record, pause or resume, by state) and
 * the stop button. States are the recorder's: 1 recording, 0 paused, 2 stopped.
 */
public class RecorderView extends LinearLayout {
    private final TextView time;
    private final Button record;
    private final Button stop;

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        time = new TextView(context);
        time.setTextSize(48);
        time.setGravity(Gravity.CENTER);
        addView(time);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        record = new Button(context);
        stop = new Button(context);
        stop.setText(R.string.stop);
        buttons.addView(record);
        buttons.addView(stop);
        addView(buttons);
        setTime(0);
        setState(2, true);
    }

    public void setRecordOnClickListener(OnClickListener listener) {
        record.setOnClickListener(listener);
    }

    public void setStopOnClickListener(OnClickListener listener) {
        stop.setOnClickListener(listener);
    }

    public void setState(int state, boolean canPause) {
        record.setText(state == 1 ? R.string.pause : state == 0 ? R.string.resume : R.string.record);
        // Disabled only while recording without canPause, when it shows pause but cannot take it.
        record.setEnabled(state != 1 || canPause);
        stop.setEnabled(state != 2);
    }

    public void setTime(long ms) {
        long seconds = ms / 1000;
        // Seconds are truncated; under an hour gives mm:ss, so 125000 ms shows 02:05, and from
        // 3600 s gives h:mm:ss, so 3723000 ms shows 1:02:03.
        time.setText(seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
