// Stand-in for a FlycoAnimation (com.flyco.animation, not served) BaseAnimatorSet subclass, under the name the
// code imports (animation.DialogShowAnimation): the dialog fades in.
package animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class DialogShowAnimation extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
