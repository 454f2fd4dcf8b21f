package evrator.android.app.devconfig;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Restricts an EditText to integers in a range by checking the full text an edit would produce
 * before accepting it.
 */
public class EditTextFilter implements InputFilter {

    private int max;
    private int min;

    public EditTextFilter(int min, int max){
        this.min = min;
        this.max = max;
    }


    public EditTextFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try {
            // Replaces dest's dstart..dend span with the new characters; with dest "12", typing
            // "3" at the end gives 123, which a 0–100 range rejects by returning "".
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }


    private boolean isInRange(int a, int b, int c) {
        // Bounds work in either order, so (10, 1) allows 1 through 10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
