/*
 * Contract for a container whose effects are set by int or Animation and read back, and whose
 * touch handling can be switched off.
 */
package com.lanvelia.mymarket.commons.views.actionscontentview;

import android.view.animation.Animation;

public interface ContainerController {
	void setEffects(int effect);

	void setEffects(Animation animation);

	EffectsController.Effect[] getEffects();

	void setIgnoreTouchEvents(boolean ignoreTouchEvents);

	boolean isIgnoringTouchEvents();
}
