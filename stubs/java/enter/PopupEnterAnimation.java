// Stand-in for a FlycoAnimation (com.flyco.animation, not served) BaseAnimatorSet subclass, under the name the
// code imports (enter.PopupEnterAnimation): the popup grows from half size and fades in.
package enter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class PopupEnterAnimation extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
