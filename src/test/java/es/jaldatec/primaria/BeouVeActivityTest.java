/*
 * Robolectric tests for the b-or-v game. `empieza` builds the activity into `juego`, and
 * `siguienteLetra` waits one virtual second for the word. It checks that the screen shows
 * `palabraPregunta` with exactly one letter replaced by an underscore and returns that letter.
 * Tests then tap the B or V button and check the text, the colour, the button state and the streak
 * preferences.
 */
package es.jaldatec.primaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeouVeActivityTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	BeouVeActivity juego;

	TextView palabra() {
		return (TextView) juego.findViewById(R.id.textViewPalabraBV);
	}

	//arranca el juego, espera la palabra y devuelve la letra que falta
	char empieza() {
		juego = Robolectric.buildActivity(BeouVeActivity.class).setup().get();
		return siguienteLetra();
	}

	char siguienteLetra() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String pantalla = palabra().getText().toString();
		// If no underscore is shown, `hueco` is -1 and the `substring` calls below throw.
		int hueco = pantalla.indexOf('_');
		assertEquals(juego.palabraPregunta.length(), pantalla.length());
		assertEquals(juego.palabraPregunta.substring(0, hueco) + "_" + juego.palabraPregunta.substring(hueco + 1), pantalla);
		// Example: if `palabraPregunta` is "Vaca" and the screen shows "_aca", `hueco` is 0 and
		// the method returns 'v'.
		return Character.toLowerCase(juego.palabraPregunta.charAt(hueco));
	}

	@Test
	public void laLetraCorrectaEsAcierto() {
		char letra = empieza();
		juego.findViewById(letra == 'b' ? R.id.buttonB : R.id.buttonV).performClick();
		assertEquals(juego.palabraPregunta, palabra().getText().toString());
		assertEquals("Aciertos: 1", ((TextView) juego.findViewById(R.id.textViewContadorBeouve)).getText().toString());
		assertEquals(1, prefs.getInt("contadorbeouve", 0));
		// Preferences start empty, so the first hit also sets the stored maximum to 1.
		assertEquals(1, prefs.getInt("contadorbeouvemaximo", 0));
		siguienteLetra();
	}

	@Test
	public void laLetraEquivocadaTermina() {
		prefs.edit().putInt("contadorbeouve", 2).commit();
		char letra = empieza();
		// The opposite button of the missing letter is always a wrong answer.
		juego.findViewById(letra == 'b' ? R.id.buttonV : R.id.buttonB).performClick();
		assertEquals(juego.palabraPregunta, palabra().getText().toString());
		// After a miss the full word is shown in red and both letter buttons stop responding.
		assertEquals(Color.RED, palabra().getCurrentTextColor());
		assertFalse(juego.findViewById(R.id.buttonB).isClickable());
		assertFalse(juego.findViewById(R.id.buttonV).isClickable());
		assertEquals(View.VISIBLE, juego.findViewById(R.id.buttonFinalBV).getVisibility());
		assertEquals(0, prefs.getInt("contadorbeouve", -1));
		juego.findViewById(R.id.buttonFinalBV).performClick();
		assertTrue(juego.isFinishing());
	}

	@Test
	public void laUltimaPalabraTambienSale() {
		SQLiteDatabase db = new MyAcentosHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Deletes every row but the highest `_id`, so the only word the game can ask for is the
		// last row.
		db.execSQL("delete from tabla_palabras_bv where _id < (select max(_id) from tabla_palabras_bv)");
		Cursor cursor = db.rawQuery("select palabra from tabla_palabras_bv", null);
		cursor.moveToFirst();
		String ultima = cursor.getString(0);
		cursor.close();
		db.close();
		empieza();
		assertEquals(ultima, juego.palabraPregunta);
	}
}
