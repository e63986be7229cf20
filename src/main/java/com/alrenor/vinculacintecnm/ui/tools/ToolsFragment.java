/*
 * Presents a thirteen-question evaluation survey and posts the answers to a server. onCreateView
 * loads the user's email and idtec from the local session store. It then fills the spinners from
 * three label lists: an efficiency scale for txtv1, a quality scale for txtv2 and txtv3, and a
 * one-to-ten scale for txtv4 to txtv13. The send button checks that every spinner is past its
 * prompt and that a connection exists. Then registrar queues a Volley POST of the selected
 * positions plus email and idtec, and the server's reply decides which alert appears.
 */
package com.alrenor.vinculacintecnm.ui.tools;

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

public class ToolsFragment extends Fragment {
    /**
     * Efficiency labels for txtv1; the index of the chosen label, not its text, is what gets sent.
     */
    List<String>list1=new ArrayList<>();
    Spinner txtv1,txtv2,txtv3,txtv4,txtv5,txtv6,txtv7,txtv8,txtv9,txtv10,txtv11,txtv12,txtv13;
    List<String>list2=new ArrayList<>();
    /**
     * One-to-ten labels shared by ten spinners. Each number sits at its own index, so the sent
     * position equals the chosen rating.
     */
    List<String>list3=new ArrayList<>();
    String url="https://app-server.example/Alumnos/desempeno.php";
    RequestQueue requestQueue;
    String email,idtec;
    Button btnenviar;
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_tools, container, false);
        // Runs right after inflation because it needs rootview's context, and getParams later
        // sends the email and idtec it stores.
        getemail();
        // registrar adds its request to this queue, so the queue must exist before the button
        // works.
        requestQueue= Volley.newRequestQueue(rootview.getContext());
        txtv1=rootview.findViewById(R.id.txtv1);
        txtv2=rootview.findViewById(R.id.txtv2);
        txtv3=rootview.findViewById(R.id.txtv3);
        txtv4=rootview.findViewById(R.id.txtv4);
        txtv5=rootview.findViewById(R.id.txtv5);
        txtv6=rootview.findViewById(R.id.txtv6);
        txtv7=rootview.findViewById(R.id.txtv7);
        txtv8=rootview.findViewById(R.id.txtv8);
        txtv9=rootview.findViewById(R.id.txtv9);
        txtv10=rootview.findViewById(R.id.txtv10);
        txtv11=rootview.findViewById(R.id.txtv11);
        txtv12=rootview.findViewById(R.id.txtv12);
        txtv13=rootview.findViewById(R.id.txtv13);
        // onCreateView may run again on the same fragment instance when its view is recreated, so
        // each field list is cleared before its labels are added.
        list1.clear();
        // Position 0 is the prompt; the four levels follow from most to least efficient, so
        // Eficiente sends 2.
        list1.add("Selecciona opción");
        list1.add("Muy eficiente");
        list1.add("Eficiente");
        list1.add("Poco eficiente");
        list1.add("Deficiente");
        ArrayAdapter<String> dataadapter=new ArrayAdapter<String>(rootview.getContext(), android.R.layout.simple_list_item_1,list1);
        dataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtv1.setAdapter(dataadapter);

        // Same 0 to 4 layout on a quality scale, shared by txtv2 and txtv3.
        list2.clear();
        list2.add("Selecciona opción");
        list2.add("Excelente");
        list2.add("Bueno");
        list2.add("Regular");
        list2.add("Malo");
        ArrayAdapter<String> dataadapter2=new ArrayAdapter<String>(rootview.getContext(), android.R.layout.simple_list_item_1,list2);
        dataadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtv2.setAdapter(dataadapter2);
        txtv3.setAdapter(dataadapter2);

        list3.clear();
        // The prompt at 0 keeps the scale aligned: choosing 7 sends 7, and 10 (Mucho) sends 10.
        list3.add("Selecciona opción");
        list3.add("1 (Poco)");
        list3.add("2");
        list3.add("3");
        list3.add("4");
        list3.add("5");
        list3.add("6");
        list3.add("7");
        list3.add("8");
        list3.add("9");
        list3.add("10 (Mucho)");
        ArrayAdapter<String> dataadapter3=new ArrayAdapter<String>(rootview.getContext(), android.R.layout.simple_list_item_1,list3);
        dataadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // One adapter feeds ten spinners; each keeps its own selection, so answering one does not
        // change the others.
        txtv4.setAdapter(dataadapter3);
        txtv5.setAdapter(dataadapter3);
        txtv6.setAdapter(dataadapter3);
        txtv7.setAdapter(dataadapter3);
        txtv8.setAdapter(dataadapter3);
        txtv9.setAdapter(dataadapter3);
        txtv10.setAdapter(dataadapter3);
        txtv11.setAdapter(dataadapter3);
        txtv12.setAdapter(dataadapter3);
        txtv13.setAdapter(dataadapter3);

        btnenviar=rootview.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every spinner must be past the prompt. Requiring a position above 0 also turns
                // away the -1 a Spinner reports when nothing is selected.
                if(txtv1.getSelectedItemPosition()>0 && txtv2.getSelectedItemPosition()>0 && txtv3.getSelectedItemPosition()>0 && txtv4.getSelectedItemPosition()>0 && txtv5.getSelectedItemPosition()>0 && txtv6.getSelectedItemPosition()>0 && txtv7.getSelectedItemPosition()>0 && txtv8.getSelectedItemPosition()>0 && txtv9.getSelectedItemPosition()>0 && txtv10.getSelectedItemPosition()>0 && txtv11.getSelectedItemPosition()>0 && txtv12.getSelectedItemPosition()>0 && txtv13.getSelectedItemPosition()>0){
                    if(Generales.internetconection(rootview.getContext())){
                        registrar();
                    }else{
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",rootview.getContext(),2);
                    }
                }else{
                    Generales.MensajeAlerta("Para continuar con el proceso, es necesario responder todas las preguntas.",rootview.getContext(),2);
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
     * Returns once the request is queued. Volley later calls one of the listeners on the main
     * thread, where the alert is shown.
     */
    private void registrar() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("algo", response);
                    // Only a body equal to correcto after trimming surrounding whitespace counts
                    // as success; any other reply shows the failure message.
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
                    parameters.put("v7", String.valueOf(txtv7.getSelectedItemPosition()));
                    parameters.put("v8", String.valueOf(txtv8.getSelectedItemPosition()));
                    parameters.put("v9", String.valueOf(txtv9.getSelectedItemPosition()));
                    parameters.put("v10", String.valueOf(txtv10.getSelectedItemPosition()));
                    parameters.put("v11", String.valueOf(txtv11.getSelectedItemPosition()));
                    parameters.put("v12", String.valueOf(txtv12.getSelectedItemPosition()));
                    parameters.put("v13", String.valueOf(txtv13.getSelectedItemPosition()));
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
