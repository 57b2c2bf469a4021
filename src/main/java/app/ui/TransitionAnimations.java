/*
 * Holds four fragment transition animation resources, where -1 means unset, and applies them to a
 * transaction. It also stores them in the target fragment's arguments. Static helpers read those
 * arguments back to find the longest duration and pick a duration-matched animation resource.
 * applyDurationAnimations uses that resource for all four slots, as AppFragment.onCreateAnimation
 * does for children of a leaving parent.
 */
package app.ui;

import android.os.Bundle;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class TransitionAnimations {
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    public TransitionAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public TransitionAnimations(int enterAnim, int exitAnim) {
        // Pop animations are set to -1, which selects the two-animation overload in
        // applyAnimations.
        this(enterAnim, exitAnim, -1, -1);
    }

    public void applyAnimations(FragmentTransaction ft, Fragment target) {
        // Only popEnterAnim is checked, so a set popEnter with an unset popExit still uses the
        // four-argument form.
        if (popEnterAnim != -1) {
            ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        } else {
            ft.setCustomAnimations(enterAnim, exitAnim);
        }
        // Fragment.setArguments throws once state is saved, so the animations are stored only
        // before then.
        if (!target.isStateSaved()) {
            target.setArguments(saveToBundle(target.getArguments()));
        }
    }

    public static void applyDurationAnimations(FragmentTransaction ft, Fragment target) {
        long duration = getFragmentDuration(target);
        // Zero means the arguments hold no animation, so the transaction is left unchanged.
        if (duration == 0) {
            return;
        }
        int anim = getAnimationResource(duration);
        ft.setCustomAnimations(anim, anim, anim, anim);
    }

    private Bundle saveToBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // These keys must match the ones read in fromBundle.
        bundle.putInt("ei-in", enterAnim);
        bundle.putInt("ei-out", exitAnim);
        bundle.putInt("ei-popIn", popEnterAnim);
        bundle.putInt("ei-popOut", popExitAnim);
        return bundle;
    }

    private static TransitionAnimations fromBundle(Bundle bundle) {
        // Missing arguments give all -1, so getFragmentDuration returns 0.
        if (bundle == null) {
            return new TransitionAnimations(-1, -1);
        }
        int enter = bundle.getInt("ei-in", -1);
        int exit = bundle.getInt("ei-out", -1);

        int popEnter = bundle.getInt("ei-popIn", -1);
        int popExit = bundle.getInt("ei-popOut", -1);
        return new TransitionAnimations(enter, exit, popEnter, popExit);
    }

    public static long getFragmentDuration(Fragment frag) {
        return fromBundle(frag.getArguments()).getMaxDuration();
    }

    public long getMaxDuration() {
        return Math.max(getAnimationDuration(popExitAnim),
                Math.max(getAnimationDuration(popEnterAnim),
                        Math.max(getAnimationDuration(enterAnim), getAnimationDuration(exitAnim))));
    }

    public static long getAnimationDuration(int resourceID) {
        if (resourceID == -1) {
            return 0L;
        }
        // Loads the animation only to read its duration in milliseconds.
        return AnimationUtils.loadAnimation(AppContext.getContext(), resourceID).getDuration();
    }

    // Picks the animation resource that best matches the given duration in milliseconds.
    public static int getAnimationResource(long duration) {
        // Bands are up to 100, up to 300, up to 600, up to 1000 and above. An exact 300 returns
        // the same resource as its band. Example: 450 falls in the up-to-600 band; negative values
        // fall in the first band.
        if (duration == 300L) {
            return 2130772020;
        } else if (duration <= 100L) {
            return 2130772017;
        } else if (duration <= 300L) {
            return 2130772020;
        } else if (duration <= 600L) {
            return 2130772021;
        } else if (duration <= 1000L) {
            return 2130772018;
        }
        return 2130772019;
    }

}
