/*
 * Registers a new account in three network steps. onCreate fetches the list of institutes into two
 * parallel lists and a spinner, and the spinner's selection copies the matching id into idtec. The
 * register button validates the fields locally, then the connection, then the email format. It
 * then calls revisarprevio, which asks the server whether the address already exists for that
 * institute and, unless told No_registrar, calls registrar to create the account. All requests
 * share one Volley queue, and the outcome of each step is reported with Generales.MensajeAlerta.
 */
package com.alrenor.vinculacintecnm.Ventanas.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Registro de una cuenta nueva de egresado en el tecnológico elegido
public class Mainnuevousuario extends AppCompatActivity {
    private final String URL = "https://api.example/Vinculacion_TECNM/Cuentas/registro.php";
    private final String revisarusuario = "https://api.example/Vinculacion_TECNM/Cuentas/get_preview_register.php";
    private final String urlTecnologicos = "https://api.example/Vinculacion_TECNM/Tecnologicos/get_tecnologicos.php";
    private StringRequest request;
    private RequestQueue requestQueue;

    EditText txtpass1,txtpass2,txtemail;
    Button btnregistrar;
    Spinner spinneridtec;
    /**
     * Stays empty until a spinner item is selected; setting the adapter normally selects position
     * 0, which fires onItemSelected and fills this with the first id.
     */
    String idtec = "";
    /**
     * Parallel to list_idtec: index i holds the name and list_idtec index i the id of the same
     * institute. Both are only appended to, and cargarinfotec runs once per onCreate.
     */
    List<String> list_tec = new ArrayList<>();
    List<String> list_idtec = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnuevousuario);
        // Shows the Up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtemail = findViewById(R.id.txtemail);
        txtpass1 = findViewById(R.id.txtpass1);
        txtpass2 = findViewById(R.id.txtpass2);
        btnregistrar = findViewById(R.id.btnregistrar);
        spinneridtec = findViewById(R.id.spinneridtec);
        requestQueue = Volley.newRequestQueue(this);

        // Without a connection the list is never requested, so the spinner stays empty and idtec
        // stays "".
        if (Generales.internetconection(this)) {
            cargarinfotec();
        } else {
            Generales.MensajeAlerta("Es necesario contar con una conexión a internet para continuar con el registro " +
                    "al sistema.", this, 2);
        }
        spinneridtec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into list_idtec because the adapter was built from
                // list_tec in the same order.
                idtec = list_idtec.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnregistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validarpass shows its own alert, and it runs before the connection check, so
                // missing fields are reported even offline; when offline no request is sent.
                boolean valmpass = validarpass(txtpass1.getText().toString(), txtemail.getText().toString(), txtpass2.getText().toString());
                if (valmpass && Generales.internetconection(Mainnuevousuario.this)) {
                    // Reached only with all fields filled and matching passwords; for example
                    // "sin-arroba" passes validarpass but fails here and gets the format alert.
                    if (Patterns.EMAIL_ADDRESS.matcher(txtemail.getText().toString()).matches()) {
                        revisarprevio();
                    } else {
                        marcar(txtemail);
                        Generales.MensajeAlerta("Formato de correo inválido, por favor revisa la información",
                                Mainnuevousuario.this, 2);
                    }
                }
            }
        });
    }

    //CARGAR LISTA DE TECNOLÓGICOS
    private void cargarinfotec() {
        // Touching outside does not close the dialog; both the success and the error listener
        // dismiss it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Cargando...");
        loading.setCanceledOnTouchOutside(false);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlTecnologicos,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // The response must be an object whose array sits under the key
                            // "estudents", and each element needs "nombre" and "id". A missing key
                            // throws JSONException, which is only logged, so the spinner gets no
                            // adapter, although the items already added stay in both lists.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("estudents");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject studentObject = (JSONObject) jsonArray.get(i);
                                list_tec.add(studentObject.getString("nombre"));
                                list_idtec.add(studentObject.getString("id"));
                            }
                            // The adapter wraps list_tec itself, so the spinner shows the names in
                            // the order received.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Mainnuevousuario.this, android.R.layout.simple_list_item_1, list_tec);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinneridtec.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            Log.d("response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Log.d("response", error.toString());
                        Toast.makeText(Mainnuevousuario.this, "Intensidad de internet baja, por favor intenta conectar a una red Wifi", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(stringRequest);
    }

    //Validar datos previo al registro
    private boolean validarpass(String pass1, String email, String pass2) {
        // A null message means the input is valid; the checks run in order and the first that
        // fails wins. For example, an empty email with both passwords filled gives the email
        // message, but an empty first password combined with an empty email gives the password
        // message.
        String mensaje = null;
        if (pass1.isEmpty() && email.isEmpty() && pass2.isEmpty()) {
            mensaje = "Todos los valores son requeridos";
            marcar(txtpass1, txtpass2, txtemail);
        } else if (pass1.isEmpty()) {
            mensaje = "Ingresa la contraseña para continuar";
            marcar(txtpass1);
        } else if (pass2.isEmpty()) {
            mensaje = "Ingresa la confirmación de contraseña para continuar";
            marcar(txtpass2);
        } else if (email.isEmpty()) {
            mensaje = "Ingresa la cuenta de correo electrónico para continuar";
            marcar(txtemail);
        } else if (!pass1.equals(pass2)) {
            mensaje = "No coinciden las contraseñas";
            marcar(txtpass1, txtpass2);
        }
        if (mensaje != null) {
            Generales.MensajeAlerta(mensaje, this, 2);
        }
        return mensaje == null;
    }

    /**
     * Only applies the highlight; nothing in this class restores the original background or text
     * color once a field is corrected.
     */
    private void marcar(EditText... campos) {
        for (EditText campo : campos) {
            campo.setBackgroundResource(R.drawable.edittext_bg);
            campo.setTextColor(Color.RED);
        }
    }

    //VERIFICAR QUE EL CORREO NO ESTÉ REGISTRADO EN EL TECNOLÓGICO ANTES DE REGISTRAR
    private void revisarprevio() {
        // Shares the request field with registrar, so each call overwrites the previous reference.
        request = new StringRequest(Request.Method.POST, revisarusuario, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Acts only when the first key reported by names() is "success"; any other
                    // response is ignored without an alert.
                    if (jsonObject.names().get(0).equals("success")) {
                        if (jsonObject.getString("success").equals("No_registrar")) {
                            Generales.MensajeAlerta("El correo electrónico ya se encuentra registrado, por favor inicia sesión",
                                    Mainnuevousuario.this, 2);
                        } else {
                            // Any success value other than "No_registrar" counts as "not
                            // registered" and moves on to creating the account.
                            registrar();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("respuesta", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respuesta", error.toString());
                Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", Mainnuevousuario.this, 2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the email is read from the field
                // at send time and not at the click.
                Map<String, String> parametros = new HashMap<>();
                parametros.put("email", txtemail.getText().toString());
                // The institute goes under the key "id" here, but under "idtec" in registrar.
                parametros.put("id", idtec);
                return parametros;
            }
        };
        requestQueue.add(request);
    }

    //REGISTRAR LA CUENTA
    private void registrar() {
        request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "success" makes getString throw, which lands in the catch
                    // and shows the "verifique" alert.
                    if (jsonObject.getString("success").equals("SI")) {
                        Generales.MensajeAlerta("Registro completo, por favor inicia sesión para activar la cuenta", Mainnuevousuario.this, 1);
                    } else {
                        Generales.MensajeAlerta("Registro no realizado, por favor verifica los datos para poder continuar", Mainnuevousuario.this, 3);
                    }
                } catch (JSONException e) {
                    Generales.MensajeAlerta("Por favor verifique la información ingresada", Mainnuevousuario.this, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Generales.MensajeAlerta("No es posible realizar el registro, por favor, intenta más tarde", Mainnuevousuario.this, 2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", txtemail.getText().toString());
                // Only the first password is sent; txtpass2 serves solely for the match check in
                // validarpass.
                params.put("password", txtpass1.getText().toString());
                params.put("idtec", idtec);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /*********************** MENU REGRESAR *******************************/
    @Override
    public void onBackPressed() {
        // Back opens the login screen and finishes this one, unlike the Up arrow, which leaves
        // this screen on the stack.
        startActivity(new Intent(this, MainLogin.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainLogin.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
