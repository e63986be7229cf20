/*
 * Tests registration, login and password reset through real activities. formulario builds a
 * screen, waits for the institute list, picks one, fills the shared form ids and presses the
 * register button. Each test then waits for or reads the last alert and checks, through abierta,
 * which activity login opened. Mainrestablecerpass goes through the same helper, so it must have
 * spinneridtec, txtemail, txtpass1, txtpass2 and btnregistrar. Each test starts from an address
 * returned by correoNuevo.
 */
package com.alrenor.vinculacintecnm;

import static com.alrenor.vinculacintecnm.Pruebas.abierta;
import static com.alrenor.vinculacintecnm.Pruebas.cerrarAlertas;
import static com.alrenor.vinculacintecnm.Pruebas.correoNuevo;
import static com.alrenor.vinculacintecnm.Pruebas.esperar;
import static com.alrenor.vinculacintecnm.Pruebas.esperarAlerta;
import static com.alrenor.vinculacintecnm.Pruebas.iniciarSesion;
import static com.alrenor.vinculacintecnm.Pruebas.registrarCuenta;
import static com.alrenor.vinculacintecnm.Pruebas.ultimaAlerta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.alrenor.vinculacintecnm.Complementos.Generales.Generales;
import com.alrenor.vinculacintecnm.Ventanas.Login.MainLogin;
import com.alrenor.vinculacintecnm.Ventanas.Login.Mainnuevousuario;
import com.alrenor.vinculacintecnm.Ventanas.Login.Mainrestablecerpass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Registro, inicio de sesión y cambio de contraseña, por las pantallas y el servidor de prueba. */
@RunWith(RobolectricTestRunner.class)
public class CuentasTest {
    /**
     * Compared with the alert text exactly, so any wording change on the login screen breaks these
     * tests.
     */
    static final String INCORRECTOS = "Usuario y/o Contraseña incorrectos, por favor verifique";

    /** Abre la pantalla, espera la lista de tecnológicos, elige uno y llena el formulario. */
    private static <T extends Activity> T formulario(Class<T> pantalla, int tecnologico, String email, String pass1, String pass2) {
        // setup() runs the screen through create, start and resume, which starts the list request;
        // the response arrives later, hence the polling.
        T actividad = Robolectric.buildActivity(pantalla).setup().get();
        Spinner tecnologicos = actividad.findViewById(R.id.spinneridtec);
        esperar(() -> tecnologicos.getAdapter() != null);
        // Also checks the server's order, since index 0 must be this institute.
        assertEquals("Instituto Tecnológico de Morelia", tecnologicos.getAdapter().getItem(0));
        tecnologicos.setSelection(tecnologico);
        // Idling the main looper delivers onItemSelected, so idtec holds the chosen institute's id
        // before the click.
        shadowOf(actividad.getMainLooper()).idle();
        ((EditText) actividad.findViewById(R.id.txtemail)).setText(email);
        ((EditText) actividad.findViewById(R.id.txtpass1)).setText(pass1);
        ((EditText) actividad.findViewById(R.id.txtpass2)).setText(pass2);
        cerrarAlertas();
        actividad.findViewById(R.id.btnregistrar).performClick();
        return actividad;
    }

    /** Si el servidor tiene una cuenta con ese correo en el tecnológico 2 (en otro, o sin cuenta, no). */
    private static boolean existeCuenta(String email) {
        // "x" and "x" pass local validation, so the click reaches revisarprevio. When the address
        // is unknown, the screen goes on to register it with password x, so this check creates the
        // account.
        formulario(Mainnuevousuario.class, 1, email, "x", "x");
        esperar(() -> ultimaAlerta() != null);
        // Any other first alert, including a registration result, counts as "no account".
        return ultimaAlerta().startsWith("El correo electrónico ya se encuentra registrado");
    }

    @Test
    public void elRegistroCreaLaCuentaYNoLaRepite() {
        String email = correoNuevo();
        formulario(Mainnuevousuario.class, 1, email, "clave1", "clave1");
        esperarAlerta("Registro completo, por favor inicia sesión para activar la cuenta");

        // Same address and institute as before, so the earlier check must now answer No_registrar.
        formulario(Mainnuevousuario.class, 1, email, "otra", "otra");
        esperarAlerta("El correo electrónico ya se encuentra registrado, por favor inicia sesión");

        MainLogin login = iniciarSesion(email, "clave1");
        assertEquals(MainActivity.class.getName(), abierta(login).getComponent().getClassName());
    }

    @Test
    public void elRegistroRechazaContrasenasDistintasYCorreoMalFormado() {
        String email = correoNuevo();
        formulario(Mainnuevousuario.class, 1, email, "clave1", "clave2");
        // Read without waiting because validarpass raises its alert synchronously inside the
        // click, before any request.
        assertEquals("No coinciden las contraseñas", ultimaAlerta());

        formulario(Mainnuevousuario.class, 1, "sin-arroba", "clave1", "clave1");
        assertEquals("Formato de correo inválido, por favor revisa la información", ultimaAlerta());

        // Proves that neither rejected attempt reached the server.
        assertEquals(false, existeCuenta(email));
    }

    @Test
    public void iniciarSesionGuardaLaSesionYAbreLaVentanaPrincipal() throws Exception {
        String email = correoNuevo();
        registrarCuenta(email, "secreta", "3");

        MainLogin login = iniciarSesion(email, "secreta");

        assertEquals(MainActivity.class.getName(), abierta(login).getComponent().getClassName());
        assertEquals(email, Generales.getemail(login));
        // The institute id given at registration is what the session stores.
        assertEquals("3", Generales.getidtec(login));
    }

    @Test
    public void unaContrasenaIncorrectaNoInicia() throws Exception {
        String email = correoNuevo();
        registrarCuenta(email, "secreta", "3");

        MainLogin login = iniciarSesion(email, "equivocada");

        assertEquals(INCORRECTOS, ultimaAlerta());
        assertNull(abierta(login));
    }

    @Test
    public void sinConexionNoSeIntentaIniciar() {
        ConnectivityManager conexiones = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected before the login screen starts.
        for (int tipo : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(conexiones).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        MainLogin login = iniciarSesion("alguien@correo.example", "secreta");

        // Must match the login screen's text character for character, including its double space.
        assertEquals("Es necesario ingresar contar con una conexión a internet para  ingresar al sistema.", ultimaAlerta());
        assertNull(abierta(login));
    }

    @Test
    public void restablecerCambiaLaContrasena() throws Exception {
        String email = correoNuevo();
        registrarCuenta(email, "vieja", "1");

        // Index 0 succeeds here, while index 2 in the next test is rejected for an account
        // registered the same way.
        formulario(Mainrestablecerpass.class, 0, email, "nueva", "nueva");
        esperarAlerta("Actualización completa, por favor inicia sesión para activar la cuenta");

        assertEquals(MainActivity.class.getName(), abierta(iniciarSesion(email, "nueva")).getComponent().getClassName());
        // After the reset the old password must fail with the generic message and open nothing.
        MainLogin conLaVieja = iniciarSesion(email, "vieja");
        assertEquals(INCORRECTOS, ultimaAlerta());
        assertNull(abierta(conLaVieja));
    }

    @Test
    public void restablecerRechazaUnCorreoDeOtroTecnologico() throws Exception {
        String email = correoNuevo();
        registrarCuenta(email, "vieja", "1");

        formulario(Mainrestablecerpass.class, 2, email, "nueva", "nueva");

        esperarAlerta("Correo electrónico no encontrado o no pertenece a su tecnológico, por favor intente de nuevo");
    }
}
