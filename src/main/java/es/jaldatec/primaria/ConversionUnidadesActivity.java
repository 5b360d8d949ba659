/*
 * Runs a units conversion quiz: it picks a measurement table, a source and target unit and a
 * random number, and the player types the value in the target unit. The start-up code and the
 * correct-answer branch of the check button both draw a new question through seleccionaArray and
 * numeroAleatorioString. The streak counter and the local record are kept in the default shared
 * preferences. A wrong answer reveals the correct value, ends the round and hands the streak to
 * procesaError before the counter is reset.
 */
package es.jaldatec.primaria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ConversionUnidadesActivity extends Activity {
	//Array para datos de longitud
	String [][] arrayLong = {
			{"mm","cm","dm","m", "dam", "hm", "km"},
			{"1", "10", "100", "1000", "10000", "100000", "1000000"} };
	String [][] arrayVol = {
			{"ml","cl","dl","l", "dal", "hl", "kl"},
			{"1", "10", "100", "1000", "10000", "100000", "1000000"} };
	String [][] arrayMasa = {
			{"mg","cg","dg","g", "dag", "hg", "kg", "t"},
			{"1", "10", "100", "1000", "10000", "100000", "1000000", "1000000000"} };
	int cifrasEntero, cifrasDecimal;
	int iUdsfrom, iUdsto;
	int minCifrasEntero, minCifrasDecimal, contador = 0, contadormaximo = 0;;
	double valorUdsfrom, valorUdsto;
	SharedPreferences myPrefs;
	SharedPreferences.Editor editor;
	/**
	 * The Aux tables stay null for a magnitude that is disabled in the preferences, and
	 * seleccionaArray skips null tables.
	 */
	String [][] arrayDatos = null, arrayLongAux = null, arrayVolAux = null, arrayMasaAux = null;
	Handler miHandler;


	Context contexto=this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversionunidades);
		miHandler = new Handler();

		myPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		editor=myPrefs.edit();
		//leer preferencias
		contador = myPrefs.getInt("contadorunidades", 0);
		contadormaximo = myPrefs.getInt("contadorunidadesmaximo", 0);
		//opciones del menu
		boolean activarLong = myPrefs.getBoolean("activarLong", true);
		boolean activarVol = myPrefs.getBoolean("activarVol", false);
		boolean activarMasa = myPrefs.getBoolean("activarMasa", false);
		
		//Montar el array de datos
		if(activarLong){
			arrayLongAux=arrayLong;
		}
		if(activarVol){
			arrayVolAux=arrayVol;
		}
		if(activarMasa){
			arrayMasaAux=arrayMasa;
		}
		arrayDatos=seleccionaArray(arrayLongAux,arrayVolAux,arrayMasaAux);

		final TextView numUdsfrom = (TextView)findViewById(R.id.textView1);
		final TextView udsFrom = (TextView)findViewById(R.id.textView2);
		final EditText numUdsto = (EditText)findViewById(R.id.editText1);
		final TextView udsTo = (TextView)findViewById(R.id.textView3);
		final Button botonFin = (Button)findViewById(R.id.buttonFinal);
		final Button botonComprueba = (Button)findViewById(R.id.button1);
		final TextView valorCorrecto = (TextView)findViewById(R.id.textView6);
		final TextView valorCorrectoUnidades = (TextView)findViewById(R.id.textView7);
		final TextView textoContador = (TextView)findViewById(R.id.textView8);
		final TextView textoContadorMax = (TextView)findViewById(R.id.textView9);
		final ImageView imagenSmiley = (ImageView)findViewById(R.id.imageView1);
		final View layoutPrincipal = findViewById(R.id.layoutprincipal);
		final ProgressBar seekContador = (ProgressBar) findViewById(R.id.progressBar1);
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);



		//Tiempo para recuperar la imagen neutral
		final CountDownTimer temporizador = new CountDownTimer(1000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				imagenSmiley.setImageResource(R.drawable.smileyindif);
			}
		};

		seekContador.setMax(contadormaximo);
		seekContador.setProgress(contador);	

		//Proceso para coger numero de unidades
		int largoDatos=arrayDatos[0].length;
		int randomFrom = (int)(Math.random()*largoDatos);
		int randomTo = (int)(Math.random()*largoDatos);
		iUdsfrom=randomFrom;
		iUdsto=randomTo;
		if(iUdsto>iUdsfrom){
			// The ratio of the two unit sizes is a power of ten, and its string length minus one
			// gives the exponent. For mm to m that is 1000 / 1 = 1000, which is 4 characters, so
			// minCifrasEntero is 3.
			minCifrasEntero = ((Integer.valueOf(arrayDatos[1][iUdsto]) / Integer.valueOf(arrayDatos[1][iUdsfrom])) + "").length()-1;
		}
		else
			minCifrasEntero = 0;

		if(iUdsfrom>iUdsto){
			// This is the mirror case, where the target unit is smaller. For km to m it is 1000000
			// / 1000 = 1000, so minCifrasDecimal is 3.
			minCifrasDecimal = ((Integer.valueOf(arrayDatos[1][iUdsfrom]) / Integer.valueOf(arrayDatos[1][iUdsto])) + "").length()-1;
		}
		else
			minCifrasDecimal = 0;

		//Unidades extra para dar mas dificultad
		cifrasEntero = minCifrasEntero+(int)(Math.random()*3);
		cifrasDecimal = minCifrasDecimal+(int)(Math.random()*3);


		//Valores iniciales
		valorCorrecto.setVisibility(View.GONE);
		valorCorrectoUnidades.setVisibility(View.GONE);
		numUdsfrom.setText(numeroAleatorioString(cifrasEntero, cifrasDecimal));
		udsFrom.setText(arrayDatos[0][iUdsfrom]);
		udsTo.setText(arrayDatos[0][iUdsto]);	
		textoContador.setText("Aciertos: " + String.valueOf(contador));
		textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));

		botonFin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					finish();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});


		//Funcion boton comprueba
		botonComprueba.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				double valorfrom,valorto,valorcorrecto;
				//Recogemos valor a convertir y lo multiplicamos por el valor de la unidad FROM
				try{
					// The quiz shows numbers with a decimal comma, so the comma is turned into a
					// dot before parsing. Both values are then converted to the smallest unit so
					// they can be compared directly.
					valorfrom=Double.valueOf(numUdsfrom.getText().toString().replace(",","."));
					valorfrom=valorfrom * Double.valueOf(arrayDatos[1][iUdsfrom]);
				}catch(NumberFormatException e){
					e.printStackTrace();
					numUdsto.setText("");
					numUdsto.requestFocus();
					return;
				}
				//Recogemos numero introducido si no esta vacio
				if(!(numUdsto.getText().toString().equals(""))){
					try{
						valorto=Double.valueOf(numUdsto.getText().toString().replace(",","."));
						valorto=valorto*Double.valueOf(arrayDatos[1][iUdsto]);
					}catch(NumberFormatException e){
						e.printStackTrace();
						numUdsto.setText("");
						numUdsto.requestFocus();
						return;
					}
					//Compara si son iguales (margen relativo al tamanho por el redondeo) y si no lo son muestra el valor correcto
					if(Math.abs(valorfrom-valorto)<Math.max(0.00001, Math.abs(valorfrom)*1e-14)){
						//El valor introducido es correcto
						imagenSmiley.setImageResource(R.drawable.smileyyes);
						contador++;
						//Mantenemos un tiempo la imagen smiley... acierto o error
						temporizador.cancel();
						temporizador.start();
						if(contador>contadormaximo){
							contadormaximo=contador;
							// The new record is only written to storage by the commit below.
							editor.putInt("contadorunidadesmaximo", contadormaximo);
						}
						seekContador.setMax(contadormaximo);
						seekContador.setProgress(contador);
						textoContador.setText("Aciertos: " + String.valueOf(contador));
						textoContadorMax.setText("Record local: " + String.valueOf(contadormaximo));
						//Guardamos los datos de acierto y maximo anhadido
						editor.putInt("contadorunidades", contador);
						editor.commit();

						// Each new question may come from a different enabled magnitude.
						arrayDatos=seleccionaArray(arrayLongAux,arrayVolAux,arrayMasaAux);

						//generamos valores aleatorios
						iUdsfrom = (int) (Math.random() * (arrayDatos[0].length));
						iUdsto = (int) (Math.random() * (arrayDatos[0].length));

						if(iUdsto>iUdsfrom){
							minCifrasEntero = ((Integer.valueOf(arrayDatos[1][iUdsto]) / Integer.valueOf(arrayDatos[1][iUdsfrom])) + "").length()-1;
						}
						else
							minCifrasEntero = 0;

						if(iUdsfrom>iUdsto){
							minCifrasDecimal = ((Integer.valueOf(arrayDatos[1][iUdsfrom]) / Integer.valueOf(arrayDatos[1][iUdsto])) + "").length()-1;
						}
						else
							minCifrasDecimal=0;

						cifrasEntero=minCifrasEntero+(int)(Math.random()*4);
						cifrasDecimal=minCifrasDecimal+(int)(Math.random()*4);

						numUdsfrom.setText(numeroAleatorioString(cifrasEntero, cifrasDecimal));
						udsTo.setText(arrayDatos[0][iUdsto]);
						udsFrom.setText(arrayDatos[0][iUdsfrom]);
						numUdsto.setText("");
						numUdsto.requestFocus();
					}
					else{
						//El numero introducido es incorrecto..
						DecimalFormat maxDigitsFormatter = new DecimalFormat("#.###################");
						// The correct value is the source value in base units divided by the size
						// of the target unit. The formatter avoids scientific notation and keeps
						// up to 19 decimals.
						valorcorrecto=valorfrom/Double.valueOf(arrayDatos[1][iUdsto]);

						String stringValorCorrecto=maxDigitsFormatter.format(valorcorrecto);
						valorCorrecto.setText(stringValorCorrecto.replace(".",","));

						valorCorrectoUnidades.setText(arrayDatos[0][iUdsto]);
						numUdsto.setTextColor(Color.RED);
						numUdsto.setEnabled(false);
						valorCorrecto.setVisibility(View.VISIBLE);
						valorCorrectoUnidades.setVisibility(View.VISIBLE);
						valorCorrecto.setTextColor(Color.GREEN);
						valorCorrectoUnidades.setTextColor(Color.GREEN);
						imagenSmiley.setImageResource(R.drawable.smileyno);
						// This is called before the counter is reset, so MyRunnable receives the
						// streak that was reached.
						procesaError();
						contador=0;
						editor.putInt("contadorunidades", contador);
						editor.commit();
						// The round ends here: the answer field is disabled and only the finish
						// button is left.
						botonFin.setVisibility(View.VISIBLE);
						botonComprueba.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(numUdsto.getWindowToken(), 0);

					}

				}
			}
		});

		// Shows the keyboard at start so the player can type the answer straight away.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);	
		numUdsto.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Draws 0, 1 or 2 (random value below 10, divided by 3.34, gives at most 2.99) and retries
	 * until the drawn table is not null.
	 */
	public String[][] seleccionaArray(String[][] arrayLong,String[][] arrayVol,String[][] arrayMasa){
		String [][] arrayAux = null;
		int randomUnidadSeleccionada;
		do{
			randomUnidadSeleccionada=(int)(((Math.random()*10))/3.34);
			arrayAux=null;
			switch(randomUnidadSeleccionada){
			case 0:
				arrayAux=arrayLong;
				break;
			case 1:
				arrayAux=arrayVol;
				break;
			case 2:
				arrayAux=arrayMasa;
				break;
			};
		} while(arrayAux==null);
		return arrayAux;
	}

	/**
	 * One random value r in [0,1) supplies both parts. The integer part is the truncation of r
	 * times 10^posicionesEntero. The decimal part takes the next posicionesDecimal digits, with
	 * trailing zeros removed. For example, r = 0.1234 with 2 and 2 gives 12.34, so 12 and 34, and
	 * the result is "12,34".
	 */
	public String numeroAleatorioString(int posicionesEntero, int posicionesDecimal){
		int parteEntera, parteDecimal;
		double aleatorio;
		aleatorio=Math.random();
		parteEntera=(int) (aleatorio*Math.pow(10, posicionesEntero));
		parteDecimal=(int)((aleatorio*Math.pow(10, posicionesEntero)-parteEntera)*Math.pow(10,posicionesDecimal));

		int divisor=1;
		String stringparteDecimal=String.valueOf(parteDecimal);
		// Each trailing zero multiplies the divisor by 10, so 40 becomes 4. When the decimal part
		// is 0 it stays 0 and no comma is added.
		for(int i=stringparteDecimal.length()-1;i>-1 && stringparteDecimal.substring(i, i+1).equals("0");i--){
			divisor=divisor*10;
		}
		parteDecimal=parteDecimal/divisor;

		String valorRetorno=String.valueOf(parteEntera);
		if(parteDecimal>0){
			valorRetorno=valorRetorno + "," + String.valueOf(parteDecimal);
		}
		return valorRetorno;
	}

	/**
	 * Returns the index of the unit name in row 0, or -1 when it is not found.
	 */
	public int findpos(String [][]array,String unidad){
		for(int i=0;i<array[0].length;i++){
			if(array[0][i].equals(unidad))
				return i;
		}
		return -1;
	}
	
	public void procesaError(){
		// The database insert runs on a separate named thread so it does not block the UI. The
		// handler is passed along with it.
		MyRunnable insertaRecordRunnable = new MyRunnable(contexto,contador,miHandler, "prim_puntuacion_unidades", (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE));
		Thread insertaRecordThread = new Thread(insertaRecordRunnable,"InsertaRecordEnBaseDatos");
		insertaRecordThread.start();
	}
}
