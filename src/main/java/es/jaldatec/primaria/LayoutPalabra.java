/*
 * Shows a word as a row of large letter buttons with its accents removed, and adds a "SIN ACENTO"
 * button to a layout supplied by the caller. Tapping the letter that carried the accent sets
 * acierto to true and restores the accented character. Tapping "SIN ACENTO" is correct only for
 * words without an accent. Every tap, right or wrong, reports to the OnFinishListener. Only the
 * four-argument constructor builds these buttons.
 */
package es.jaldatec.primaria;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class LayoutPalabra extends LinearLayout {

	private OnFinishListener finishListener;
	
	int posicionAcento;
	int letraAux;
	int cuentatoast=0;
	/**
	 * Both strings have the same length and order, so the same index maps each accented vowel to
	 * its plain vowel.
	 */
	String vocalesAcentosString="áéíóúÁÉÍÓÚ";
	String vocalesString="aeiouAEIOU";
	String palabra;
	public boolean acierto=false;
	
	
	public LayoutPalabra(Context context) {
		super(context);
	}

	public LayoutPalabra(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LayoutPalabra(Context context, AttributeSet attrs,String palabra, LinearLayout layoutSinAcentos) {
		super(context, attrs);
		this.palabra=palabra;
		
		//Eliminar acentos
		String palabrasinacento=palabra;
		char[] arrayVocalesAcentosString=vocalesAcentosString.toCharArray();
		char[] arrayVocalesString=vocalesString.toCharArray();
		
		// Only the first accented vowel counts, and the value is -1 when there is none. Stripping
		// the accents replaces one character with one character, so this index is valid in both
		// versions of the word.
		posicionAcento = buscaAcento(palabra);
		
		//Quitar acentos
		for(int cuenta=0;cuenta<arrayVocalesAcentosString.length;cuenta++){
			palabrasinacento=palabrasinacento.replace(arrayVocalesAcentosString[cuenta], arrayVocalesString[cuenta]);
		}
		
		//Montar botones con palabra
		for(int i = 0; i < palabrasinacento.length(); i++) {
			letraAux = i;
			//Crear y configurar botón
			final MyButton miBoton = new MyButton(context);
			miBoton.setCustomFont(context, "Cursivestandard2.ttf");
			miBoton.setText(palabrasinacento.substring(i,i+1));
			miBoton.setTextColor(Color.WHITE);
			miBoton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			miBoton.setPadding(0, 2, 0, 2);
			miBoton.setBackgroundColor(Color.TRANSPARENT);
	        LayoutParams param = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1);
			param.weight=1;
			miBoton.setLayoutParams(param);
			this.addView(miBoton);
			
			//Ponemos listener al boton
			miBoton.setOnClickListener(new OnClickListener(){
				// The click listener copies letraAux when it is created, so each button keeps its
				// own position even though letraAux changes on every pass of the loop.
				int posletra=letraAux;
				
				@Override
				public void onClick(View boton) {
					if(posletra==posicionAcento){
						miBoton.setText(palabra.substring(posletra,posletra+1));
						acierto=true;
					}else{
						acierto=false;
					}
					finalizaObjeto();
				}
			});	
		}
		//Palabra sin acentos
		final MyButton miBoton = new MyButton(context);
		miBoton.setTextColor(Color.WHITE);
		miBoton.setCustomFont(context, "comic.ttf");
		miBoton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		miBoton.setPadding(2, 2, 2, 2);
		miBoton.setBackgroundColor(Color.TRANSPARENT);
		miBoton.setText("SIN ACENTO");
		miBoton.setBackgroundResource(R.drawable.bordeblanco);
		LayoutParams param = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT, 1);
		param.weight=1;
		miBoton.setLayoutParams(param);
		layoutSinAcentos.addView(miBoton);
		
		//Ponemos listener al boton
		miBoton.setOnClickListener(new OnClickListener(){
			// A value of -1 matches posicionAcento only when buscaAcento found no accented vowel.
			int posletra=-1; 
			@Override
			public void onClick(View boton) {
				if(posletra==posicionAcento){
					acierto=true;
				}else{
					acierto=false;
				}
				finalizaObjeto();
			}
		});
	}
	
	public void setOnFinishListener(OnFinishListener l){
		finishListener = l;
	}
	
	private void finalizaObjeto(){
		if(finishListener != null){
			finishListener.OnTerminate();
		}
	}
	
	/**
	 * Returns the index of the first character that appears in vocalesAcentosString, or -1 if
	 * there is none.
	 */
	public int buscaAcento(String palabra){
		for(int i=0;i<(palabra).length();i++){
			if(vocalesAcentosString.indexOf(palabra.substring(i, i+1))!=-1){
				return i;
			}
		}
		return -1;
	}
	

}
