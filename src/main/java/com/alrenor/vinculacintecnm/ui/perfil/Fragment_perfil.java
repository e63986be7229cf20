/*
 * Builds a three-tab profile form: text fields, fixed-choice spinners and one spinner of careers
 * loaded from the server. onCreateView inflates the layout, binds the widgets, reads idtec and
 * email through Generales, fills the fixed spinners and, when Generales.internetconection reports
 * a connection, calls getespecialidades, which posts idtec and fills txtv9 from the JSON reply.
 * The send button checks that every field is filled, that the email matches the platform email
 * pattern and that txtv6 has 18 characters, then calls registrar. registrar posts all field values
 * with email and idtec, sending spinner choices as positions rather than text, and reports the
 * reply through Generales.MensajeAlerta.
 */
package com.alrenor.vinculacintecnm.ui.perfil;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alrenor.vinculacintecnm.Complementos.Generales.Generales;
import com.alrenor.vinculacintecnm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment whose widget, list and request fields are all assigned in onCreateView or later, so
 * the helper methods and click handlers may only run after that method has returned.
 */
public class Fragment_perfil extends Fragment {
    /**
     * The three tab panels; each tab button makes its own panel visible and hides the other two.
     */
    ScrollView scrol_perfil, scrol_escolar, scrol_vivienda;
    EditText txtv1, txtv2, txtv3, txtv4, txtv5, txtv6, txtv10, txtv15, txtv16, txtv17, txtv18, txtv19,
            txtv20, txtv21, txtv23, txtv24;
    /**
     * Every spinner's item 0 is the "Selecciona opción" placeholder, so a selected position of 0
     * means nothing was chosen.
     */
    Spinner txtv7, txtv8, txtv9, txtv11, txtv12, txtv13, txtv14, txtv22;
    Button btnperfil, btnescolar, btnvivienda, btnenviar;
    View rootview;
    /**
     * Read from Generales when the view is created; idtec goes out with both requests and email
     * only with the registration.
     */
    String idtec, email;
    /**
     * Holds the most recent careers request; the registration request is kept in a local variable
     * instead.
     */
    private StringRequest request;
    private RequestQueue requestQueue;
    private String get_carreras_url     = "https://vinculacion-server.example/Vinculacion_TECNM/get_carreras_oficial.php";
    private String url      = "https://vinculacion-server.example/Vinculacion_TECNM/registro_perfil_nuevo.php";
    List<String> list1      = new ArrayList<String>();
    List<String> list2      = new ArrayList<String>();
    /**
     * Filled only by getespecialidades from the server reply, with the placeholder at index 0 and
     * careers after it in reply order.
     */
    List<String> list_carrera      = new ArrayList<String>();
    List<String> list4      = new ArrayList<String>();
    List<String> list5      = new ArrayList<String>();
    List<String> list6      = new ArrayList<String>();
    List<String> list7      = new ArrayList<String>();
    List<String> list13      = new ArrayList<String>();
    List<String> list14      = new ArrayList<String>();
    List<String> list15      = new ArrayList<String>();

