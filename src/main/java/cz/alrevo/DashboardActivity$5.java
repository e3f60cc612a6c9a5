package cz.alrevo;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

/**
 * On end it plays a 300 ms return move. isAnimating stays true until that second animation also
 * ends.
 */
final class DashboardActivity$5
  implements Animation.AnimationListener
{
  final DashboardActivity activity;
  final int startX;
  final int startY;
  final Button button;

  DashboardActivity$5(DashboardActivity activity, int startX, int startY, Button button)
  {
    this.activity = activity;
    this.startX = startX;
    this.startY = startY;
    this.button = button;
  }

  public final void onAnimationStart(Animation animation)
  {
    activity.isAnimating = true;
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationEnd(Animation animation)
  {
    // Type 0 is Animation.ABSOLUTE, so the button moves from a pixel offset of (startX, startY)
    // back to (0, 0).
    TranslateAnimation animation1 = new TranslateAnimation(0, startX, 0, 0.0F, 0, startY, 0, 0.0F);
    animation1.setInterpolator(new AccelerateInterpolator());
    animation1.setDuration(300L);
    button.startAnimation(animation1);
    // Only this inner listener clears isAnimating.
    animation1.setAnimationListener(new Animation.AnimationListener()
    {
      public final void onAnimationStart(Animation animation)
      {
      }

      public final void onAnimationRepeat(Animation animation)
      {
      }

      public final void onAnimationEnd(Animation animation)
      {
        activity.isAnimating = false;
      }
    });
  }
}
