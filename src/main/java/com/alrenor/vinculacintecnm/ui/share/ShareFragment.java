/*
 * Presents a six-question rating survey and posts the answers to a server. onCreateView reads the
 * user's email and idtec from the local session store, fills each spinner with a prompt plus four
 * ratings, and wires the send button. Sending is refused while any spinner shows the prompt or
 * there is no connection. Otherwise registrar queues a Volley POST of the selected positions with
 * email and idtec, and the reply is shown as an alert.
 */
package com.alrenor.vinculacintecnm.ui.share;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends Fragment {
    List<String>list1=new ArrayList<>();
    Spinner txtv1,txtv2,txtv3,txtv4,txtv5,txtv6;
    List<String>list2=new ArrayList<>();
    String url="https://app-server.example/Alumnos/pertinencia.php";
    RequestQueue requestQueue;
    String email,idtec;
    Button btnenviar;
    View rootview;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_share, container, false);
        // registrar adds its request to this queue, so the queue must exist before the button
        // works.
        requestQueue= Volley.newRequestQueue(rootview.getContext());
        txtv1=rootview.findViewById(R.id.txtv1);
        txtv2=rootview.findViewById(R.id.txtv2);
        txtv3=rootview.findViewById(R.id.txtv3);
        txtv4=rootview.findViewById(R.id.txtv4);
        txtv5=rootview.findViewById(R.id.txtv5);
        txtv6=rootview.findViewById(R.id.txtv6);
        // Runs before any submit because getParams sends the email and idtec this call stores.
        getemail();
        // onCreateView can run again on the same fragment instance when its view is recreated;
        // clearing keeps the field list from holding the labels twice.
        list1.clear();
        // Position 0 is the prompt and blocks submit. The ratings follow as 1 to 4 from best to
        // worst, so choosing Regular sends 3.
        list1.add("Selecciona opción");
        list1.add("Muy Buena");
        list1.add("Buena");
        list1.add("Regular");
        list1.add("Mala");
        ArrayAdapter<String> dataadapter=new ArrayAdapter<String>(rootview.getContext(), android.R.layout.simple_list_item_1,list1);
        dataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtv1.setAdapter(dataadapter);
        txtv3.setAdapter(dataadapter);
        txtv4.setAdapter(dataadapter);
        txtv5.setAdapter(dataadapter);
        txtv6.setAdapter(dataadapter);

        // Same 0 to 4 layout with plural wording, used only by txtv2, so its sent values line up
        // with the other five.
        list2.clear();
        list2.add("Selecciona opción");
        list2.add("Muy Buenos");
        list2.add("Buenos");
        list2.add("Regulares");
        list2.add("Malos");
        ArrayAdapter<String> dataadapter2=new ArrayAdapter<String>(rootview.getContext(), android.R.layout.simple_list_item_1,list2);
        dataadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtv2.setAdapter(dataadapter2);
        btnenviar=rootview.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six spinners must be past the prompt at position 0.
                if(txtv1.getSelectedItemPosition()==0 || txtv2.getSelectedItemPosition()==0 || txtv3.getSelectedItemPosition()==0 || txtv4.getSelectedItemPosition()==0 || txtv5.getSelectedItemPosition()==0 || txtv6.getSelectedItemPosition()==0){
                    Generales.MensajeAlerta("Para continuar con el proceso, es necesario responder todas las preguntas.",rootview.getContext(),2);
                }else{
                    if(Generales.internetconection(rootview.getContext())){
                        registrar();
                    }else{
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",rootview.getContext(),2);

                    }
                }
            }
        });
        return rootview;
    }
    /**
     * Copies email and idtec from the session store, then closes it. If any step throws, the
     * exception is swallowed and the fields keep their earlier values, which are null the first
     * time.
     */
    private void getemail() {
        try {
            user_session usu=new user_session(rootview.getContext());
            usu.abrir();
            email=usu.getemail();
            idtec=String.valueOf(usu.getidtec());
            usu.cerrar();
        }catch (Exception err){

        }
    }
    /**
     * Returns once the request is queued. Volley later calls one of the two listeners on the main
     * thread, where the alert is shown.
     */
    private void registrar() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("algo", response);
                    // Only a body equal to correcto after trimming, for example one with a
                    // trailing newline, counts as success; any other reply shows the failure
                    // message.
                    if(response.trim().equals("correcto")){
                        Generales.MensajeAlerta("Encuesta registrada",rootview.getContext(),1);
                    }else{
                        Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde",rootview.getContext(),2);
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
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("v1", String.valueOf(txtv1.getSelectedItemPosition()));
                    parameters.put("v2", String.valueOf(txtv2.getSelectedItemPosition()));
                    parameters.put("v3", String.valueOf(txtv3.getSelectedItemPosition()));
                    parameters.put("v4", String.valueOf(txtv4.getSelectedItemPosition()));
                    parameters.put("v5", String.valueOf(txtv5.getSelectedItemPosition()));
                    parameters.put("v6", String.valueOf(txtv6.getSelectedItemPosition()));
                    parameters.put("email", email);
                    parameters.put("idtec", idtec);
                    Log.d("parameters", parameters.toString());
                    return parameters;
                }
            };
            requestQueue.add(stringRequest);
        } catch (Exception R) {
            Log.d("parameters", R.toString());
        }
    }


}
