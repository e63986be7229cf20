/*
 * Runs a five-question job survey. onCreateView reads the signed-in email and institute from the
 * local session store and fills each spinner with a "Selecciona opción" placeholder at position 0,
 * followed by the answers. The send button requires every spinner to be off the placeholder and a
 * connection, and then POSTs the selected positions as v1 to v5 along with email and idtec. A body
 * of "correcto" is shown as success, and anything else as a failure.
 */
package com.alrenor.vinculacintecnm.ui.ubicacion_laboral;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alrenor.vinculacintecnm.Complementos.Databases.user_session;
import com.alrenor.vinculacintecnm.Complementos.Generales.Generales;
import com.alrenor.vinculacintecnm.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

//Encuesta de ubicación laboral del egresado
public class Fragment_ubicacion_laboral extends Fragment {
    View rootview;
    Spinner txtv1,txtv2,txtv3,txtv4,txtv5;
    Spinner[] preguntas;
    Button btnenviar;
    String email,idtec;

    String url = "https://sitio.example/Vinculacion_TECNM/Alumnos/ubicacion.php";
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootview = inflater.inflate(R.layout.fragment_ubicacion_laboral, container, false);
        requestQueue = Volley.newRequestQueue(rootview.getContext());
        txtv1 = rootview.findViewById(R.id.txtv1);
        txtv2 = rootview.findViewById(R.id.txtv2);
        txtv3 = rootview.findViewById(R.id.txtv3);
        txtv4 = rootview.findViewById(R.id.txtv4);
        txtv5 = rootview.findViewById(R.id.txtv5);
        // The array order sets the parameter names: txtv1 is sent as v1 and txtv5 as v5.
        preguntas = new Spinner[]{txtv1, txtv2, txtv3, txtv4, txtv5};
        getemail();
        // Answers are sent by position, so "Trabaja" goes as 1 and "No estudia ni trabaja" as 4;
        // the placeholder takes 0.
        opciones(txtv1, "Trabaja", "Estudia", "Estudia y trabaja", "No estudia ni trabaja");
        opciones(txtv2, "Antes de egresar", "Menos de seis meses", "Entre seis meses y un año", "Más de un año");
        opciones(txtv3, "Bolsa de trabajo del plantel", "Contactos personales", "Residencia profesional",
                "Medios masivos de comunicación", "Otros");
        opciones(txtv4, "Técnico", "Supervisor", "Jefe de área", "Funcionario", "Directivo", "Empresario");
        opciones(txtv5, "0%", "20%", "40%", "60%", "80%", "100%");

        btnenviar = rootview.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Spinner pregunta : preguntas) {
                    // Position 0 is the placeholder, so one unanswered question stops the send
                    // before any connection check or request.
                    if (pregunta.getSelectedItemPosition() == 0) {
                        Generales.MensajeAlerta("Para continuar con el proceso, es necesario responder todas las preguntas.", rootview.getContext(),2);
                        return;
                    }
                }
                if (Generales.internetconection(rootview.getContext())){
                    registrar();
                }
                else {
                    Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootview.getContext(),2);
                }
            }
        });

        return rootview;
    }
    //Llena la pregunta con sus respuestas, después de "Selecciona opción"
    private void opciones(Spinner pregunta, String... respuestas) {
        // Builds a new adapter on every call, so when onCreateView runs again the lists are
        // replaced rather than appended to.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(rootview.getContext(), android.R.layout.simple_list_item_1);
        dataAdapter.add("Selecciona opción");
        dataAdapter.addAll(Arrays.asList(respuestas));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pregunta.setAdapter(dataAdapter);
    }
    /**
     * Any exception is swallowed, leaving email and idtec at their previous values, which are null
     * the first time.
     */
    private void getemail() {
        try {
            user_session user = new user_session(rootview.getContext());
            user.abrir();
            email = user.getemail();
            // The id from the session store is turned into text, for example 3 becomes "3",
            // because request parameters are strings.
            idtec = String.valueOf(user.getidtec());
            user.cerrar();
        } catch (Exception ignored) {
        }
    }
    private void registrar() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("algo", response);
                        // trim lets whitespace around "correcto" pass; any other body, including
                        // an empty one, gets the failure alert.
                        if (response.trim().equals("correcto")) {
                            Generales.MensajeAlerta("Encuesta registrada", rootview.getContext(),1);
                        } else {
                            Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootview.getContext(),2);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("algo", error.toString());
                Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootview.getContext(),2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                for (int i = 0; i < preguntas.length; i++) {
                    // For example, txtv5 set to "100%" sends v5=6.
                    parms.put("v" + (i + 1), String.valueOf(preguntas[i].getSelectedItemPosition()));
                }
                parms.put("email", email);
                parms.put("idtec", idtec);
                return parms;
            }
        };
        requestQueue.add(stringRequest);
    }
}
