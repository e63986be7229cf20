/*
 * Shows the notifications for the user's institute as a scrolling list loaded from a web service.
 * onCreateView sets up a vertical RecyclerView and a Volley queue. If the connection check passes,
 * it calls loadUrlData with a fixed endpoint; otherwise it shows an alert. loadUrlData reads the
 * institute id from the local session and posts it. It then parses the "estudents" array from the
 * reply into Notificaciones_list items, which a new AdapterNotificaciones binds to the list. The
 * list, queue and id are fields, so onCreateView must create them before loadUrlData runs.
 */
package com.alrenor.vinculacintecnm.ui.notificaciones;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesFragment extends Fragment {

    View rootView;

    //****** variables para el manejo del recycler view y la lista de las notificaciones
    private List<Notificaciones_list> listaNotificaciones;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<Notificaciones_list> categoriesList;

    //Variables para el envío de los parámetros al servidor
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Institute id sent as the "idtec" parameter. It starts at 0 and keeps its last value whenever
     * reading the session fails.
     */
    int idtec;

    ProgressDialog pDialog;

    String insertUrl = "https://api.example/Vinculacion_TECNM/Notificaciones/get_notificacioens_list.php";
    String urlnueva = "https://api.example/Vinculacion_TECNM/Notificaciones/get_notificacioens_filter.php";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_notificaciones, container, false);
        
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        listaNotificaciones = new ArrayList<>();

        //Creamos la cola de peticiones de Volley
        requestQueue = Volley.newRequestQueue(rootView.getContext());

        // Without a connection no request is made and the list never gets an adapter, so the
        // screen stays empty apart from the alert.
        if (Generales.internetconection(rootView.getContext())) {
            loadUrlData("https://api.example/Vinculacion_TECNM/Notificaciones/get_notification_exa.php");
        } else {
            Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet", rootView.getContext(), 2);
        }
        return rootView;
    }

    private void loadUrlData(String url) {
        //Obtenemos el id del tecnológico guardado en la sesión
        try {
            // The session store is opened before the read and closed after it; any exception here
            // is swallowed so the request still goes out with the previous idtec.
            user_session userSession = new user_session(rootView.getContext());
            userSession.abrir();
            idtec = userSession.getidtec();
            userSession.cerrar();
        } catch (Exception ex) {
            // Sin sesión disponible, idtec conserva su valor anterior
        }

        // Clearing at request time keeps a repeated load from appending its rows after the ones
        // already shown.
        listaNotificaciones.clear();
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Cargando...");
        // A tap outside does not close the dialog, so it normally stays up until one of the two
        // listeners dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Dismissed before parsing, so the dialog closes on the success path whether or
                // not the body parses.
                progressDialog.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("result", response);
                        // A missing "estudents" key, or any item lacking one of the eleven fields,
                        // throws JSONException. The catch then shows an alert and sets no adapter,
                        // even if earlier items were already added.
                        JSONArray array = jsonObject.getJSONArray("estudents");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject aObj = (JSONObject) array.get(i);
                            listaNotificaciones.add(new Notificaciones_list(aObj.getString("id"),
                                    aObj.getString("titulo"),
                                    aObj.getString("nivel"),
                                    aObj.getString("contenido"),
                                    aObj.getString("imagen"),
                                    aObj.getString("audio"),
                                    aObj.getString("tipo"),
                                    aObj.getString("fecha"),
                                    aObj.getString("hora"),
                                    aObj.getString("direccion"),
                                    aObj.getString("duracion")
                            ));
                        }
                        // A new adapter is built on each load over the same list instance, using
                        // the application context rather than the fragment's.
                        adapter = new AdapterNotificaciones(listaNotificaciones, rootView.getContext().getApplicationContext());
                        recyclerView.setAdapter(adapter);
                    } catch (JSONException e) {
                        Generales.MensajeAlerta("No hay información disponible", rootView.getContext(), 2);
                    }
                } else {
                    Generales.MensajeAlerta("No hay información disponible", rootView.getContext(), 2);
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override

            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog closes; no message is shown and the
                // list stays as cleared.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("idtec", String.valueOf(idtec));
                Log.d("parametros", parameters.toString());
                return parameters;
            }
        };
        // The request runs off the main thread, and Volley delivers the listeners above back on
        // the main thread.
        requestQueue.add(request);
    }
}
