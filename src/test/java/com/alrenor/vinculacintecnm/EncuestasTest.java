/*
 * Drives each of the six surveys from Home. sesion logs in a fresh address, esperarBotones waits
 * until Home shows the expected number of survey buttons, and abrir opens a survey and waits for
 * its fragment. responder fills every Spinner and EditText found by walking the view tree, and
 * enviar presses send. estadoEncuesta asks the server whether the survey is "Faltante" or
 * "Enviada" for that address. recorrer chains the checks that each survey test needs: an
 * incomplete send is blocked, a complete one is saved, and Home then hides the button and reports
 * a repeat.
 */
package com.alrenor.vinculacintecnm;

import static com.alrenor.vinculacintecnm.Pruebas.cerrarAlertas;
import static com.alrenor.vinculacintecnm.Pruebas.conServidor;
import static com.alrenor.vinculacintecnm.Pruebas.correoNuevo;
import static com.alrenor.vinculacintecnm.Pruebas.esperar;
import static com.alrenor.vinculacintecnm.Pruebas.esperarAlerta;
import static com.alrenor.vinculacintecnm.Pruebas.estadoEncuesta;
import static com.alrenor.vinculacintecnm.Pruebas.pantalla;
import static com.alrenor.vinculacintecnm.Pruebas.sesion;
import static com.alrenor.vinculacintecnm.Pruebas.sinServidor;
import static com.alrenor.vinculacintecnm.Pruebas.ultimaAlerta;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;

import com.alrenor.vinculacintecnm.ui.comentarios.ComentariosFragment;
import com.alrenor.vinculacintecnm.ui.gallery.GalleryFragment;
import com.alrenor.vinculacintecnm.ui.perfil.Fragment_perfil;
import com.alrenor.vinculacintecnm.ui.pertinencia.Fragment_pertinencia;
import com.alrenor.vinculacintecnm.ui.tools.ToolsFragment;
import com.alrenor.vinculacintecnm.ui.ubicacion_laboral.Fragment_ubicacion_laboral;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HomeFragment ofrece las encuestas pendientes y cada una se envía al servidor de prueba. */
@RunWith(RobolectricTestRunner.class)
public class EncuestasTest {
    /**
     * Order matters: the class arrays in the tests pair with these ids by index.
     */
    static final int[] BOTONES = {R.id.btnperfil, R.id.btnpertinencia, R.id.btnubicacion,
            R.id.btndesempeno, R.id.btnexpectativas, R.id.btncomentarios};
    /**
     * Shared by four surveys; the profile and comments surveys use their own texts.
     */
    static final String TODAS = "Para continuar con el proceso, es necesario responder todas las preguntas.";
    /**
     * Eighteen characters, which the profile survey accepts; substring(1) leaves seventeen, which
     * it rejects.
     */
    static final String CURP = "GOMJ900101HMNRRN09";

    /** Espera a que HomeFragment muestre tantos botones de encuesta como se pidan. */
    private static void esperarBotones(MainActivity actividad, int cuantos) {
        // Fetches the current Home view on every poll and counts only VISIBLE buttons, so GONE and
        // INVISIBLE both count as hidden.
        esperar(() -> {
            View home = pantalla(actividad).getView();
            int visibles = 0;
            for (int boton : BOTONES) {
                visibles += home.findViewById(boton).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            return visibles == cuantos;
        });
    }

    /** Pulsa el botón de Home y espera la encuesta que abre. */
    private static View abrir(MainActivity actividad, int boton, Class<? extends Fragment> encuesta) {
        pantalla(actividad).getView().findViewById(boton).performClick();
        // Navigation may finish later, so the returned view is taken only once the shown fragment
        // has the expected class.
        esperar(() -> encuesta.isInstance(pantalla(actividad)));
        return pantalla(actividad).getView();
    }

    /** Las listas y campos de la encuesta, en orden. */
    private static List<View> preguntas(View vista, List<View> lista) {
        // Spinner is itself a ViewGroup, so it must be tested before the ViewGroup branch or the
        // walk would descend into its children. The walk is depth-first, so the list follows
        // layout order.
        if (vista instanceof Spinner || vista instanceof EditText) {
            lista.add(vista);
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                preguntas(((ViewGroup) vista).getChildAt(i), lista);
            }
        }
        return lista;
    }

    /** Responde todo: la última opción de cada lista y un texto en cada campo; en el perfil, CURP y correo válidos. */
    private static void responder(View encuesta, String email) {
        // Always picks the last option, which is never the placeholder when a list has more than
        // one entry; for the job survey's txtv5 there are 7 entries, so position 6 is chosen.
        for (View pregunta : preguntas(encuesta, new ArrayList<>())) {
            if (pregunta instanceof Spinner) {
                SpinnerAdapter opciones = ((Spinner) pregunta).getAdapter();
                ((Spinner) pregunta).setSelection(opciones.getCount() - 1);
            } else {
                ((EditText) pregunta).setText("Respuesta");
            }
        }
        // Only the profile survey has txtv24, and it needs a valid CURP and address there in place
        // of "Respuesta".
        if (encuesta.findViewById(R.id.txtv24) != null) {
            ((EditText) encuesta.findViewById(R.id.txtv6)).setText(CURP);
            ((EditText) encuesta.findViewById(R.id.txtv24)).setText(email);
        }
    }

