package alert;

import android.content.DialogInterface;

/**
 * What an alert dialog shows and whom it tells when it is answered.
 */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;
}
