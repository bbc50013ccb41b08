package app.recorder;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solsalia.audiorecorder.R;

/**
 * Shows the clear mark at the right of the field while it holds text. A touch on the mark empties
 * the field (the field's touch listener does that).
 */
public class ClearTextWatcher implements TextWatcher {
	private final EditText editText;

	public ClearTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, s.length() > 0 ? R.drawable.ic_clear : 0, 0);
	}
}