    /** Cuántas opciones tiene cada lista de la encuesta, cuando todas las tienen. */
    private static List<Integer> cuantasOpciones(View encuesta) {
        List<View> preguntas = preguntas(encuesta, new ArrayList<>());
        // Some lists are filled from the server, so the counts are taken only once every spinner
        // has an adapter.
        esperar(() -> preguntas.stream().noneMatch(p -> p instanceof Spinner && ((Spinner) p).getAdapter() == null));
        List<Integer> cuantas = new ArrayList<>();
        for (View pregunta : preguntas) {
            if (pregunta instanceof Spinner) {
                cuantas.add(((Spinner) pregunta).getAdapter().getCount());
            }
        }
        return cuantas;
    }

    /**
     * Position 0 is the placeholder and empty text an unanswered field, so either undoes one
     * answer.
     */
    private static void borrar(View pregunta) {
        if (pregunta instanceof Spinner) {
            ((Spinner) pregunta).setSelection(0);
        } else {
            ((EditText) pregunta).setText("");
        }
    }

    private static void enviar(View encuesta) {
        cerrarAlertas();
        encuesta.findViewById(R.id.btnenviar).performClick();
    }

    /**
     * Todo el recorrido de una encuesta: Home la ofrece, sin una respuesta no se envía, completa se
     * guarda, y Home ya no la ofrece.
     */
    private static void recorrer(int boton, Class<? extends Fragment> clase, String consulta, int sinResponder,
                                 String faltanRespuestas, String exito) throws Exception {
        String email = correoNuevo();
        // Logs a fresh address into institute "1", so no survey starts as already sent.
        MainActivity actividad = sesion(email, "1");
        esperarBotones(actividad, 6);
        // Kept from before the survey opens; it is clicked at the end, after Home has hidden it,
        // and must still report that the survey was already sent.
        View botonEnHome = pantalla(actividad).getView().findViewById(boton);
        View encuesta = abrir(actividad, boton, clase);
        // The profile survey's careers arrive from the server, and responder would fail on a
        // spinner without an adapter.
        if (clase == Fragment_perfil.class) {
            Spinner carreras = encuesta.findViewById(R.id.txtv9);
            esperar(() -> carreras.getAdapter() != null);
        }

        responder(encuesta, email);
        // Clears exactly one answer so the send must be refused for that one missing field.
        borrar(encuesta.findViewById(sinResponder));
        enviar(encuesta);
        // Read right after the click, so every survey must refuse an incomplete send
        // synchronously.
        assertEquals(faltanRespuestas, ultimaAlerta());
        // The refused send must not have reached the server.
        assertEquals("Faltante", estadoEncuesta(consulta, email));

        // Answering again refills the cleared field.
        responder(encuesta, email);
        enviar(encuesta);
        esperarAlerta(exito);
        assertEquals("Enviada", estadoEncuesta(consulta, email));

        actividad.getSupportFragmentManager().popBackStackImmediate();
        // Back on Home, the sent survey's button is gone, leaving 5 of 6.
        esperarBotones(actividad, 5);
        assertEquals(View.GONE, pantalla(actividad).getView().findViewById(boton).getVisibility());
        cerrarAlertas();
        botonEnHome.performClick();
        esperarAlerta("Encuesta previamente enviada");
    }

    @Test
    public void homeOfreceLasSeisEncuestasYCadaBotonAbreLaSuya() throws Exception {
        MainActivity actividad = sesion(correoNuevo(), "1");
        esperarBotones(actividad, 6);
        // A fresh account has no notifications area showing.
        assertEquals(View.GONE, pantalla(actividad).getView().findViewById(R.id.lnnotificaciones).getVisibility());

        Class<?>[] encuestas = {Fragment_perfil.class, Fragment_pertinencia.class, Fragment_ubicacion_laboral.class,
                ToolsFragment.class, GalleryFragment.class, ComentariosFragment.class};
        for (int i = 0; i < BOTONES.length; i++) {
            // asSubclass fails at runtime if an entry in the array is not a Fragment.
            abrir(actividad, BOTONES[i], encuestas[i].asSubclass(Fragment.class));
            actividad.getSupportFragmentManager().popBackStackImmediate();
            esperarBotones(actividad, 6);
        }
    }

    @Test
    public void perfil() throws Exception {
        // The profile survey reports a missing address with its own message, not TODAS.
        recorrer(R.id.btnperfil, Fragment_perfil.class, "get_perfil.php", R.id.txtv24,
                "No es posible realizar el registro por favor ingresa la información requerida",
                "Encuesta realizada con éxito");
    }

    @Test
    public void pertinencia() throws Exception {
        recorrer(R.id.btnpertinencia, Fragment_pertinencia.class, "get_pertinencia.php", R.id.txtv6, TODAS,
                "Encuesta registrada");
    }

