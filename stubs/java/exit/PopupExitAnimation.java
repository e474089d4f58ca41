// Stand-in for a FlycoAnimation (com.flyco.animation, not served) BaseAnimatorSet subclass, under the name the
// code imports (exit.PopupExitAnimation): the popup shrinks to half size and fades out.
package exit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class PopupExitAnimation extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f), ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}
