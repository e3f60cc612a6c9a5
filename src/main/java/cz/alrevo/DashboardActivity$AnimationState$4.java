package cz.alrevo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Pins the view where the animation left it, using the margins held in state, then clears
 * isAnimating.
 */
final class DashboardActivity$AnimationState$4
  implements Animation.AnimationListener
{

  final DashboardActivity.AnimationState state;

  final View view;

  DashboardActivity$AnimationState$4(DashboardActivity.AnimationState state, View view)
  {
    this.state = state;
    this.view = view;
  }

  public final void onAnimationEnd(Animation animation)
  {
    // Posted so the layout changes run after the animation callback has returned.
    view.post(new Runnable() {

        public final void run()
        {
            view.clearAnimation();
            // -2 is WRAP_CONTENT. The new params replace any other rules the view had.
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-2, -2);
            layoutparams.setMargins(state.left, state.top, 0, 0);
            view.setLayoutParams(layoutparams);
            DashboardActivity.resetView(view);
            state.getActivity().isAnimating = false;
        }
    });

  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
    state.getActivity().isAnimating = true;
  }
}
