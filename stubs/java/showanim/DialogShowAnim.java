// Stand-in for a FlycoAnimation (com.flyco.animation, not served) BaseAnimatorSet subclass, under the name the
// code imports (showanim.DialogShowAnim): the dialog grows from 80 % and fades in.
package showanim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class DialogShowAnim extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
