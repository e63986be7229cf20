package com.alrenor.vinculacintecnm;

import static com.alrenor.vinculacintecnm.Pruebas.conServidor;
import static com.alrenor.vinculacintecnm.Pruebas.correoNuevo;
import static com.alrenor.vinculacintecnm.Pruebas.esperar;
import static com.alrenor.vinculacintecnm.Pruebas.pantalla;
import static com.alrenor.vinculacintecnm.Pruebas.publicar;
import static com.alrenor.vinculacintecnm.Pruebas.sesion;
import static com.alrenor.vinculacintecnm.Pruebas.sinServidor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrenor.vinculacintecnm.Ventanas.Notificaciones.MainAudio;
import com.alrenor.vinculacintecnm.Ventanas.Notificaciones.MainNotificacionesview;
import com.alrenor.vinculacintecnm.ui.notificaciones.NotificacionesFragment;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Las notificaciones del tecnológico: listas, detalle con imagen y audio, y el reproductor. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    @Before
    public void duracionDelAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(2500, 0));
    }

    /** Espera la lista con sus filas dibujadas y devuelve el texto (tipo y nivel) de cada una. */
    private static String filas(RecyclerView lista) {
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == lista.getAdapter().getItemCount());
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            texto.append(((TextView) fila.findViewById(R.id.txtnombre)).getText()).append(" / ")
                    .append(((TextView) fila.findViewById(R.id.txtnivel)).getText()).append('\n');
        }
        return texto.toString();
    }

    /** Toca la fila de la lista de notificaciones del menu y abre la ventana de detalle que pide. */
    private static MainNotificacionesview detalle(int fila) throws Exception {
        MainActivity actividad = sesion(correoNuevo(), "1");
        shadowOf(actividad).clickMenuItem(R.id.nav_notificaciones);
        RecyclerView lista = pantalla(actividad).getView().findViewById(R.id.recyclerView);
        filas(lista);
        lista.findViewHolderForAdapterPosition(fila).itemView.performClick();
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MainNotificacionesview.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainNotificacionesview.class, intent).setup().get();
    }

    private static String texto(android.app.Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    @Test
    public void homeYElMenuListanLasNotificacionesDelTecnologico() throws Exception {
        String email = correoNuevo();
        String[] enviadas = {"registro_perfil_nuevo.php", "pertinencia.php", "ubicacion.php", "desempeno.php",
                "expectativas.php", "comentarios.php"};
        Pruebas.registrarCuenta(email, "clave", "1");
        for (String encuesta : enviadas) {
            assertEquals("correcto", publicar("https://servidor.example/Vinculacion_TECNM/Alumnos/" + encuesta,
                    "email", email, "idtec", "1", "v1", "1"));
        }
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class,
                Pruebas.abierta(Pruebas.iniciarSesion(email, "clave"))).setup().get();
        String esperadas = "Evento / Licenciatura\nAviso / Todos los niveles\n";

        View home = pantalla(actividad).getView();
        assertEquals(esperadas, filas(home.findViewById(R.id.recyclerView)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnnotificaciones).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lnencuestas).getVisibility());

        shadowOf(actividad).clickMenuItem(R.id.nav_notificaciones);
        assertTrue(pantalla(actividad) instanceof NotificacionesFragment);
        assertEquals(esperadas, filas(pantalla(actividad).getView().findViewById(R.id.recyclerView)));
    }

    @Test
    public void cadaFilaAbreSuDetalle() throws Exception {
        MainNotificacionesview conTodo = detalle(0);
        assertEquals("Licenciatura", texto(conTodo, R.id.txttitulol));
        assertEquals("Te esperamos en el auditorio para la reunión anual de egresados.", texto(conTodo, R.id.txtcontenido));
        assertEquals("2026-12-18", texto(conTodo, R.id.txtfecha));
        assertEquals("Auditorio principal", texto(conTodo, R.id.txtdireccion));
        assertEquals("Evento Reunión de egresados", conTodo.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, conTodo.findViewById(R.id.lnfoto).getVisibility());
        ImageView foto = conTodo.findViewById(R.id.img_viewcamera);
        assertEquals(16, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, conTodo.findViewById(R.id.lnaudio).getVisibility());
        assertEquals("Audio de 00 : 02 ", texto(conTodo, R.id.textView6));

        foto.performClick();
        AlertDialog ampliada = (AlertDialog) ShadowDialog.getLatestDialog();
        PhotoView imagen = ampliada.findViewById(R.id.imageView);
        assertEquals(16, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());

        MainNotificacionesview soloTexto = detalle(1);
        assertEquals("Consulta las nuevas vacantes en el departamento de vinculación.", texto(soloTexto, R.id.txtcontenido));
        assertEquals(View.GONE, soloTexto.findViewById(R.id.lncontenido).getVisibility());
    }

    @Test
    public void elAudioSePausaAlPrimerToqueYVuelveASonarAlSiguiente() throws Exception {
        MainNotificacionesview vista = detalle(0);
        vista.findViewById(R.id.imgplay).performClick();
        Intent intent = shadowOf(vista).getNextStartedActivity();
        MainAudio audio = Robolectric.buildActivity(MainAudio.class, intent).setup().get();

        byte[] clip = Base64.decode(intent.getStringExtra("archivo"), Base64.DEFAULT);
        File[] escritos = audio.getCacheDir().listFiles((carpeta, nombre) -> nombre.endsWith("wav"));
        assertArrayEquals(clip, Files.readAllBytes(escritos[escritos.length - 1].toPath()));
        MediaPlayer primero = ReflectionHelpers.getField(audio, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(primero).getState());
        ImageView icono = audio.findViewById(R.id.iconos);

        icono.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(primero).getState());
        assertEquals(R.drawable.ic_play, shadowOf(icono.getDrawable()).getCreatedFromResId());

        icono.performClick();
        MediaPlayer sonando = ReflectionHelpers.getField(audio, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sonando).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(primero).getState());
        assertEquals(R.drawable.ic_pause, shadowOf(icono.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alSalirDelAudioSeLiberanElReproductorYSuReloj() throws Exception {
        MainNotificacionesview vista = detalle(0);
        vista.findViewById(R.id.imgplay).performClick();
        ActivityController<MainAudio> pantalla = Robolectric.buildActivity(MainAudio.class,
                shadowOf(vista).getNextStartedActivity()).setup();
        MediaPlayer reproductor = ReflectionHelpers.getField(pantalla.get(), "mediaPlayer");
        Timer reloj = ReflectionHelpers.getField(pantalla.get(), "timer");

        pantalla.get().onBackPressed();
        pantalla.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductor).getState());
        assertThrows(IllegalStateException.class, () -> reloj.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void siLasNotificacionesNoLleganHomeQuitaElAvisoDeCarga() throws Exception {
        sinServidor("get_notification_exa.php");
        try {
            sesion(correoNuevo(), "1");
            ProgressDialog cargando = null;
            for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
                cargando = dialogo instanceof ProgressDialog ? (ProgressDialog) dialogo : cargando;
            }
            ProgressDialog aviso = cargando;
            esperar(() -> !aviso.isShowing());
        } finally {
            conServidor();
        }
    }
}
