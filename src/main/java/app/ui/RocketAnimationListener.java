/*
 * Chains the second stage of the rocket animation in KillAppActivity. When the first animation
 * ends, it starts the slide animations on both images and swaps their frame drawables.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.KillAppActivity;

public final class RocketAnimationListener
        implements Animation.AnimationListener {
    private final ImageView topImage;
    private final AnimationSet slideSet;
    private final ImageView bottomImage;
    private final TranslateAnimation slideAnimation;
    private KillAppActivity activity;

    public RocketAnimationListener(KillAppActivity activity,
                                   ImageView topImage,
                                   AnimationSet slideSet,
                                   ImageView bottomImage,
                                   TranslateAnimation slideAnimation) {
        this.activity = activity;
        this.topImage = topImage;
        this.slideSet = slideSet;
        this.bottomImage = bottomImage;
        this.slideAnimation = slideAnimation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Both slides start before the drawables are swapped, and the top image's frame animation
        // is stopped while it still holds the running drawable.
        this.topImage.startAnimation(this.slideSet);
        this.bottomImage.startAnimation(this.slideAnimation);
        ((AnimationDrawable) this.topImage.getDrawable()).stop();
        // The new bottom resource must be an animation-list, because its drawable is cast to
        // AnimationDrawable and started. topImage must likewise already hold an AnimationDrawable.
        this.topImage.setImageResource(R.drawable.rocket_bottom_3);
        this.bottomImage.setImageResource(R.drawable.rocket_above);
        ((AnimationDrawable) this.bottomImage.getDrawable()).start();
    }
}
