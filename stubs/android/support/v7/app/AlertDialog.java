/*
 * Stand-in for the support library v7 AlertDialog, which no registry here serves: its Builder is
 * the framework's android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() here gives an android.app.AlertDialog. The support Builder's create() gives the
     * support AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
