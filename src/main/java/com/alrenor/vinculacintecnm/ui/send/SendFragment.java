/*
 * Shows a profile form of 21 text fields and four drop-down lists, validates it, and posts every
 * value plus the stored user's email and id to a server. onCreateView binds the views, reads
 * session data through getemail, prefills the date field with today, fills the spinners and wires
 * two listeners. Tapping the date field opens a picker through obtenerFecha, which rewrites that
 * field; the send button runs validation and connectivity checks, then calls registrar. registrar
 * queues a Volley POST whose parameters are read from the views when the body is built, and the
 * reply text selects the alert.
 */
package com.alrenor.vinculacintecnm.ui.send;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendFragment extends Fragment{
    /*
        formato de la fecha
         */
    private static final String CERO = "0";
    /**
     * CERO left-pads a day or month below 10 in obtenerFecha; BARRA separates the date parts in
     * both the prefill and the picker result.
     */
    private static final String BARRA = "/";
    View rootView;
    RequestQueue requestQueue;
    String email,idtec;
    String url = "https://sitio.example/Vinculacion_TECNM/Alumnos/perfil.php";
    /**
     * Text inputs only; v7, v8 and v21 are spinners, which is why those numbers are missing here.
     */
    EditText v1,v2,v3,v4,v5,v6,v9,v10,v11,v12,v13,v14,v15,v16,v17,v18,v19,v20,v22,v23,v24;
    Spinner v7,v8,v21,txtmes;
    Button btnenviar;
    List<String>   list1 = new ArrayList<>(),
            list2 = new ArrayList<>(),
            list3 = new ArrayList<>(),
            listmes = new ArrayList<>();


    /**
     * The calendar is read when the fragment object is created, so mes, dia and anio keep that
     * moment's date even if the view is shown later.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Calendar.MONTH is zero-based, so March gives 2; the prefill adds 1 for display, while the
     * picker receives it unchanged because DatePickerDialog is zero-based too.
     */
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send, container, false);
        requestQueue = Volley.newRequestQueue(rootView.getContext());
        getemail();
        /*
        controladores
         */
        v1 = rootView.findViewById(R.id.txtv1);
        v2 = rootView.findViewById(R.id.txtv2);
        v3 = rootView.findViewById(R.id.txtv3);
        v4 = rootView.findViewById(R.id.txtv4);
        v5 = rootView.findViewById(R.id.txtv5);
        v6 = rootView.findViewById(R.id.txtv6);
        v7 = rootView.findViewById(R.id.txtv7);
        v8 = rootView.findViewById(R.id.txtv8);
        txtmes = rootView.findViewById(R.id.txtmes);
        v9 = rootView.findViewById(R.id.txtv9);
        v10 = rootView.findViewById(R.id.txtv10);
        v11 = rootView.findViewById(R.id.txtv11);
        v12 = rootView.findViewById(R.id.txtv12);
        v13 = rootView.findViewById(R.id.txtv13);
        v14 = rootView.findViewById(R.id.txtv14);
        v15 = rootView.findViewById(R.id.txtv15);
        v16 = rootView.findViewById(R.id.txtv16);
        v17 = rootView.findViewById(R.id.txtv17);
        v18 = rootView.findViewById(R.id.txtv18);
        v19 = rootView.findViewById(R.id.txtv19);
        v20 = rootView.findViewById(R.id.txtv20);
        v21 = rootView.findViewById(R.id.txtv21);
        v22 = rootView.findViewById(R.id.txtv22);
        v23 = rootView.findViewById(R.id.txtv23);
        v24 = rootView.findViewById(R.id.txtv24);
        // Prefill is not zero-padded: day 5 with Calendar month 2 gives "5/3/" followed by the
        // year, while the picker would write "05/03/".
        v5.setText(dia + BARRA + (mes + 1) + BARRA + anio);
        /*
        sexo
         */
        list1.clear();
        list1.add("Selecciona opción");
        list1.add("Hombre");
        list1.add("Mujer");
        // Positions are what is sent: Hombre is "1", Mujer is "2".
        ArrayAdapter<String>ly = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1,list1);
        ly.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v7.setAdapter(ly);
        /*
        estado civil
         */
        list2.clear();
        list2.add("Selecciona opción");
        list2.add("Soltero");
        list2.add("Casado");
        list2.add("Otro");
        ArrayAdapter<String>dc = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, list2);
        dc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v8.setAdapter(dc);
        // Yes/No list for v21, sent as its position: Si is "1", No is "2".
        list3.clear();
        list3.add("Selecciona opción");
        list3.add("Si");
        list3.add("No");
        ArrayAdapter<String>dr = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, list3);
        dr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v21.setAdapter(dr);
        /*
        meses del año
         */
        listmes.clear();
        listmes.add("Selecciona opción");
        listmes.add("Enero");
        listmes.add("Febrero");
        listmes.add("Marzo");
        listmes.add("Abril");
        listmes.add("Mayo");
        listmes.add("Junio");
        listmes.add("Julio");
        listmes.add("Agosto");
        listmes.add("Septiembre");
        listmes.add("Octubre");
        listmes.add("Noviembre");
        listmes.add("Diciembre");
        ArrayAdapter<String>dd = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, listmes);
        dd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtmes.setAdapter(dd);
        // The date field opens a picker on click; obtenerFecha then writes the chosen date back
        // into v5.
        v5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                obtenerFecha();
            }
        });
        btnenviar = rootView.findViewById(R.id.btnenviar);
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every text field must be non-empty and every spinner moved off placeholder 0; a
                // field holding only spaces still counts as filled.
                if (v1.getText().toString().isEmpty()
                        || v2.getText().toString().isEmpty()
                        || v3.getText().toString().isEmpty()
                        || v4.getText().toString().isEmpty()
                        || v5.getText().toString().isEmpty()
                        || v6.getText().toString().isEmpty()
                        || v9.getText().toString().isEmpty()
                        || v10.getText().toString().isEmpty()
                        || v11.getText().toString().isEmpty()
                        || v12.getText().toString().isEmpty()
                        || v13.getText().toString().isEmpty()
                        || v14.getText().toString().isEmpty()
                        || v15.getText().toString().isEmpty()
                        || v16.getText().toString().isEmpty()
                        || v17.getText().toString().isEmpty()
                        || v18.getText().toString().isEmpty()
                        || v19.getText().toString().isEmpty()
                        || v20.getText().toString().isEmpty()
                        || v22.getText().toString().isEmpty()
                        || v23.getText().toString().isEmpty()
                        || v24.getText().toString().isEmpty()
                        || v7.getSelectedItemPosition() == 0
                        || v8.getSelectedItemPosition() == 0
                        || v21.getSelectedItemPosition() == 0
                        || txtmes.getSelectedItemPosition() == 0) {
                    Generales.MensajeAlerta("No es posible realizar el registro por favor ingresa la información requerida",
                            rootView.getContext(),2);
                } else if (!isValidEmail(v17.getText().toString()) || v6.getText().length() != 18) {
                    Generales.MensajeAlerta("Ingresa una cuenta de correo electrónico o CURP válidos.",rootView.getContext(),2);

                } else {
                    // Connectivity is checked last, so no request is queued while offline.
                    if (Generales.internetconection(rootView.getContext())) {
                        registrar();
                    } else {
                        Generales.MensajeAlerta("Para realizar este proceso es necesario contar con una conexión a internet",rootView.getContext(),2);

                    }
                }
            }
        });
        return rootView;
    }
    private void obtenerFecha(){
        // The picker opens on the date captured at fragment creation, not on the date currently
        // shown in v5.
        DatePickerDialog recogerFecha = new DatePickerDialog(rootView.getContext(), new DatePickerDialog.OnDateSetListener(){
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based: choosing the 7th of September gives month 8,
                // mesActual 9, and the text "07/09/" plus the year.
                final int mesActual = month + 1;
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                //Formateo de mes + 1 ya que este comienza en 0 = enero
                String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):String.valueOf(mesActual);
                //Muestro la fecha con el formato deseado
                v5.setText(diaFormateado + BARRA + mesFormateado + BARRA + year);
            }
        //Estos valores deben ir en ese orden, de lo contrario no mostrara la fecha actual
        },anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();
    }
    //validar el correo electronico
    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty covers both null and empty input; matches() requires the whole string
        // to fit the pattern, so trailing extra text fails.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Same session read as in the survey screen; any exception is ignored and leaves email and
     * idtec null on first run.
     */
    private void getemail() {
        try {
            user_session user = new user_session(rootView.getContext());
            user.abrir();
            email = user.getemail();
            idtec = String.valueOf(user.getidtec());
            user.cerrar();
        } catch (Exception ignored) {
        }
    }

   /**
    * Builds and queues the POST; a failure while building it is only logged, and no alert is shown
    * in that case.
    */
   private void registrar() {
        try {
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("algo", response);
                            // Trimmed so trailing whitespace in the reply still matches; anything
                            // else, including an empty reply, shows the failure alert.
                            if (response.trim().equals("correcto")) {
                                Generales.MensajeAlerta("Encuesta realizada con éxito", rootView.getContext(),1);
                            } else {
                                Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootView.getContext(),2);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("algo", error.toString());
                    Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", rootView.getContext(),2);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parms = new HashMap<>();
                    parms.put("v1", v1.getText().toString());
                    parms.put("v2", v2.getText().toString());
                    parms.put("v3", v3.getText().toString());
                    parms.put("v4", v4.getText().toString());
                    parms.put("v5", v5.getText().toString());
                    parms.put("v6", v6.getText().toString());
                    // Spinners send their position, not the label, so v7, v8 and v21 carry small
                    // numbers.
                    parms.put("v7", String.valueOf(v7.getSelectedItemPosition()));
                    parms.put("v8", String.valueOf(v8.getSelectedItemPosition()));
                    parms.put("v9", v9.getText().toString());
                    parms.put("v10", v10.getText().toString());
                    parms.put("v11", v11.getText().toString());
                    parms.put("v12", v12.getText().toString());
                    parms.put("v13", v13.getText().toString());
                    parms.put("v14", v14.getText().toString());
                    parms.put("v15", v15.getText().toString());
                    parms.put("v16", v16.getText().toString());
                    parms.put("v17", v17.getText().toString());
                    parms.put("v18", v18.getText().toString());
                    parms.put("v19", v19.getText().toString());
                    // v20 and the month spinner travel as one value: "15" with Marzo selected
                    // gives "15/3", and the month is not zero-padded.
                    parms.put("v20", v20.getText().toString() + "/" + String.valueOf(txtmes.getSelectedItemPosition()));
                    parms.put("v21", String.valueOf(v21.getSelectedItemPosition()));
                    parms.put("v22", v22.getText().toString());
                    parms.put("v23", v23.getText().toString());
                    parms.put("v24", v24.getText().toString());
                    // email and idtec come from getemail at view creation, not from the form.
                    parms.put("email", email);
                    parms.put("idtec", idtec);
                    Log.d("parameters", parms.toString());
                    return parms;
                }
            };
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Log.d("parameters", e.toString());
        }
    }
}