    @Test
    public void ubicacionLaboral() throws Exception {
        recorrer(R.id.btnubicacion, Fragment_ubicacion_laboral.class, "get_ubicacion.php", R.id.txtv5, TODAS,
                "Encuesta registrada");
    }

    @Test
    public void desempeno() throws Exception {
        recorrer(R.id.btndesempeno, ToolsFragment.class, "get_desempeno.php", R.id.txtv13, TODAS,
                "Encuesta registrada");
    }

    @Test
    public void expectativas() throws Exception {
        recorrer(R.id.btnexpectativas, GalleryFragment.class, "get_expectativas.php", R.id.txtv5, TODAS,
                "Encuesta registrada");
    }

    @Test
    public void comentarios() throws Exception {
        recorrer(R.id.btncomentarios, ComentariosFragment.class, "getcomentarios.php", R.id.txtcomentarios,
                "Para realizar este proceso es necesario ingresar un comentario", "Encuesta realizada con éxito");
    }

    @Test
    public void perfilTraeLasCarrerasDelTecnologicoYRevisaCurpYCorreo() throws Exception {
        String email = correoNuevo();
        // Institute "2" has two careers, so the list is the placeholder followed by both.
        MainActivity actividad = sesion(email, "2");
        esperarBotones(actividad, 6);
        View perfil = abrir(actividad, R.id.btnperfil, Fragment_perfil.class);
        Spinner carreras = perfil.findViewById(R.id.txtv9);
        esperar(() -> carreras.getAdapter() != null);
        List<Object> opciones = new ArrayList<>();
        for (int i = 0; i < carreras.getAdapter().getCount(); i++) {
            opciones.add(carreras.getAdapter().getItem(i));
        }
        assertEquals(List.of("Selecciona opción", "Ingeniería Química", "Ingeniería Mecatrónica"), opciones);

        String invalidos = "Ingresa una cuenta de correo electrónico o CURP válidos.";
        responder(perfil, email);
        ((EditText) perfil.findViewById(R.id.txtv6)).setText(CURP.substring(1));
        enviar(perfil);
        assertEquals(invalidos, ultimaAlerta());

        responder(perfil, email);
        ((EditText) perfil.findViewById(R.id.txtv24)).setText("egresado.correo.example");
        enviar(perfil);
        assertEquals(invalidos, ultimaAlerta());
        // Both refusals happen on the device, so the server still shows the survey as missing.
        assertEquals("Faltante", estadoEncuesta("get_perfil.php", email));

        responder(perfil, email);
        // responder selects the last career, and this replaces it with "Ingeniería Química", which
        // sits at index 1.
        carreras.setSelection(opciones.indexOf("Ingeniería Química"));
        enviar(perfil);
        esperarAlerta("Encuesta realizada con éxito");
        assertEquals("Enviada", estadoEncuesta("get_perfil.php", email));
    }

    @Test
    public void unaEncuestaQueVuelveAMostrarseNoRepiteSusOpciones() throws Exception {
        MainActivity actividad = sesion(correoNuevo(), "1");
        esperarBotones(actividad, 6);
        // The job and comments surveys are not in this check.
        int[] botones = {R.id.btnperfil, R.id.btnpertinencia, R.id.btndesempeno, R.id.btnexpectativas};
        Class<?>[] encuestas = {Fragment_perfil.class, Fragment_pertinencia.class, ToolsFragment.class, GalleryFragment.class};
        for (int i = 0; i < botones.length; i++) {
            List<Integer> antes = cuantasOpciones(abrir(actividad, botones[i], encuestas[i].asSubclass(Fragment.class)));
            Fragment encuesta = pantalla(actividad);
            // Detaching and attaching rebuilds the view through onCreateView, so the counts stay
            // equal only if each list is filled fresh rather than appended to.
            actividad.getSupportFragmentManager().beginTransaction().detach(encuesta).commitNow();
            actividad.getSupportFragmentManager().beginTransaction().attach(encuesta).commitNow();
            assertEquals(antes, cuantasOpciones(encuesta.getView()));
            actividad.getSupportFragmentManager().popBackStackImmediate();
            esperarBotones(actividad, 6);
        }
    }

    @Test
    public void siElEnvioFallaLaEncuestaLoAvisa() throws Exception {
        String email = correoNuevo();
        MainActivity actividad = sesion(email, "1");
        esperarBotones(actividad, 6);
        View encuesta = abrir(actividad, R.id.btnpertinencia, Fragment_pertinencia.class);
        responder(encuesta, email);
        // Cuts only this path; the finally block restores the server, so later tests are not
        // affected even if the alert never comes.
        sinServidor("/pertinencia.php");
        try {
            enviar(encuesta);
            esperarAlerta("No es posible realizar el registro, por favor, intenta más tarde");
        } finally {
            conServidor();
        }
        // A failed send must leave the survey pending on the server.
        assertEquals("Faltante", estadoEncuesta("get_pertinencia.php", email));
    }
}
