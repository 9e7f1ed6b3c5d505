/*
 * Subtype of View.OnClickListener that adds no methods of its own.
 */
package com.q360.fastconnect.model.soundbird;

import android.view.View;

public interface SoundBirdClickListener extends View.OnClickListener {
}
