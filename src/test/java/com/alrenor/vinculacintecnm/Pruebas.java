package com.alrenor.vinculacintecnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenor.vinculacintecnm.Ventanas.Login.MainLogin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Ayudas de las pruebas: esperar respuestas de Volley y leer las alertas de Generales. */
public final class Pruebas {
    private Pruebas() {
    }

    /** Deja correr el hilo principal, donde Volley entrega, hasta que se cumpla la condición. */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No se cumplió la condición a tiempo");
    }

    /** Texto de la última alerta de Generales.MensajeAlerta que sigue en pantalla, o null. */
    public static String ultimaAlerta() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            TextView mensaje = dialogos.get(i).findViewById(R.id.txtmensaje);
            if (mensaje != null && dialogos.get(i).isShowing()) {
                return mensaje.getText().toString();
            }
        }
        return null;
    }

    /** Cierra los diálogos abiertos, como quien pulsa Aceptar, para leer solo las alertas nuevas. */
    public static void cerrarAlertas() {
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            dialogo.dismiss();
        }
    }

    /** Espera la alerta con ese texto. */
    public static void esperarAlerta(String texto) {
        esperar(() -> texto.equals(ultimaAlerta()));
    }

    /** Un correo que ninguna cuenta del servidor de prueba tiene aún. */
    public static String correoNuevo() {
        return "egresado" + System.nanoTime() + "@correo.example";
    }

    /** Crea la cuenta en el servidor de prueba, como lo hace la pantalla de registro. */
    public static void registrarCuenta(String email, String password, String idtec) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection)
                new URL("http://api.example/Vinculacion_TECNM/Cuentas/registro.php").openConnection();
        conexion.setDoOutput(true);
        String cuerpo = "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&idtec=" + idtec;
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(cuerpo.getBytes(StandardCharsets.UTF_8));
        }
        String respuesta = new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!respuesta.contains("SI")) {
            throw new AssertionError("No se creó la cuenta: " + respuesta);
        }
    }

    /** Inicia sesión en MainLogin y devuelve la pantalla, tras la respuesta del servidor. */
    public static MainLogin iniciarSesion(String email, String password) {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        shadowOf(login).clearNextStartedActivities(); // la petición de permisos
        ((EditText) login.findViewById(R.id.txtcorreo)).setText(email);
        ((EditText) login.findViewById(R.id.txtpass)).setText(password);
        cerrarAlertas();
        login.findViewById(R.id.btnregistrar).performClick();
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null || ultimaAlerta() != null);
        return login;
    }

    /** La ventana que abrió el inicio de sesión, o null si no abrió ninguna. */
    public static Intent abierta(MainLogin login) {
        return shadowOf(login).peekNextStartedActivity();
    }
}
