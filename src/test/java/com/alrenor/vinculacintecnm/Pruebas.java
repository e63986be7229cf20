package com.alrenor.vinculacintecnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrenor.vinculacintecnm.Ventanas.Login.MainLogin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Ayudas de las pruebas: esperar respuestas de Volley y leer las alertas de Generales. */
public final class Pruebas {
    private static final ProxySelector DIRECTO = ProxySelector.getDefault();

    private Pruebas() {
    }

    /**
     * Hasta conServidor(), las peticiones cuya ruta termina en uno de esos nombres fallan como sin
     * red: van por un proxy en un puerto donde nadie escucha.
     */
    public static void sinServidor(String... nombres) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                for (String nombre : nombres) {
                    if (uri.getPath().endsWith(nombre)) {
                        return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                    }
                }
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress direccion, IOException error) {
            }
        });
    }

    public static void conServidor() {
        ProxySelector.setDefault(DIRECTO);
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
        String respuesta = publicar("https://api.example/Vinculacion_TECNM/Cuentas/registro.php",
                "email", email, "password", password, "idtec", idtec);
        if (!respuesta.contains("SI")) {
            throw new AssertionError("No se creó la cuenta: " + respuesta);
        }
    }

    /** Lo que el servidor de prueba dice de una encuesta de la cuenta: "Faltante" o "Enviada". */
    public static String estadoEncuesta(String consulta, String email) throws Exception {
        return new JSONObject(publicar("https://servidor.example/Vinculacion_TECNM/Alumnos/" + consulta,
                "email", email)).getString("success");
    }

    /** POST de un formulario (nombres y valores alternados) al servidor de prueba; devuelve la respuesta. */
    static String publicar(String url, String... campos) throws IOException {
        StringBuilder cuerpo = new StringBuilder();
        for (int i = 0; i < campos.length; i += 2) {
            cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=')
                    .append(URLEncoder.encode(campos[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setDoOutput(true);
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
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

    /** Crea una cuenta en ese tecnológico, inicia sesión y abre la ventana principal, como tras el login. */
    public static MainActivity sesion(String email, String idtec) throws IOException {
        registrarCuenta(email, "clave", idtec);
        Intent principal = abierta(iniciarSesion(email, "clave"));
        return Robolectric.buildActivity(MainActivity.class, principal).setup().get();
    }

    /** La pantalla que muestra nav_host_fragment. */
    public static Fragment pantalla(FragmentActivity actividad) {
        shadowOf(Looper.getMainLooper()).idle();
        return actividad.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
