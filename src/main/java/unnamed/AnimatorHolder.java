/*
 * Holds one animator at a time and cancels the previous one before replacing it; clear drops the
 * reference without cancelling it.
 */
package unnamed;

import android.animation.Animator;

public class AnimatorHolder {
    public Animator animator;

    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setAnimator(Animator animator) {
        cancelAnimator();
        this.animator = animator;
    }

    public void clear() {
        animator = null;
    }
}
