/*
 * Button whose typeface stays the default until setCustomFont replaces it with a font file loaded
 * from the app's assets.
 */
package es.jaldatec.primaria;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//Pone la fuente indicada, cargada desde assets
	public void setCustomFont(Context context, String fuente) {
		// The font path is relative to the app's assets folder, and a new Typeface is created on
		// every call.
		setTypeface(Typeface.createFromAsset(context.getAssets(), fuente));
	}
}
