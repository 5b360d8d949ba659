/*
 * Robolectric tests reached from the main menu's options. `menuConUsuario` stores a user before
 * building the menu, so no user dialog gets in the way. `pulsaConversion` presses the conversion
 * button and returns the intent the menu started. One test checks that help loads the bundled HTML
 * asset. The other toggles unit types in the options list and checks which screen the conversion
 * button opens and which units the game asks.
 */
package es.jaldatec.primaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpcionesAyudaTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	PrimariaActivity menuConUsuario() {
		prefs.edit().putString("usuarioprimaria", "Ana").commit();
		return Robolectric.buildActivity(PrimariaActivity.class).setup().get();
	}

	Intent pulsaConversion(PrimariaActivity menu) {
		menu.findViewById(R.id.buttonConversionUnidades).performClick();
		// Idling the looper runs any posted toast or start before the intent is read.
		// `getNextStartedActivity` removes the intent it returns, so each call sees a new one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void laAyudaCargaAyudaHtmlDeLosAssets() throws Exception {
		PrimariaActivity menu = menuConUsuario();
		shadowOf(menu).clickMenuItem(R.id.opsHelp);
		// Builds the help screen from the intent the menu item started, as Android would.
		Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		WebView web = ayuda.findViewById(R.id.webViewHelp);
		assertEquals("file:///android_asset/ayuda.html", shadowOf(web).getLastLoadedUrl());
		// Reading the asset itself checks that the file behind the URL exists and has the expected
		// text.
		String html = new String(ayuda.getAssets().open("ayuda.html").readAllBytes(), UTF_8);
		assertTrue(html.contains("SIN ACENTO"));
	}

	@Test
	public void lasCasillasEscribenLasUnidadesQueSePreguntan() {
		PrimariaActivity menu = menuConUsuario();
		shadowOf(menu).clickMenuItem(R.id.opsUnidades);
		Intent intento = shadowOf(menu).getNextStartedActivity();
		OpcionesUnidades opciones = Robolectric.buildActivity(OpcionesUnidades.class, intento).setup().get();
		ListView lista = opciones.getListView();

		//sin ningun tipo de unidades el juego no empieza y se vuelve a opciones
		lista.performItemClick(null, 0, 0);
		// The `true` defaults mean each key must actually be stored as `false` to pass.
		assertFalse(prefs.getBoolean("activarLong", true));
		assertFalse(prefs.getBoolean("activarVol", true));
		assertFalse(prefs.getBoolean("activarMasa", true));
		Intent siguiente = pulsaConversion(menu);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debes seleccionar al menos un tipo de unidades"));
		// With no unit type enabled, the conversion button sends the player back to the unit
		// options.
		assertEquals(OpcionesUnidades.class.getName(), siguiente.getComponent().getClassName());

		//solo masa: el juego pregunta unidades de masa
		lista.performItemClick(null, 2, 2);
		assertTrue(prefs.getBoolean("activarMasa", false));
		siguiente = pulsaConversion(menu);
		assertEquals(ConversionUnidadesActivity.class.getName(), siguiente.getComponent().getClassName());
		ConversionUnidadesActivity juego = Robolectric.buildActivity(ConversionUnidadesActivity.class, siguiente).setup().get();
		String desde = ((TextView) juego.findViewById(R.id.textView2)).getText().toString();
		String hasta = ((TextView) juego.findViewById(R.id.textView3)).getText().toString();
		// Both units on screen must be names from row 0 of the mass array.
		assertTrue(Arrays.asList(juego.arrayMasa[0]).containsAll(Arrays.asList(desde, hasta)));
	}
}
