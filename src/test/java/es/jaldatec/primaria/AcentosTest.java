/*
 * Robolectric tests for the accent game. Each game test builds the activity with `empieza`, then
 * advances the main looper's virtual clock so the delayed word appears. It then taps a letter
 * button or the no-accent button and checks the hit counter, the saved preference and the
 * end-of-game flow. `juego` is set by `empieza`, so `siguientePalabra` and `sinAcento` only work
 * after it. One test compares both word tables against the raw resource files line by line.
 */
package es.jaldatec.primaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcentosTest {

	/**
	 * Robolectric gives each test a fresh application, so counters written through these
	 * preferences start empty in every test.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	Acentos juego;

	/**
	 * Collects the first column of every row as a string, in cursor order. A query with no rows
	 * gives an empty list.
	 */
	List<String> filas(SQLiteDatabase db, String consulta) {
		List<String> filas = new ArrayList<String>();
		Cursor cursor = db.rawQuery(consulta, null);
		while (cursor.moveToNext())
			filas.add(cursor.getString(0));
		cursor.close();
		return filas;
	}

	//arranca el juego y espera a que el temporizador ponga la palabra
	LayoutPalabra empieza() {
		juego = Robolectric.buildActivity(Acentos.class).setup().get();
		return siguientePalabra();
	}

	LayoutPalabra siguientePalabra() {
		// Advances the virtual clock by 1500 ms so delayed posts run. If the first child is not
		// yet a `LayoutPalabra`, the cast throws a ClassCastException.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return (LayoutPalabra) ((LinearLayout) juego.findViewById(R.id.linearLayoutAcentos)).getChildAt(0);
	}

	LinearLayout sinAcento() {
		return (LinearLayout) juego.findViewById(R.id.linearLayoutSinacento);
	}

	@Test
	public void laBaseDeDatosTieneLasDosListas() throws Exception {
		SQLiteDatabase db = new MyAcentosHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The relative path resolves against the working directory, so these tests must run from
		// the module root.
		assertEquals(Files.readAllLines(Paths.get("src/main/res/raw/palabrasconacentos"), UTF_8),
				filas(db, "select palabra from tabla_palabras order by _id"));
		assertEquals(Files.readAllLines(Paths.get("src/main/res/raw/palabrasbv"), UTF_8),
				filas(db, "select palabra || ',' || posicion from tabla_palabras_bv order by _id"));
		db.close();
	}

	@Test
	public void laLetraConTildeEsAcierto() {
		LayoutPalabra palabra = empieza();
		StringBuilder letras = new StringBuilder();
		for (int i = 0; i < palabra.getChildCount(); i++)
			letras.append(((Button) palabra.getChildAt(i)).getText());
		// Buttons show letters without accents. For example, NFD splits "á" into "a" plus a
		// combining mark, `\p{M}` removes the mark, and "árbol" becomes "arbol".
		assertEquals(Normalizer.normalize(palabra.palabra, Normalizer.Form.NFD).replaceAll("\\p{M}", ""), letras.toString());

		// A negative `posicionAcento` means the word has no tilde, so the right answer is the
		// first child of the no-accent layout.
		if (palabra.posicionAcento >= 0)
			palabra.getChildAt(palabra.posicionAcento).performClick();
		else
			sinAcento().getChildAt(0).performClick();
		assertEquals("Aciertos: 1", ((TextView) juego.findViewById(R.id.textViewContadorAcentos)).getText().toString());
		assertEquals(1, prefs.getInt("contadoracentos", 0));
		// After another 1500 ms a different `LayoutPalabra` object must have replaced the answered
		// one.
		assertNotSame(palabra, siguientePalabra());
	}

	@Test
	public void unFalloMuestraLaPalabraYOkTermina() {
		prefs.edit().putInt("contadoracentos", 4).commit();
		LayoutPalabra palabra = empieza();
		//con tilde en la primera letra se falla con la segunda; sin tilde, con la primera
		palabra.getChildAt(palabra.posicionAcento == 0 ? 1 : 0).performClick();

		LinearLayout layoutAcentos = (LinearLayout) juego.findViewById(R.id.linearLayoutAcentos);
		// After a miss the first child is a `MyTextView` showing the accented word instead of
		// letter buttons.
		assertEquals(palabra.palabra, ((MyTextView) layoutAcentos.getChildAt(0)).getText().toString());
		assertEquals(0, prefs.getInt("contadoracentos", -1));
		Button ok = (Button) sinAcento().getChildAt(0);
		assertEquals("OK", ok.getText().toString());
		ok.performClick();
		assertTrue(juego.isFinishing());
	}

	@Test
	public void laUltimaPalabraTambienSale() {
		SQLiteDatabase db = new MyAcentosHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Deletes every row except the one with the highest `_id`, so the only word the game can
		// show is the last row.
		db.execSQL("delete from tabla_palabras where _id < (select max(_id) from tabla_palabras)");
		String ultima = filas(db, "select palabra from tabla_palabras").get(0);
		db.close();
		assertEquals(ultima, empieza().palabra);
	}
}
