// Sustituto del SDK antiguo de anuncios de AdMob: una vista vacia, sin anuncios ni red.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Activity actividad, AdSize tamano, String idAnuncio) {
		super(actividad);
	}

	public void loadAd(AdRequest peticion) {
	}
}
