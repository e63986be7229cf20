/*
 * Lets a signed-in user send a free-text comment to a remote endpoint. onCreateView inflates the
 * layout, creates the request queue, wires the send button and then reads the session email and
 * institute id into fields. A click needs non-empty text and a connection before registrar queues
 * a form POST. Its body is built from the text box and those fields, and the reply text decides
 * which alert is shown.
 */
package com.alrenor.vinculacintecnm.ui.comentarios;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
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

import java.util.HashMap;
import java.util.Map;

public class ComentariosFragment extends Fragment {
    View rootView;
    String url="https://api.example/Vinculacion_TECNM/Alumnos/comentarios.php";
    RequestQueue requestQueue;
    /**
     * Set by getemail during onCreateView. Both stay null if reading the session throws, and are
     * then sent as they are.
     */
    String email,idtec;

    Button btnenviar;
    EditText txtcomentarios;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comentarios, container, false);
        // The queue is tied to this view's context, and registrar adds its request to it, so it
        // must exist before any click.
        requestQueue= Volley.newRequestQueue(rootView.getContext());

        txtcomentarios=rootView.findViewById(R.id.txtcomentarios);
        btnenviar=rootView.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is refused; text made only of spaces passes this check and
                // is sent.
                if(txtcomentarios.getText().toString().isEmpty()){
                    Generales.MensajeAlerta("Para realizar este proceso es necesario ingresar un comentario",
                            rootView.getContext(),2) ;
                }
                else {
                    if(Generales.internetconection(rootView.getContext())){
                        registrar();
                    }
                    else {
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",
                                rootView.getContext(),2) ;
                    }
                }
            }
        });
        // Runs before the view is returned, so the fields are set before the user can press the
        // button.
        getemail();
        return rootView;
    }

    //Obtenemos nuestro email de session
    private void getemail() {
        try{
            user_session user_session;
            user_session=new user_session(rootView.getContext());
            user_session.abrir();
            email= user_session.getemail();
            // The institute id is sent as its decimal string form under the key idtec.
            idtec= String.valueOf(user_session.getidtec());
            user_session.cerrar();
        }
        catch (Exception ex){

        }
    }

    private void registrar() {
        try {
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("algo", response);
                    // Only a reply that is exactly correcto after trimming counts as success. For
                    // example, correcto followed by a newline passes, but Correcto or an empty
                    // reply shows the retry message.
                    if (response.trim().equals("correcto")) {
                        Generales.MensajeAlerta("Encuesta realizada con éxito",rootView.getContext(),1);
                    } else {
                        Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde",rootView.getContext(),2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are logged and shown as the retry message.
                    Log.d("algo", error.toString());
                    Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootView.getContext(),2);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("v1", txtcomentarios.getText().toString());
                    parameters.put("email", email);
                    parameters.put("idtec", idtec);

                    return parameters;
                }
            };

            requestQueue.add(request);
        } catch (Exception ex) {
            Log.e("error", ex.toString());
            Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde",rootView.getContext(),2);
        }

    }
}
