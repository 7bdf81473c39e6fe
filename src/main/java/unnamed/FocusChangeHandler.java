/*
 * Reacts to focus changes on a FeedbackFragment's inputs. Kinds 0 and 1 do the same thing: gaining
 * focus delays the app bar collapse, and losing focus does nothing.
 */
package unnamed;

import android.view.View;

import app.feedback.fragment.FeedbackFragment;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                // Any kind other than 0 or 1 raises a NullPointerException.
                throw null;
            }
            // Runs only on gaining focus, with the same flags the click handler passes.
            if (hasFocus) {
                ((FeedbackFragment) this.target).delayCollapsingAppBar(false, true, false);
                String tag = ((FeedbackFragment) this.target).getTAG();
            }
            return;
        }
        if (hasFocus) {
            ((FeedbackFragment) this.target).delayCollapsingAppBar(false, true, false);
            String tag2 = ((FeedbackFragment) this.target).getTAG();
        }
    }
}
