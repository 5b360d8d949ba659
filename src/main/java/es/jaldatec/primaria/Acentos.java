/*
 * Runs an accent-spelling drill that shows one random word after another from the local table
 * tabla_palabras. A 1.5 s timer builds a LayoutPalabra for the word and waits for its finish
 * callback. A correct answer raises the streak, updates the record, saves both to default shared
 * preferences and restarts the timer. A wrong answer shows the word in red, adds an OK button that
 * closes the activity, hands the streak to a MyRunnable thread and resets the streak to zero. Both
 * counters are reloaded from preferences in onCreate, so they carry over between launches.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Acentos extends Activity {
	int letraAux, letraElegida,posicionAcento;
	int j = 0;
	/**
	 * Current streak of consecutive correct words, stored under "contadoracentos".
	 */
	int contador = 0;
	/**
	 * Best streak reached, stored under "contadoracentosmaximo"; it is also the progress bar's
	 * maximum.
	 */
	int contadormaximo = 0;
	Context contexto = this;
	/**
	 * Created in onCreate and handed to MyRunnable in procesaError.
	 */
	Handler miHandler;

	SharedPreferences myPrefs;
	SharedPreferences.Editor editor; 

	/**
	 * Kept as a field so the finish listener created inside onFinish can cancel and restart it.
	 */
	CountDownTimer temporizador;
	
	 /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acentos);
		
		final MyAcentosHelper MydbHelper = new MyAcentosHelper(this);		
		
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout rl = (LinearLayout)findViewById(R.id.ad_viewLayoutAcentos);
		rl.addView(adView);
		adView.loadAd(new AdRequest());

		miHandler = new Handler();
		
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = myPrefs.edit();
		contador = myPrefs.getInt("contadoracentos", 0);
		contadormaximo = myPrefs.getInt("contadoracentosmaximo", 0);
		
		final LinearLayout layoutAcentos = (LinearLayout) findViewById(R.id.linearLayoutAcentos);
		final LinearLayout layoutSinAcentos = (LinearLayout) findViewById(R.id.linearLayoutSinacento);
		final TextView view = (TextView) findViewById(R.id.textViewContador);
		final LinearLayout layoutPizarra = (LinearLayout) findViewById(R.id.linearLayoutPizarra);
		final TextView textoContador = (TextView) findViewById(R.id.textViewContadorAcentos);
		final TextView textoContadorMax = (TextView) findViewById(R.id.textViewContadorMaxAcentos);
		final ImageView imagenSmiley = (ImageView) findViewById(R.id.imageViewSmileyAcentos);
		final ProgressBar seekContador = (ProgressBar) findViewById(R.id.progressBarAcentos);
		
		// With the record as maximum, the bar shows the streak as a fraction of the record, e.g.
		// streak 3 of record 6 fills half.
		seekContador.setMax(contadormaximo);
		seekContador.setProgress(contador);
		
		seekContador.setProgress(contador);
		textoContador.setText("Aciertos: " + String.valueOf(contador));
		textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
		
		// One database handle is opened here and shared by every timer round; it is closed only in
		// the wrong-answer branch.
		final SQLiteDatabase db = MydbHelper.getWritableDatabase();

		// Ticks are ignored; only onFinish, after 1500 ms, loads the next word, so the previous
		// result stays visible that long.
		temporizador = new CountDownTimer(1500, 200){
			public void onTick(long millisUntilFinished) {
		}
			public void onFinish() {
				// Both containers are emptied first so the new word never sits next to the
				// previous one.
				layoutAcentos.removeAllViews();
				layoutPizarra.setBackgroundResource(R.drawable.blackboard); 
				layoutSinAcentos.removeAllViews();
				final String palabraactual = nuevaPalabraAleatoria(db);
				// The word view is placed in layoutAcentos and also receives layoutSinAcentos; its
				// acierto flag is read once OnTerminate fires.
				final LayoutPalabra mylayoutPalabra = new LayoutPalabra(getApplicationContext(),null,palabraactual,layoutSinAcentos);
				layoutAcentos.addView(mylayoutPalabra);
				imagenSmiley.setImageResource(R.drawable.smileyindif);
				mylayoutPalabra.setOnFinishListener(new OnFinishListener(){

					public void OnTerminate() {
							// Cancelling first means a restart below always begins a fresh 1500 ms
							// countdown.
							temporizador.cancel();
							// Solo si hay acierto, se vuelve a iniciar temporizador.
							if (mylayoutPalabra.acierto) {
								temporizador.start();
							
								contador++;
								// Example: record 5, streak goes from 5 to 6, so the record
								// becomes 6; the record key is written only when exceeded and is
								// saved by the commit at the end of this branch.
								if (contador > contadormaximo) {
									contadormaximo = contador;
									editor.putInt("contadoracentosmaximo", contadormaximo);
								}
								seekContador.setMax(contadormaximo);
								seekContador.setProgress(contador);
								textoContador.setText("Aciertos: " + String.valueOf(contador));
								textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
								editor.putInt("contadoracentos", contador);
								editor.commit();
								imagenSmiley.setImageResource(R.drawable.smileyyes);
							}
							else {
								 // The drill area is replaced by the correct spelling in red, and
								 // the timer is not restarted, so the round ends here.
								 layoutAcentos.removeAllViews();
								 layoutSinAcentos.removeAllViews();
								 
								 MyTextView palabracorrecta = new MyTextView(getApplicationContext());
								 palabracorrecta.setText(palabraactual);
								 palabracorrecta.setCustomFont(getApplicationContext(),"Cursivestandard2.ttf");
								 palabracorrecta.setTextSize(getResources().getDimension(R.dimen.textSize40dp));
								 palabracorrecta.setTextColor(Color.RED);
								 layoutAcentos.addView(palabracorrecta);
								 colocaBotonOK(layoutSinAcentos,contexto);
								 imagenSmiley.setImageResource(R.drawable.smileyno);
								 // Must run before the reset below because procesaError reads
								 // contador; a streak of 7 is submitted, then set to 0.
								 procesaError(db);
								 
								 contador = 0;
								 editor.putInt("contadoracentos", contador);
								 editor.commit();
								 db.close();
							}
					}
				});
			}
		};
		temporizador.start();
    }
	
	/**
	 * Reads max(_id) from tabla_palabras, then tries random ids between 1 and that maximum until
	 * one matches a row with a non-empty word. Missing ids just cause another try. Returns an
	 * empty string when the max query yields no rows.
	 */
	private String nuevaPalabraAleatoria(SQLiteDatabase db){
		String consulta_maxpalabra = "select max(_id) as maximo from tabla_palabras;";
		String palabraencontrada = "";
		int maximovalorfilas;
		String aleatorio;
		boolean filaencontrada = false;
		Cursor curs = db.rawQuery(consulta_maxpalabra, null);
		
		if (curs.getCount() != 0){
			curs.moveToFirst();

			maximovalorfilas = curs.getInt(curs.getColumnIndex("maximo"));

			String consulta_palabra = "";
			while (!filaencontrada) {
				// Nuevo id en cada intento, por si el anterior no existe
				aleatorio = String.valueOf ( (int) (Math.random() * maximovalorfilas) + 1 );
				consulta_palabra = "select _id, palabra from tabla_palabras where _id=" + aleatorio +";";
				// The previous cursor is closed before the variable is reassigned to the new
				// query.
				curs.close();
				curs = db.rawQuery(consulta_palabra, null);
				if (curs.getCount() > 0) {
					curs.moveToFirst();
					palabraencontrada = curs.getString(curs.getColumnIndex("palabra"));
					if (!"".equals(palabraencontrada))
						filaencontrada = true;
				}
			}
			curs.close();
			return palabraencontrada;
		}
		else {
			return "";
		}
	}; 
	 
	  /**
	   * Adds a white, transparent-backed 40sp "OK" button with weight 1 to the given layout;
	   * clicking it finishes the activity.
	   */
	  private void colocaBotonOK(LinearLayout layout,Context context){
		  
				MyButton miBoton = new MyButton(context);
				miBoton.setTextColor(Color.WHITE);
				miBoton.setCustomFont(context,"comic.ttf");		
				miBoton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				miBoton.setPadding(2,2,2,2);
				miBoton.setBackgroundColor(Color.TRANSPARENT);
				miBoton.setText("OK");
		        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		    	param.weight = 1.0f;
		        miBoton.setLayoutParams(param);
		        layout.addView(miBoton);
		      
		        miBoton.setOnClickListener(
		    	        new View.OnClickListener(){
		
		    	        	int posletra=-1;
		    	        	
		    				public void onClick(View boton) {
		    					finish();
		    				}
		    	        }
		    	    );
	  }
	  
	  /**
	   * Sends the current streak and the score name "prim_puntuacion_acentos" to MyRunnable on a
	   * new named thread, keeping that work off the UI thread.
	   */
	  public void procesaError(SQLiteDatabase db){
            MyRunnable insertaRecordRunnable = new MyRunnable(contexto,  contador, miHandler, "prim_puntuacion_acentos", (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE));
            Thread insertaRecordThread = new Thread(insertaRecordRunnable,"InsertaRecordEnBaseDatos");
            insertaRecordThread.start();
	  }
}
