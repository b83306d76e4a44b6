package vstc.BAYI.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** The fade-in the guide's picture flippers use. */
public class AlphaAnimationUtils {

	public static Animation getAlphaAnim() {
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(500);
		return anim;
	}
}
