/*
 * Runs a B-or-V spelling drill. A 1 s timer loads a random word and a 1-based position from
 * tabla_palabras_bv, replaces that letter with an underscore, and keeps the hidden letter in
 * letraCorrecta. The B and V buttons compare the pressed letter with it in either case. A correct
 * press reveals the word, raises and saves the streak and record, and restarts the timer. A wrong
 * press reveals the word in red, submits the streak through procesaError (which also closes the
 * database), resets the streak, disables both letter buttons and shows a finish button.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BeouVeActivity extends Activity {
	/**
	 * Hidden letter of the current word; an empty string means no question is pending, and both
	 * letter buttons ignore clicks.
	 */
	String letraCorrecta = "";
	/**
	 * Full word, written back to the screen when the answer is revealed.
	 */
	String palabraPregunta = "";
	
	/**
	 * Current streak, stored under "contadorbeouve"; the record below is stored under
	 * "contadorbeouvemaximo".
	 */
	int contador = 0;
	int contadormaximo = 0;
	Context contexto = this;
	Handler miHandler;

	SharedPreferences myPrefs;
	SharedPreferences.Editor editor; 
	
	 /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beouve);
		
		//Publicidad
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout rl = (LinearLayout)findViewById(R.id.ad_viewLayoutBV);
		rl.addView(adView);
		adView.loadAd(new AdRequest());
		
		//Enlace con base de datos
		final MyAcentosHelper MydbHelper = new MyAcentosHelper(this);
		// One handle is shared by the timer rounds and procesaError, which closes it after a wrong
		// answer.
		final SQLiteDatabase db = MydbHelper.getWritableDatabase();

		miHandler = new Handler();
		
		//Recoger datos de preferencia
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = myPrefs.edit();
		contador = myPrefs.getInt("contadorbeouve", 0);
		contadormaximo = myPrefs.getInt("contadorbeouvemaximo", 0);
		
		//Asociar imagenes, textos y botones a codigos
		final TextView textoContador = (TextView) findViewById(R.id.textViewContadorBeouve);
		final TextView textoContadorMax = (TextView) findViewById(R.id.textViewContadorMaxBeouve);
		final ImageView imagenSmiley = (ImageView) findViewById(R.id.imageViewSmileyBeouve);
		final ProgressBar seekContador = (ProgressBar) findViewById(R.id.progressBarBeouve);
		final MyTextView palabraBV = (MyTextView) findViewById(R.id.textViewPalabraBV);
		final MyButton botonB = (MyButton) findViewById(R.id.buttonB);
		final MyButton botonV = (MyButton) findViewById(R.id.buttonV);
		final MyButton botonFinalBV = (MyButton) findViewById(R.id.buttonFinalBV);
		
		//Configuracion progressbar
		seekContador.setMax(contadormaximo);
		seekContador.setProgress(contador);
		
		//Configuracion contadores
		textoContador.setText("Aciertos: " + String.valueOf(contador));
		textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
		
		//Generacion de nueva palabra aleatoria
		final CountDownTimer temporizador = new CountDownTimer(1000, 1000){
			public void onTick(long millisUntilFinished) {
			}
			
			public void onFinish() {
				imagenSmiley.setImageResource(R.drawable.smileyindif);
				final String[] datosPalabra = nuevaPalabraAleatoria(db);

				palabraPregunta = datosPalabra[0]; //Guardamos palabra		
				// The position arrives as text and is parsed here; the fallback path from
				// nuevaPalabraAleatoria returns "0".
				int posicionBV = Integer.valueOf(datosPalabra[1]); //Guardamos posicion
				
				//Solo se oculta la letra si la palabra tiene posicion de B o V
				if (posicionBV != 0) {
					posicionBV--; //Ajustar valor para calcular la primera letra
					letraCorrecta = palabraPregunta.substring(posicionBV,posicionBV+1); //Rescatar B o V oculta para ser testeada
					// Example: word "abeja" with position 2 gives index 1, so letraCorrecta is "b"
					// and "a_eja" is shown.
					String palabraPantalla = palabraPregunta.substring(0,posicionBV) + "_" + palabraPregunta.substring(posicionBV+1); //Generamos cadena con caracter ocultado
					palabraBV.setText(palabraPantalla);
				}
			};
		 };
		 
		 //Boton pulsado B
		botonB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!letraCorrecta.equals("")) {
							// Accepts the letter in either case.
							if (letraCorrecta.equals("b") | letraCorrecta.equals("B")) {
								palabraBV.setText(palabraPregunta);
								imagenSmiley.setImageResource(R.drawable.smileyyes);
								contador++;
								// Cleared before the timer restarts, so a second press during the
								// one-second wait cannot score again.
								letraCorrecta = "";
								temporizador.cancel();
								temporizador.start();
								
								if (contador > contadormaximo) {
									contadormaximo = contador;
									editor.putInt("contadorbeouvemaximo", contadormaximo);
								}
								seekContador.setMax(contadormaximo);
								seekContador.setProgress(contador);
								textoContador.setText("Aciertos: " + String.valueOf(contador));
								textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
								editor.putInt("contadorbeouve", contador);
								editor.commit();
							}
							else {
								palabraBV.setText(palabraPregunta);
								palabraBV.setTextColor(Color.RED);
								imagenSmiley.setImageResource(R.drawable.smileyno);
								// Called before contador is reset so the submitted score is the
								// streak just reached.
								procesaError(db);
								
								contador = 0;
								editor.putInt("contadorbeouve", contador);
								editor.commit();
								// The letter buttons are disabled and the timer is not restarted,
								// so the round ends and only the finish button remains useful.
								botonB.setClickable(false);
								botonV.setClickable(false);
								
								botonFinalBV.setVisibility(View.VISIBLE);
							}
						}} 
		});
		
		//Boton pulsado V
		botonV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!letraCorrecta.equals("")) {
							// Same flow as the B button, accepting "v" or "V".
							if (letraCorrecta.equals("v") | letraCorrecta.equals("V")) {
								palabraBV.setText(palabraPregunta);
								imagenSmiley.setImageResource(R.drawable.smileyyes);
								contador++;
								letraCorrecta = "";
								temporizador.cancel();
								temporizador.start();
								
								if (contador > contadormaximo) {
									contadormaximo = contador;
									editor.putInt("contadorbeouvemaximo", contadormaximo);
								}
								seekContador.setMax(contadormaximo);
								seekContador.setProgress(contador);
								textoContador.setText("Aciertos: " + String.valueOf(contador));
								textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
								editor.putInt("contadorbeouve", contador);
								editor.commit();
							}
							else {
								palabraBV.setText(palabraPregunta);
								palabraBV.setTextColor(Color.RED);
								imagenSmiley.setImageResource(R.drawable.smileyno);
								procesaError(db);
								
								contador = 0;
								editor.putInt("contadorbeouve", contador);
								editor.commit();
								botonB.setClickable(false);
								botonV.setClickable(false);

								botonFinalBV.setVisibility(View.VISIBLE);
							}
						}} 
		});
		
		//Boton pulsado finalizar
		botonFinalBV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Any Throwable from finish() is caught and only printed.
				try {
					finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}}
		});
		
		//Generamos primera palabra
		temporizador.start();
    }
	
	/**
	 * Same random-id retry as a lookup by _id, but on tabla_palabras_bv, and it returns {word,
	 * position} as strings. Example: maximum 50 and Math.random() 0.1 give (int)5.0 + 1 = 6, and
	 * row 6 is queried.
	 */
	private String[] nuevaPalabraAleatoria(SQLiteDatabase db){
		String consulta_maxpalabra = "select max(_id) as maximo from tabla_palabras_bv;";
		String palabraencontrada = "";
		String posicionBV = "0";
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
				consulta_palabra = "select _id, palabra, posicion from tabla_palabras_bv where _id=" + aleatorio +";";
				curs.close();
				curs = db.rawQuery(consulta_palabra, null);
				if (curs.getCount() > 0) {
					curs.moveToFirst();
					palabraencontrada = curs.getString(curs.getColumnIndex("palabra"));
					// Read as a string and parsed by the caller in onFinish.
					posicionBV = curs.getString(curs.getColumnIndex("posicion"));
					if (!"".equals(palabraencontrada))
						filaencontrada = true;
				}
			}
			String[] retorno = {palabraencontrada,posicionBV};
			curs.close();
			return retorno;
		}
		else {
			// {"", "0"} makes the caller hide nothing, so no question becomes active.
			String[] retorno = {"","0"};
			curs.close();
			return retorno;
		}
	}
	
	public void procesaError(SQLiteDatabase db){
		// The database is closed here, before the score thread starts, so this activity instance
		// loads no further words.
		db.close();
		// Sends the streak and the score name "prim_puntuacion_beouve" to MyRunnable on a new
		// named thread, off the UI thread.
		MyRunnable insertaRecordRunnable = new MyRunnable(contexto,  contador, miHandler, "prim_puntuacion_beouve", (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE));
                Thread insertaRecordThread = new Thread(insertaRecordRunnable,"InsertaRecordEnBaseDatos");
                insertaRecordThread.start();
		
	}
}
