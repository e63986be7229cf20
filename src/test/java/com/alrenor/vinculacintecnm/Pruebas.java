package com.alrenor.vinculacintecnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Espera la alerta con ese texto. */
    public static void esperarAlerta(String texto) {
        esperar(() -> texto.equals(ultimaAlerta()));
    }
}