    /**
     * Used to pad one-digit days and months and to join the date parts in obtenerFecha.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";

    //Calendario para obtener fecha & hora
    public final Calendar c = Calendar.getInstance();

    //Variables para obtener la fecha
    final int mes = c.get(Calendar.MONTH);
    /**
     * Taken once when the fragment is built, so the date picker always opens on that day, not on
     * the date already shown in txtv5.
     */
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_perfil, container, false);
        // A new queue is made on every onCreateView and both requests go through it.
        requestQueue = Volley.newRequestQueue(rootview.getContext());
        btnperfil = rootview.findViewById(R.id.btnperfil);
        btnescolar = rootview.findViewById(R.id.btnescolar);
        btnvivienda = rootview.findViewById(R.id.btnvivienda);
        scrol_perfil = rootview.findViewById(R.id.scrol_perfil);
        scrol_escolar = rootview.findViewById(R.id.scrol_escolar);
        scrol_vivienda = rootview.findViewById(R.id.scrol_vivienda);
        txtv1 = rootview.findViewById(R.id.txtv1);
        txtv2 = rootview.findViewById(R.id.txtv2);
        txtv3 = rootview.findViewById(R.id.txtv3);
        txtv4 = rootview.findViewById(R.id.txtv4);
        txtv5 = rootview.findViewById(R.id.txtv5);
        txtv6 = rootview.findViewById(R.id.txtv6);
        txtv15 = rootview.findViewById(R.id.txtv15);
        txtv16 = rootview.findViewById(R.id.txtv16);
        txtv17 = rootview.findViewById(R.id.txtv17);
        txtv18 = rootview.findViewById(R.id.txtv18);
        txtv19 = rootview.findViewById(R.id.txtv19);
        txtv20 = rootview.findViewById(R.id.txtv20);
        txtv21 = rootview.findViewById(R.id.txtv21);
        txtv23 = rootview.findViewById(R.id.txtv23);
        txtv24 = rootview.findViewById(R.id.txtv24);
        txtv7 = rootview.findViewById(R.id.txtv7);
        txtv8 = rootview.findViewById(R.id.txtv8);
        txtv9 = rootview.findViewById(R.id.txtv9);
        txtv10 = rootview.findViewById(R.id.txtv10);
        txtv11 = rootview.findViewById(R.id.txtv11);
        txtv12 = rootview.findViewById(R.id.txtv12);
        txtv13 = rootview.findViewById(R.id.txtv13);
        txtv14 = rootview.findViewById(R.id.txtv14);
        txtv22 = rootview.findViewById(R.id.txtv22);
        btnenviar = rootview.findViewById(R.id.btnenviar);
        idtec = Generales.getidtec(rootview.getContext());
        email = Generales.getemail(rootview.getContext());
        /*SPINNER TXTV7*/
        list1.clear();
        list1.add("Selecciona opción");
        list1.add("Hombre");
        list1.add("Mujer");
        ArrayAdapter<String> spinner_group1 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list1);
        spinner_group1 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv7.setAdapter(spinner_group1);
        /*SPINNER TXTV8*/
        list2.clear();
        list2.add("Selecciona opción");
        list2.add("Soltero(a)");
        list2.add("Casado(a)");
        list2.add("Otro");
        ArrayAdapter<String> spinner_group2 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list2);
        spinner_group2 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv8.setAdapter(spinner_group2);
        /*SPINNER TXTV12*/
        list4.clear();
        list4.add("Selecciona opción");
        list4.add("Enero");
        list4.add("Febrero");
        list4.add("Marzo");
        list4.add("Abril");
        list4.add("Mayo");
        list4.add("Junio");
        list4.add("Julio");
        list4.add("Agosto");
        list4.add("Septiembre");
        list4.add("Octubre");
        list4.add("Noviembre");
        list4.add("Diciembre");
        ArrayAdapter<String> spinner_group4 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list4);
        spinner_group4 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv12.setAdapter(spinner_group4);
        /*SPINNER TXTV13*/
        list5.clear();
        list5.add("Selecciona opción");
        list5.add("Si");
        list5.add("No");
        ArrayAdapter<String> spinner_group5 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list5);
        spinner_group5 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv13.setAdapter(spinner_group5);
        /*SPINNER TXTV14*/
        list6.clear();
        list6.add("Selecciona opción");
        list6.add("0-20%");
        list6.add("21-40%");
        list6.add("41-60%");
        list6.add("61-80%");
        list6.add("81-100%");
        ArrayAdapter<String> spinner_group6 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list6);
        spinner_group6 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv14.setAdapter(spinner_group6);
        /*SPINNER TXTV11*/
        list7.clear();
        list7.add("Selecciona opción");
        list7.add("1990 - 1995");
        list7.add("1996 - 2000");
        list7.add("2001 - 2005");
        list7.add("2006 - 2010");
        list7.add("2011 - 2015");
        list7.add("2015 - 2019");
        list7.add("2020 - 2025");
        ArrayAdapter<String> spinner_group7 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list7);
        spinner_group7 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv11.setAdapter(spinner_group7);
        /*TXTV13*/
        list13.clear();
        list13.add("Selecciona opción");
        list13.add("Si");
        list13.add("No");
        ArrayAdapter<String> spinner_group13 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list13);
        spinner_group13 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        // This replaces the adapter set a few lines above, so txtv13 ends up showing list13 and
        // the list5 adapter is never seen.
        txtv13.setAdapter(spinner_group13);
        /*TXTV14*/
        list14.clear();
        list14.add("Selecciona opción");
        list14.add("0-10");
        list14.add("11-20");
        list14.add("21-30");
        list14.add("31-40");
        list14.add("41-50");
        list14.add("51-60");
        list14.add("61-70");
        list14.add("71-80");
        list14.add("81-90");
        list14.add("91-100");
        ArrayAdapter<String> spinner_group14 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list14);
        spinner_group14 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        // This also replaces the earlier list6 adapter, so txtv14 offers the ten ranges 0-10
        // through 91-100 and its position goes from 0 to 10.
        txtv14.setAdapter(spinner_group14);
        /*TXTV22*/
        list15.clear();
        list15.add("Selecciona opción");
        list15.add("Aguascalientes");
        list15.add("Baja California");
        list15.add("Baja California Sur");
        list15.add("Campeche");
        list15.add("Coahuila de Zaragoza");
        list15.add("Colima");
        list15.add("Chiapas");
        list15.add("Chihuahua");
        list15.add("Distrito Federal");
        list15.add("Durango");
        list15.add("Guanajuato");
        list15.add("Guerrero");
        list15.add("Hidalgo");
        list15.add("Jalisco");
        list15.add("México");
        list15.add("Michoacán de Ocampo");
        list15.add("Morelos");
        list15.add("Nayarit");
        list15.add("Nuevo León");
        list15.add("Oaxaca");
        list15.add("Puebla");
        list15.add("Querétaro");
        list15.add("Quintana Roo");
        list15.add("San Luis Potosí");
        list15.add("Sinaloa");
        list15.add("Sonora");
        list15.add("Tabasco");
        list15.add("Tamaulipas");
        list15.add("Tlaxcala");
        list15.add("Veracruz de Ignacio de la Llave");
        list15.add("Yucatán");
        list15.add("Zacatecas");
        ArrayAdapter<String> spinner_group15 = new ArrayAdapter<String>
                (rootview.getContext(),android.R.layout.simple_list_item_1,list15);
        spinner_group15 .setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        txtv22.setAdapter(spinner_group15);
        // Without a connection the careers spinner gets no adapter at all, and the send check on
        // txtv9 then always fails.
        if(Generales.internetconection(rootview.getContext())==true){
            getespecialidades();
        }else{
            Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",
                    rootview.getContext(),2);
        }
        // The three tab handlers share one pattern: show one panel, hide two, and give the active
        // button accent background with white text while the others get the reverse.
        btnperfil.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                scrol_perfil.setVisibility(View.VISIBLE);
                scrol_escolar.setVisibility(View.GONE);
                scrol_vivienda.setVisibility(View.GONE);
                btnperfil.setBackgroundColor(rootview.getResources().getColor(R.color.colorAccent));
                btnperfil.setTextColor(rootview.getResources().getColor(R.color.blanco));
                btnescolar.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnescolar.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
                btnvivienda.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnvivienda.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
            }
        });
        btnescolar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                scrol_escolar.setVisibility(View.VISIBLE);
                scrol_perfil.setVisibility(View.GONE);
                scrol_vivienda.setVisibility(View.GONE);
                btnescolar.setBackgroundColor(rootview.getResources().getColor(R.color.colorAccent));
                btnescolar.setTextColor(rootview.getResources().getColor(R.color.blanco));
                btnperfil.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnperfil.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
                btnvivienda.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnvivienda.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
            }
        });
        btnvivienda.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                scrol_vivienda.setVisibility(View.VISIBLE);
                scrol_escolar.setVisibility(View.GONE);
                scrol_perfil.setVisibility(View.GONE);
                btnvivienda.setBackgroundColor(rootview.getResources().getColor(R.color.colorAccent));
                btnvivienda.setTextColor(rootview.getResources().getColor(R.color.blanco));
                btnperfil.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnperfil.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
                btnescolar.setBackgroundColor(rootview.getResources().getColor(R.color.blanco));
                btnescolar.setTextColor(rootview.getResources().getColor(R.color.colorAccent));
            }
        });
        // Tapping the date field opens a picker instead of relying on typed input; the picker
        // result overwrites the whole text.
        txtv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtenerFecha();
            }
        });
        btnenviar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // txtv9 is tested with <=0 and not ==0 because before the careers reply sets an
                // adapter the spinner has no items and reports position -1
                // (AdapterView.INVALID_POSITION).
                if(txtv1.getText().toString().isEmpty() || txtv2.getText().toString().isEmpty() ||
                        txtv3.getText().toString().isEmpty() || txtv4.getText().toString().isEmpty() ||
                        txtv5.getText().toString().isEmpty() || txtv6.getText().toString().isEmpty() ||
                        txtv7.getSelectedItemPosition()==0 || txtv8.getSelectedItemPosition()==0 ||
                        txtv9.getSelectedItemPosition()<=0 ||
                        txtv10.getText().toString().isEmpty() || txtv11.getSelectedItemPosition()==0 ||
                        txtv12.getSelectedItemPosition()==0 || txtv13.getSelectedItemPosition()==0 ||
                        txtv14.getSelectedItemPosition()==0 || txtv15.getText().toString().isEmpty() ||
                        txtv16.getText().toString().isEmpty() || txtv17.getText().toString().isEmpty() ||
                        txtv18.getText().toString().isEmpty() || txtv19.getText().toString().isEmpty() ||
                        txtv20.getText().toString().isEmpty() || txtv21.getText().toString().isEmpty() ||
                        txtv22.getSelectedItemPosition()==0 || txtv23.getText().toString().isEmpty() ||
                        txtv24.getText().toString().isEmpty()){
                    // Shown with code 2, the same code used for every failure message here; only a
                    // successful registration uses code 1.
                    Generales.MensajeAlerta("No es posible realizar el registro por favor ingresa la información requerida",
                            rootview.getContext(),2);
                }
                else{
                    //prueba para la validacion de CURP
                    if(isValidEmail(txtv24.getText().toString()) && txtv6.getText().length()==18){
                        // Reached only when the email matches Patterns.EMAIL_ADDRESS and txtv6 is
                        // exactly 18 characters; the length is the only check on that value.
                        if(Generales.internetconection(rootview.getContext())==true) {
                            registrar();
                        }
                        else{
                            Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",
                                    rootview.getContext(),2);
                        }
                    }
                    else{
                        // A single message covers both a bad email and a wrong txtv6 length, since
                        // the two checks are joined with &&.
                        Generales.MensajeAlerta("Ingresa una cuenta de correo electrónico o CURP válidos.",
                                rootview.getContext(),2);
                    }
                }
            }
        });
        return rootview;
    }
    private void obtenerFecha(){
        // The month from the picker is zero-based; for dayOfMonth 7 and mesOfYear 8, mesActual is
        // 9 and the text becomes "07/09/" followed by the year, always in day/month/year order.
        DatePickerDialog recogerFecha = new DatePickerDialog(rootview.getContext(), new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int mesOfYear, int dayOfMonth) {
                //Esta variable lo que realiza es aumentar en uno el mes ya que comienza desde 0 = enero
                final int mesActual = mesOfYear + 1;
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):String.valueOf(mesActual);
                //Muestro la fecha con el formato deseado
                txtv5.setText(diaFormateado + BARRA + mesFormateado + BARRA + year);
            }
        },anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();

    }
    /**
     * Returns false for null or empty input before the pattern is tried, so the matcher only sees
     * non-empty text.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Posts idtec to the careers address and, on a parsable reply, rebuilds list_carrera and gives
     * txtv9 a new adapter; the request runs asynchronously, so txtv9 may still be empty when the
     * user first reaches it.
     */
    private void getespecialidades() {
        request = new StringRequest(Request.Method.POST, get_carreras_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_perfil_carrera", response+"-----> idtec "+idtec);
                //PROCESAR INFORMACIÓN RECIBIDA POR JSON
                if (response.length() > 0) {
                    // A reply of zero length is only logged, so txtv9 keeps whatever adapter it
                    // had.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("estudents");
                        // The list is cleared only after the "estudents" array has been found; a
                        // JSONException while reading an element leaves it partly refilled while
                        // txtv9 keeps its previous adapter.
                        list_carrera.clear();
                        list_carrera.add("Selecciona opción");
                        for(int i=0; i<jsonArray.length(); i++){
                            // Each array element must be an object with a "carrera" string; a
                            // missing key throws JSONException and ends the loop.
                            JSONObject oficial = (JSONObject) jsonArray.get(i);
                            list_carrera.add(oficial.getString("carrera"));
                        }
                        ArrayAdapter<String> spinner_group8 = new ArrayAdapter<String>
                                (rootview.getContext(),android.R.layout.simple_list_item_1,list_carrera);
                        spinner_group8.setDropDownViewResource(android.R.layout
                                .simple_spinner_dropdown_item);
                        txtv9.setAdapter(spinner_group8);
                    }
                    catch (JSONException e) {
                        // Parse errors are only logged; the user sees no message on this path.
                        e.printStackTrace();
                        Log.d("response",e.toString());
                    }//FIN DE EXEpcion JSOn
                } else {
                    Log.e("JSON Data", "Didn't receive any data from server!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",error.toString());
                // Any network or server error for the careers request ends here, and this message
                // is shown whatever the error was.
                Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique",rootview.getContext(),2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so idtec is read at send
                // time.
                Map<String,String> parameters = new HashMap<>();
                parameters.put("idtec",idtec);
                return parameters;
            }
        };
        // Adding to the queue starts the request; the listeners above run later on the main
        // thread.
        requestQueue.add(request);
    }
    //RegistroPERFIL
    private void registrar(){
        // The catch only covers building and queueing the request; failures during the request
        // itself go to the ErrorListener.
        try {
            // Posts the form to the registration address; only a body equal to "correcto" after
            // trimming whitespace counts as success.
            StringRequest registroRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("algo",response);
                    // Any other body, including an empty one, gets the same failure message as a
                    // network error.
                    if(response.trim().equals("correcto")){
                        Generales.MensajeAlerta("Encuesta realizada con éxito",
                                rootview.getContext(),1);
                    }
                    else{
                        Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde",
                                rootview.getContext(),2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("algo",error.toString());
                    Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootview.getContext(),2);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley sends the request, so the values are read from the widgets
                    // at that moment, not when the button was pressed.
                    Map<String,String> parameters = new HashMap<>();
                    parameters.put("v1",txtv1.getText().toString());
                    parameters.put("v2",txtv2.getText().toString());
                    parameters.put("v3",txtv3.getText().toString());
                    parameters.put("v4",txtv4.getText().toString());
                    parameters.put("v5",txtv5.getText().toString());
                    parameters.put("v6",txtv6.getText().toString());
                    // Spinner values go out as positions, so 1 means the first real option; for
                    // txtv9 the career is the server's array index plus one, e.g. position 3 is
                    // the third career in the reply.
                    parameters.put("v7",String.valueOf(txtv7.getSelectedItemPosition()));
                    parameters.put("v8",String.valueOf(txtv8.getSelectedItemPosition()));
                    parameters.put("v9",String.valueOf(txtv9.getSelectedItemPosition()));
                    parameters.put("v10",txtv10.getText().toString());
                    parameters.put("v11",String.valueOf(txtv11.getSelectedItemPosition()));
                    parameters.put("v12",String.valueOf(txtv12.getSelectedItemPosition()));
                    parameters.put("v13",String.valueOf(txtv13.getSelectedItemPosition()));
                    parameters.put("v14",String.valueOf(txtv14.getSelectedItemPosition()));
                    parameters.put("v15",txtv15.getText().toString());
                    parameters.put("v16",txtv16.getText().toString());
                    parameters.put("v17",txtv17.getText().toString());
                    parameters.put("v18",txtv18.getText().toString());
                    parameters.put("v19",txtv19.getText().toString());
                    parameters.put("v20",txtv20.getText().toString());
                    parameters.put("v21",txtv21.getText().toString());
                    parameters.put("v22",String.valueOf(txtv22.getSelectedItemPosition()));
                    parameters.put("v23",txtv23.getText().toString());
                    parameters.put("v24",txtv24.getText().toString());
                    // email and idtec come from the values read in onCreateView, not from the form
                    // fields.
                    parameters.put("email",email);
                    parameters.put("idtec",idtec);
                    return parameters;
                }
            };
            // Nothing blocks a second tap on the send button while this request is pending, so
            // each valid tap queues another registration.
            requestQueue.add(registroRequest);
        }catch (Exception e){
            Log.d("parameters",e.toString());
        }
    }
}
