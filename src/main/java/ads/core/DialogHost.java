package ads.core;

/**
 * Told when a dialog closes, by a button click (CallbackClickListener) or by cancelling it
 * (CancelListener).
 */
public interface DialogHost
{
    void onDialogClosed();
}
