package dialog;

import android.app.AlertDialog;
import android.content.Context;

import alert.AlertParams;

/**
 * Builds an alert dialog from its params.
 */
public final class DialogBuilder {
    public final Context context;
    public final AlertParams params = new AlertParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final AlertDialog create() {
        AlertParams p = this.params;
        return new AlertDialog.Builder(this.context).setTitle(p.title).setMessage(p.message).setPositiveButton(p.positiveText, p.positiveListener).setNegativeButton(p.negativeText, p.negativeListener).setOnCancelListener(p.cancelListener).create();
    }
}
