/*
 * Builds the home screen that, for the logged-in student, asks a server which of six surveys are
 * still pending and shows a button for each one, or shows a notification list instead.
 * onCreateView reads the email and idtec from the local session, queues six POST checks through
 * one Volley queue, and wires each button to a second POST to the same endpoint. A reply whose
 * success value is "Faltante" reveals a button during the check and, on a tap, swaps in that
 * survey's fragment through replaceFragment. Notifications are fetched by idtec, parsed into
 * listaNotificaciones and bound to the RecyclerView.
 */
package com.alrenor.vinculacintecnm.ui.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alrenor.vinculacintecnm.Complementos.Adapters.AdapterNotificaciones;
import com.alrenor.vinculacintecnm.Complementos.Databases.user_session;
import com.alrenor.vinculacintecnm.Complementos.Generales.Generales;
import com.alrenor.vinculacintecnm.Complementos.Listas.Notificaciones_list;
import com.alrenor.vinculacintecnm.R;
import com.alrenor.vinculacintecnm.ui.comentarios.ComentariosFragment;
import com.alrenor.vinculacintecnm.ui.gallery.GalleryFragment;
import com.alrenor.vinculacintecnm.ui.perfil.Fragment_perfil;
import com.alrenor.vinculacintecnm.ui.pertinencia.Fragment_pertinencia;
import com.alrenor.vinculacintecnm.ui.tools.ToolsFragment;
import com.alrenor.vinculacintecnm.ui.ubicacion_laboral.Fragment_ubicacion_laboral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Created once per view in onCreateView; every request built in this class goes through this
     * one queue.
     */
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request; each loader overwrites it before queuing.
     */
    private StringRequest request;
    View rootView;
    Button btnperfil,btnpertinencia,btnubicacion,btndesempeno,btnexpectativas,btncomentarios;
    LinearLayout lnencuestas,lnnotificaciones;
    /**
     * Target of the last survey navigation, set in loadUrlData just before replaceFragment.
     */
    Fragment fragment= null;
    /**
     * Filled by getemail: email is posted to the survey endpoints and idtec to the notification
     * endpoint; both stay null if the session read fails.
     */
    String email,idtec;
    /**
     * Written only by revisarencuestas callbacks: set false on any success value other than
     * Faltante, otherwise left as it was.
     */
    Boolean bandera=false;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Recreated empty on each onCreateView, so notifications loaded for an earlier view are not
     * appended again.
     */
    private List<Notificaciones_list> listaNotificaciones;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        requestQueue = Volley.newRequestQueue(rootView.getContext());
        btnperfil = rootView.findViewById(R.id.btnperfil);
        btnpertinencia = rootView.findViewById(R.id.btnpertinencia);
        btnubicacion = rootView.findViewById(R.id.btnubicacion);
        btndesempeno = rootView.findViewById(R.id.btndesempeno);
        btnexpectativas = rootView.findViewById(R.id.btnexpectativas);
        btncomentarios = rootView.findViewById(R.id.btncomentarios);
        lnencuestas = rootView.findViewById(R.id.lnencuestas);
        lnnotificaciones = rootView.findViewById(R.id.lnnotificaciones);
        recyclerView =  rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        listaNotificaciones = new ArrayList<>();
        // Runs before any request is queued, because every getParams below reads email or idtec.
        getemail();
        // Without a connection no access checks are queued, so no button can be revealed while
        // this view lives.
        if(Generales.internetconection(rootView.getContext()))
            revisaraccesos();
        // This test runs right after the checks are queued, before Volley delivers any of their
        // responses on the main thread, so it sees the buttons as inflated; only when none of the
        // six is VISIBLE does the notification panel replace the survey panel and start loading.
        if(btnperfil.getVisibility() == View.VISIBLE || btnpertinencia.getVisibility() == View.VISIBLE
                || btnubicacion.getVisibility() == View.VISIBLE || btndesempeno.getVisibility() == View.VISIBLE ||
                btnexpectativas.getVisibility() == View.VISIBLE ||
                btncomentarios.getVisibility() == View.VISIBLE)
        {

        }else{
            lnnotificaciones.setVisibility(View.VISIBLE);
            lnencuestas.setVisibility(View.GONE);
            if(Generales.internetconection(rootView.getContext()))
                loadNotificaciones(URL_NOTIFICACIONES);
            else{
                Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
            }
        }
        // Each button follows the same pattern: with a connection it re-queries its survey
        // endpoint and lets loadUrlData choose between opening the survey and alerting; without
        // one it shows the connectivity alert.
        btnperfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{


                   if(Generales.internetconection(rootView.getContext()))
                       loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/get_perfil.php",1);
                   else{
                       Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                   }
                }catch(Exception e){
                    Log.d("valor",e.toString());}
            }
        });
        btnpertinencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        if(Generales.internetconection(rootView.getContext()))
                            loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/get_pertinencia.php",2);
                        else{
                            Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                        }

                }catch(Exception e){}
            }
        });
        btnubicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                        if(Generales.internetconection(rootView.getContext()))
                            loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/get_ubicacion.php",3);
                        else{
                            Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                        }


                }catch(Exception e){}
            }
        });
        btndesempeno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(Generales.internetconection(rootView.getContext()))
                        loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/get_desempeno.php",4);
                    else{
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                    }

                }catch(Exception e){}
            }
        });
        btnexpectativas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(Generales.internetconection(rootView.getContext()))
                        loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/get_expectativas.php",5);
                    else{
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                    }

                }catch(Exception e){}
            }
        });

        btncomentarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(Generales.internetconection(rootView.getContext()))
                        loadUrlData("https://servidor.example/Vinculacion_TECNM/Alumnos/getcomentarios.php"
                            ,6);
                    else{
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(),2);
                    }

                }catch(Exception e){}
            }
        });

        return rootView;
    }
    /**
     * Posts the session email to URL and routes on the JSON reply. seccion picks the destination:
     * 1 Fragment_perfil, 2 Fragment_pertinencia, 3 Fragment_ubicacion_laboral, 4 ToolsFragment, 5
     * GalleryFragment, 6 ComentariosFragment, matching the button that passed it; for example,
     * btnexpectativas passes 5 and opens GalleryFragment when the reply is Faltante.
     */
    private void loadUrlData(String URL,int seccion) {
        request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response-user", response);
                    Toast.makeText(rootView.getContext(), response, Toast.LENGTH_LONG);
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply counts as an answer only when the first name returned by names() is
                    // success; a reply keyed otherwise, unparsable text, and a network error all
                    // end in the same credentials alert.
                    if (jsonObject.names().get(0).equals("success")) {
                        String error = jsonObject.getString("success");
                        Log.d("response", response + error);

                        // Trimmed before comparing, so whitespace around the server's value does
                        // not stop navigation; any other success value means the survey was
                        // already sent.
                        if (error.trim().equals("Faltante")) {
                            Log.d("entro", "al if");
                            if(seccion==1)
                            {
                                fragment = new Fragment_perfil();
                                replaceFragment(fragment);
                            }
                            else if(seccion==2){
                                fragment = new Fragment_pertinencia();
                                replaceFragment(fragment);
                            }
                            else if(seccion==3){
                                fragment = new Fragment_ubicacion_laboral();
                                replaceFragment(fragment);
                            }
                            else if(seccion==4){
                                fragment = new ToolsFragment();
                                replaceFragment(fragment);
                            }
                            else if(seccion==5){
                                fragment = new GalleryFragment();
                                replaceFragment(fragment);
                            }else if(seccion==6){
                                fragment = new ComentariosFragment();
                                replaceFragment(fragment);
                            }


                        } else {
                            Generales.MensajeAlerta("Encuesta previamente enviada", rootView.getContext(),2);
                        }
                    } else {
                        Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", rootView.getContext(),2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error", e.toString());
                    Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", rootView.getContext(),2);
                } catch (Exception e) {
                    // Other exceptions only print a stack trace with no alert; for example, a
                    // reply of {} makes names() return null, and the resulting
                    // NullPointerException lands here.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", rootView.getContext(),2);
            }
        }) {
            // Volley calls this when it builds the POST body, sending email as a form field.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("email", email);
                return parametros;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Replaces whatever is shown in the activity's nav_host_fragment container and records the
     * transaction on the back stack, so pressing back returns to this home screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens the local user_session store, copies email and idtec, then closes it; any exception is
     * swallowed, leaving both fields null.
     */
    private void getemail(){
        try{
            user_session sesion = new user_session(rootView.getContext());
            sesion.abrir();
            email = sesion.getemail();
            idtec = String.valueOf(sesion.getidtec());
            sesion.cerrar();
        }catch (Exception ex){}
    }
/**
 * Queues a pending-survey check for one endpoint; when the reply's success value is Faltante, it
 * shows the survey panel and the button for index boton. The returned value is bandera as it
 * stands when the request is queued, since the reply is handled later in the listener;
 * revisaraccesos does not read it.
 */
private Boolean revisarencuestas(String URL,int boton) {
        request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response-user", response);
                    Toast.makeText(rootView.getContext(), response, Toast.LENGTH_LONG);
                    JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.names().get(0).equals("success")) {
                    String error = jsonObject.getString("success");
                    Log.d("response", response + error);

                    // The equals test decides the branch: any success value other than exactly
                    // Faltante, with no trimming here unlike loadUrlData, clears bandera and
                    // changes no views.
                    if ((error!="Faltante") && (!error.equals("Faltante")) ) {

                     bandera=false;
                    }
                    else{


                        // The first Faltante reply switches panels; later ones find lnencuestas
                        // already visible and only reveal their own button.
                        if(lnencuestas.getVisibility()==View.GONE){

                            lnencuestas.setVisibility(View.VISIBLE);
                            lnnotificaciones.setVisibility(View.GONE);
                        }


                        // Indices here differ from loadUrlData's seccion numbers: 5 reveals
                        // btncomentarios and 6 reveals btnexpectativas, matching the endpoints
                        // revisaraccesos passes with those numbers.
                        if(boton==1)
                        {
                            btnperfil.setVisibility(View.VISIBLE);
                        }
                        else if(boton==2)
                        {
                            btnpertinencia.setVisibility(View.VISIBLE);
                        }
                        else if(boton==3){
                            btnubicacion.setVisibility(View.VISIBLE);
                        }
                        else if(boton==4){
                            btndesempeno.setVisibility(View.VISIBLE);
                        }

                        else if(boton==5){
                            btncomentarios.setVisibility(View.VISIBLE);
                        }else if(boton==6){
                            btnexpectativas.setVisibility(View.VISIBLE);
                        }

                    }
                    Log.d("response", response + error +bandera);
                }} catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error", e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures during a check are only logged, so that survey's button keeps
                // its current visibility.
                Log.d("error", error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("email", email);
                return parametros;
            }
        };
        requestQueue.add(request);
        Log.d("valor",bandera.toString());
        return bandera;
    }
    /**
     * Queues one check per survey endpoint; the six replies may complete in any order, and each
     * one independently decides whether to reveal its own button.
     */
    private void revisaraccesos()
    {

        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/get_perfil.php",1);
        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/get_pertinencia.php",2);
        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/get_ubicacion.php",3);
        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/get_desempeno.php",4);
        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/getcomentarios.php",5);
        revisarencuestas("https://servidor.example/Vinculacion_TECNM/Alumnos/get_expectativas.php",6);

    }

    /**
     * Endpoint used only when no survey button is visible; it is keyed by idtec rather than email.
     */
    private static final String   URL_NOTIFICACIONES = "https://servidor.example/Vinculacion_TECNM/Notificaciones/get_notification_exa.php";


    /**
     * Shows a Cargando dialog, posts idtec, and fills the RecyclerView from the reply's estudents
     * array; both the success and error listeners dismiss the dialog, so it closes on either
     * outcome.
     */
    private void loadNotificaciones(String URL) {

       final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Cargando...");
        // Taps outside the dialog do not close it while the request is pending.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        progressDialog.dismiss();
                        if(response!=null)
                        {
                     try {

                                JSONObject obj = new JSONObject(response);
                                Log.d("result",response);
                                JSONArray lstinformacion = obj.getJSONArray("estudents");

                                // Each element must carry all eleven string fields; a missing one
                                // throws JSONException, which ends the loop before the adapter is
                                // set and shows the no-information alert, while entries already
                                // added stay in the list.
                                for (int i = 0; i < lstinformacion.length(); i++) {
                                    JSONObject objeto = (JSONObject) lstinformacion.get(i);
                                    listaNotificaciones.add(new Notificaciones_list(objeto.getString("id"), objeto.getString("titulo"), objeto.getString("nivel"), objeto.getString("contenido"), objeto.getString("imagen"), objeto.getString("audio"), objeto.getString("tipo"),
                                                objeto.getString("fecha"), objeto.getString("hora"), objeto.getString("direccion"), objeto.getString("duracion")));

                                }
                                // The adapter is built once after the loop, so all rows appear
                                // together; an empty estudents array gives an empty list rather
                                // than an alert.
                                adapter = new AdapterNotificaciones(listaNotificaciones, rootView.getContext().getApplicationContext());
                                recyclerView.setAdapter(adapter);
                            }catch(JSONException e){
                         Generales.MensajeAlerta("No hay información disponible", rootView.getContext(),2);
                         }
                        }
                        else
                        {
                            Generales.MensajeAlerta("No hay información disponible", rootView.getContext(),2);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog closes with no message, and no adapter is
                        // attached, so the list shows nothing.
                        progressDialog.dismiss();
                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parametros = new HashMap<>();

                // Sends idtec, which getemail has already turned into a string.
                parametros.put("idtec", idtec);


                Log.d("parametros", parametros.toString());
                return parametros;

            }
        };
        requestQueue.add(request);

    }
}
