/*
 * Robolectric tests for the unit conversion game. `respuesta` recomputes the expected answer with
 * `BigDecimal` from the three question texts and the activity's length table. `responde` types a
 * value and presses the answer button. Tests check the hit counter, the stored record, the miss
 * screen and that empty or non-numeric input is ignored. `juego` must be set by `empieza` before
 * any other helper runs.
 */
package es.jaldatec.primaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversionUnidadesActivityTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ConversionUnidadesActivity juego;

	String texto(int id) {
		return ((TextView) juego.findViewById(id)).getText().toString();
	}

	//las pruebas usan las unidades por defecto, las de longitud
	BigDecimal valorUnidad(String unidad) {
		return new BigDecimal(juego.arrayLong[1][juego.findpos(juego.arrayLong, unidad)]);
	}

	//la respuesta correcta a la pregunta de la pantalla
	BigDecimal respuesta() {
		// The screen uses a comma as the decimal separator, which `BigDecimal` does not accept, so
		// it is turned into a dot.
		BigDecimal cantidad = new BigDecimal(texto(R.id.textView1).replace(",", "."));
		// quantity × from-factor ÷ to-factor. With factors 1000 and 1, a quantity of 2,5 gives
		// 2500. DECIMAL128 keeps 34 digits, so a division that never ends, such as by 3, rounds
		// instead of throwing.
		return cantidad.multiply(valorUnidad(texto(R.id.textView2)))
				.divide(valorUnidad(texto(R.id.textView3)), MathContext.DECIMAL128);
	}

	void responde(String valor) {
		((EditText) juego.findViewById(R.id.editText1)).setText(valor);
		juego.findViewById(R.id.button1).performClick();
	}

	void empieza() {
		juego = Robolectric.buildActivity(ConversionUnidadesActivity.class).setup().get();
	}

	@Test
	public void aciertosCuentanYGuardanElRecord() {
		empieza();
		for (int aciertos = 1; aciertos <= 2; aciertos++) {
			// `stripTrailingZeros` can give exponent form, for example 2.5E+3 for 2500.
			// `toPlainString` writes "2500", and the dot goes back to a comma.
			responde(respuesta().stripTrailingZeros().toPlainString().replace(".", ","));
			assertEquals("Aciertos: " + aciertos, texto(R.id.textView8));
			// The answer field must be cleared after every hit.
			assertEquals("", texto(R.id.editText1));
		}
		assertEquals(2, prefs.getInt("contadorunidades", 0));
		assertEquals(2, prefs.getInt("contadorunidadesmaximo", 0));
		assertEquals("Record local: 2", texto(R.id.textView9));
	}

	@Test
	public void aciertoGrandeDeToneladasAMiligramos() {
		// The preferences are set before the activity is built, so the game only uses mass units.
		prefs.edit().putBoolean("activarLong", false).putBoolean("activarMasa", true).commit();
		empieza();
		// Overwriting the units and the quantity after start makes the question fixed. 536,235345
		// t × 10^9 = 536235345000 mg, a 12-digit answer.
		juego.iUdsfrom = juego.findpos(juego.arrayMasa, "t");
		juego.iUdsto = juego.findpos(juego.arrayMasa, "mg");
		((TextView) juego.findViewById(R.id.textView1)).setText("536,235345");
		responde("536235345000");
		assertEquals("Aciertos: 1", texto(R.id.textView8));
		assertEquals(View.GONE, juego.findViewById(R.id.textView6).getVisibility());
	}

	@Test
	public void unFalloMuestraElValorCorrectoYTermina() {
		prefs.edit().putInt("contadorunidades", 3).putInt("contadorunidadesmaximo", 5).commit();
		empieza();
		BigDecimal correcta = respuesta();
		String unidad = texto(R.id.textView3);
		// Adding one makes the answer certainly wrong.
		responde(correcta.add(BigDecimal.ONE).toPlainString().replace(".", ","));

		assertEquals(View.VISIBLE, juego.findViewById(R.id.textView6).getVisibility());
		double mostrada = Double.parseDouble(texto(R.id.textView6).replace(",", "."));
		// The tolerance is relative 1e-9 plus absolute 1e-9, so rounding in the displayed value
		// still passes.
		assertEquals(correcta.doubleValue(), mostrada, correcta.doubleValue() * 1e-9 + 1e-9);
		assertEquals(unidad, texto(R.id.textView7));
		assertEquals(View.VISIBLE, juego.findViewById(R.id.buttonFinal).getVisibility());
		assertEquals(View.GONE, juego.findViewById(R.id.button1).getVisibility());
		assertEquals(0, prefs.getInt("contadorunidades", -1));
		// The maximum stays 5 because the lost streak of 3 never beat it.
		assertEquals(5, prefs.getInt("contadorunidadesmaximo", 0));

		juego.findViewById(R.id.buttonFinal).performClick();
		assertTrue(juego.isFinishing());
	}

	@Test
	public void respuestaVaciaONoNumericaNoCuenta() {
		empieza();
		// The three question texts are joined to check later that the question did not change.
		String pregunta = texto(R.id.textView1) + texto(R.id.textView2) + texto(R.id.textView3);
		responde("dos");
		assertEquals("", texto(R.id.editText1));
		responde("");
		assertEquals("Aciertos: 0", texto(R.id.textView8));
		assertEquals(pregunta, texto(R.id.textView1) + texto(R.id.textView2) + texto(R.id.textView3));
		assertEquals(View.GONE, juego.findViewById(R.id.textView6).getVisibility());
		// The counter key was never written, not even as 0.
		assertFalse(prefs.contains("contadorunidades"));
	}
}
