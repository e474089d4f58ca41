// Stand-in for a FlycoAnimation (com.flyco.animation, not served) BaseAnimatorSet subclass, under the name the
// code imports (enteranim.DialogEnterAnim): the dialog drops in from above and fades in.
package enteranim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class DialogEnterAnim extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", -250f * view.getResources().getDisplayMetrics().density, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
