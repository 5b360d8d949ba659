/*
 * Robolectric tests for the main menu and its user dialog. Each test builds a fresh
 * `PrimariaActivity`, and the dialog opens on first start when no user is stored. Tests type into
 * the dialog, press OK or Cancel, and check the stored `usuarioprimaria` value, the visibility of
 * the data button and whether the game buttons start an activity or show a toast.
 */
package es.jaldatec.primaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimariaActivityTest {

	/**
	 * A method instead of a field, so each call fetches the preferences of the current test's
	 * application.
	 */
	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	PrimariaActivity menu() {
		return Robolectric.buildActivity(PrimariaActivity.class).setup().get();
	}

	void escribeUsuario(PrimariaActivity actividad, String nombre) {
		((EditText) actividad.dialogUsuario.findViewById(R.id.editTextuser)).setText(nombre);
		actividad.dialogUsuario.findViewById(R.id.buttonOK).performClick();
		// Idling lets the dismissal and any posted view changes finish before the caller checks
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void primerArranquePideUsuarioYOkLoGuarda() {
		PrimariaActivity actividad = menu();
		View botonDatos = actividad.findViewById(R.id.buttonDatos);
		assertTrue(actividad.dialogUsuario.isShowing());

		// An empty name closes the dialog but leaves the data button visible, so the user can be
		// entered later.
		escribeUsuario(actividad, "");
		assertFalse(actividad.dialogUsuario.isShowing());
		assertEquals(View.VISIBLE, botonDatos.getVisibility());

		botonDatos.performClick();
		assertTrue(actividad.dialogUsuario.isShowing());
		escribeUsuario(actividad, "Lucía");
		// A non-ASCII name must be saved and read back unchanged.
		assertEquals("Lucía", prefs().getString("usuarioprimaria", ""));
		assertEquals(View.GONE, botonDatos.getVisibility());
	}

	@Test
	public void cancelarCierraSinGuardar() {
		PrimariaActivity actividad = menu();
		((EditText) actividad.dialogUsuario.findViewById(R.id.editTextuser)).setText("Pedro");
		actividad.dialogUsuario.findViewById(R.id.buttonCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(actividad.dialogUsuario.isShowing());
		// Cancel must not write the key at all, not even an empty string.
		assertFalse(prefs().contains("usuarioprimaria"));
	}

	@Test
	public void sinUsuarioLosJuegosNoEmpiezan() {
		PrimariaActivity actividad = menu();
		// Cancelling leaves the menu with no stored user.
		actividad.dialogUsuario.cancel();
		for (int boton : new int[] { R.id.buttonConversionUnidades, R.id.buttonAcentos, R.id.buttonBeouve }) {
			// Resetting before each press makes the latest toast belong to this button.
			ShadowToast.reset();
			actividad.findViewById(boton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debes seleccionar un usuario"));
			// No activity was started for any of the three game buttons.
			assertNull(shadowOf(actividad).getNextStartedActivity());
		}
	}

	@Test
	public void conUsuarioCadaBotonAbreSuJuego() {
		// Storing the user before the menu is built means the dialog never opens and the data
		// button is hidden.
		prefs().edit().putString("usuarioprimaria", "Ana").commit();
		PrimariaActivity actividad = menu();
		assertFalse(actividad.dialogUsuario.isShowing());
		assertEquals(View.GONE, actividad.findViewById(R.id.buttonDatos).getVisibility());
		int[] botones = { R.id.buttonConversionUnidades, R.id.buttonAcentos, R.id.buttonBeouve };
		Class<?>[] juegos = { ConversionUnidadesActivity.class, Acentos.class, BeouVeActivity.class };
		for (int i = 0; i < botones.length; i++) {
			actividad.findViewById(botones[i]).performClick();
			// Each call removes the intent it returns, so every loop pass reads the intent its own
			// button started.
			Intent intento = shadowOf(actividad).getNextStartedActivity();
			assertEquals(juegos[i].getName(), intento.getComponent().getClassName());
		}
	}

	@Test
	public void elMenuUsuarioReabreElDialogoConElNombreGuardado() {
		prefs().edit().putString("usuarioprimaria", "Ana").commit();
		PrimariaActivity actividad = menu();
		// `clickMenuItem` returns true only if the activity handled the item.
		assertTrue(shadowOf(actividad).clickMenuItem(R.id.usuario));
		assertTrue(actividad.dialogUsuario.isShowing());
		assertEquals("Ana", ((EditText) actividad.dialogUsuario.findViewById(R.id.editTextuser)).getText().toString());
	}
}
