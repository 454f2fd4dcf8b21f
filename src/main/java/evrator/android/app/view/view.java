/*
 * Wraps an Intent for the center activity, stored as given.
 */
package evrator.android.app.view;

import android.content.Intent;

public class view {
    Intent centerActivity;
    public view(Intent centerActivity)
    {
        this.centerActivity= centerActivity;
    }
}
