/*
 * Collects five yes/no answers from spinners and posts them, with the session email and institute
 * id, to a remote endpoint. onCreateView inflates the layout, builds one three-item list that all
 * five spinners share through a single adapter, reads the session values and wires the send
 * button. A click needs every spinner past the placeholder and a connection before registrar
 * queues a form POST. The trimmed reply decides which alert is shown.
 */
package com.alrenor.vinculacintecnm.ui.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryFragment extends Fragment {
    View rootview;
    String url="https://api.example/Vinculacion_TECNM/Alumnos/expectativas.php";
    RequestQueue requestQueue;
    /**
     * list1 is a field, so onCreateView empties it before filling it again when the view is
     * recreated.
     */
    List<String> list1=new ArrayList<String>();
    /**
     * Each spinner shows list1, so its selected position is 0 for the prompt, 1 for Si and 2 for
     * No.
     */
    Spinner txtv1,txtv2,txtv3,txtv4,txtv5;
    Button btnenviar;
    /**
     * Set by getemail during onCreateView and left null if reading the session throws.
     */
    String email,idtec;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_gallery, container, false);
        // A new queue is created each time the view is created; registrar adds its request here.
        requestQueue= Volley.newRequestQueue(rootview.getContext());
        txtv1=rootview.findViewById(R.id.txtv1);
        txtv2=rootview.findViewById(R.id.txtv2);
        txtv3=rootview.findViewById(R.id.txtv3);
        txtv4=rootview.findViewById(R.id.txtv4);
        txtv5=rootview.findViewById(R.id.txtv5);
        list1.clear();
        // The prompt goes first so that position 0 means unanswered, which the click handler
        // checks.
        list1.add("Selecciona una opción");
        list1.add("Si");
        list1.add("No");
        // One adapter backs all five spinners. Each spinner keeps its own selection, but a change
        // to list1 would change every one of them.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(rootview.getContext(),
                android.R.layout.simple_list_item_1,list1);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtv1.setAdapter(adp1);
        txtv2.setAdapter(adp1);
        txtv3.setAdapter(adp1);
        txtv4.setAdapter(adp1);
        txtv5.setAdapter(adp1);
        // Called before the button is wired, so email and idtec are set before any click can send
        // them.
        getemail();
        btnenviar=rootview.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any one spinner still at position 0 blocks the whole submission, so all five
                // must be answered.
                if(txtv1.getSelectedItemPosition()==0||txtv2.getSelectedItemPosition()==0||
                txtv3.getSelectedItemPosition()==0||txtv4.getSelectedItemPosition()==0||txtv5.getSelectedItemPosition()==0){
                    Generales.MensajeAlerta("Para continuar con el proceso, es necesario responder todas las preguntas.",
                            rootview.getContext(), 2);
                }
                else {
                    if(Generales.internetconection(rootview.getContext())){
                        registrar();
                    }
                    else {
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",
                                rootview.getContext(),2) ;
                    }
                }
            }
        });
        return rootview;
    }

    //Obtenemos nuestro email de session
    private void getemail() {
        try{
            user_session user_session;
            user_session=new user_session(rootview.getContext());
            user_session.abrir();
            email= user_session.getemail();
            idtec= String.valueOf(user_session.getidtec());
            user_session.cerrar();
        }
        catch (Exception ex){

        }
    }
    private void registrar() {
        try{
            StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("algo",response);
                    // Success needs the trimmed reply to equal correcto exactly; any other text,
                    // including an empty reply, shows the retry message.
                    if(response.trim().equals("correcto")){
                        Generales.MensajeAlerta("Encuesta registrada",
                                rootview.getContext(), 1);
                    }
                    else {
                        Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde",
                                rootview.getContext(), 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are logged and shown as the retry message.
                    Log.d("algo",error.toString());
                    Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootview.getContext(),2);
                }
            }){
                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    Map<String,String> parameters=new HashMap<String, String>();
                    // Answers are sent as position numbers, not labels: choosing Si, No, Si, Si,
                    // No sends v1=1, v2=2, v3=1, v4=1, v5=2.
                    parameters.put("v1",String.valueOf(txtv1.getSelectedItemPosition()));
                    parameters.put("v2",String.valueOf(txtv2.getSelectedItemPosition()));
                    parameters.put("v3",String.valueOf(txtv3.getSelectedItemPosition()));
                    parameters.put("v4",String.valueOf(txtv4.getSelectedItemPosition()));
                    parameters.put("v5",String.valueOf(txtv5.getSelectedItemPosition()));
                    parameters.put("email",email);
                    parameters.put("idtec",idtec);


                    return parameters;
                }
            };

            requestQueue.add(request);
        }
        catch (Exception ex){
            Log.d("parameters",ex.toString());

        }

    }

}
