/*
 * TextView whose typeface stays the default until setCustomFont replaces it with a font file
 * loaded from the app's assets.
 */
package es.jaldatec.primaria;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	/**
	 * Inflating this view from an XML layout uses this two-argument constructor.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//Pone la fuente indicada, cargada desde assets
	public void setCustomFont(Context context, String fuente) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), fuente));
	}
}
