/*
 * Resets the password of an account for a selected tecnológico. On start, it loads a list of
 * tecnológicos from the server into a spinner. Choosing an entry sets idtec from the list of ids
 * kept alongside the names. On the button press it checks the fields locally, then sends the email
 * and idtec to a check endpoint. Only when that reply's success value is "No_registrar" does it
 * send the email and new password to the update endpoint. Both of those requests go through the
 * requestQueue field built in onCreate.
 */
package com.alrenor.vinculacintecnm.Ventanas.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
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

public class Mainrestablecerpass extends AppCompatActivity {
    /**
     * Update endpoint that revisarprevio passes to actualizarcontrasena once the check succeeds;
     * it receives the fields email and password.
     */
    private final String URL ="https://api.example/Vinculacion_TECNM/Cuentas/actualizarpassword.php";
    private final String URLADMIN ="https://api.example/Vinculacion_TECNM/Administradores/actualizar_contrasena.php";
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * Check endpoint that the click handler passes to revisarprevio; it receives email and the
     * selected idtec.
     */
    private final String revisarusuario = "https://api.example/Vinculacion_TECNM/Cuentas/get_preview_register.php";
    private final String revisarusuarioadmin = "https://api.example/Vinculacion_TECNM/Administradores/get_preview_register.php";

    EditText txtpass1,txtpass2,txtemail;
    Button btnregistrar;

    /**
     * idtec starts as an empty string, so the check request sends "" rather than null if no
     * spinner selection has run; nivel keeps the display name of the chosen entry.
     */
    String rol,tecname,idtec="",nivel;
    Spinner spinneridtec;

    private final String urlTecnologicos = "https://api.example/Vinculacion_TECNM/Tecnologicos/get_tecnologicos.php";
    /**
     * list_tec and list_idtec are filled in step from the same JSON object, so index i in one
     * matches index i in the other, and a spinner position indexes both; entries are only
     * appended, never cleared.
     */
    List<String> list_tec = new ArrayList<>();
    List<String> list_idtec = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainrestablecerpass);
        // Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists from API 21 and only takes effect when the window draws system
        // bar backgrounds and the status bar is not translucent, hence the two flag changes before
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        txtemail=findViewById(R.id.txtemail);
        txtpass1=findViewById(R.id.txtpass1);
        txtpass2=findViewById(R.id.txtpass2);
        btnregistrar=findViewById(R.id.btnregistrar);
        // This queue must exist before the button can be pressed, because revisarprevio and
        // actualizarcontrasena add their requests to it.
        requestQueue= Volley.newRequestQueue(this);
        spinneridtec = findViewById(R.id.spinneridtec);

        // Without a connection the list is never loaded, so the spinner stays empty and idtec
        // stays "".
        if(Generales.internetconection(this)) {
            cargarinfotec();
        }else{
            Generales.MensajeAlerta("Es necesario contar con una conexión a internet para continuar con el registro " +
                    "al sistema.",this,2);
        }
/***********************LISTAS*************************************/
        spinneridtec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position lines up with list_idtec because the adapter was built from list_tec in
                // the same order; e.g. a reply of [{id "7", nombre "A"}, {id "3", nombre "B"}]
                // shows B at position 1 and sets idtec to "3".
                nivel = parent.getItemAtPosition(position).toString();
                Log.d("valores",list_idtec.get(position));
                idtec = list_idtec.get(position);
                // Child 0 of the spinner is the view showing the current selection, which gets
                // recolored here.
                TextView text = (TextView) parent.getChildAt(0);
                text.setTextColor(ContextCompat.getColor(Mainrestablecerpass.this, R.color.colorAccent));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
/******************** BOTON *******************************/
        btnregistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go in validarpass's order: password, email, confirmation.
                boolean valmpass = validarpass(txtpass1.getText().toString(),txtemail.getText().toString(),txtpass2.getText().toString());
                boolean internetcon = Generales.internetconection(Mainrestablecerpass.this);

                // If either check fails the click ends here with no request; when the fields are
                // invalid, validarpass has already shown its own alert.
                if(valmpass && internetcon) {
                    // The format check runs only after all fields are filled and the passwords
                    // match, so at most one alert appears per click.
                    if (validarEmail(txtemail.getText().toString())){
                        // Only the check request starts here; the password update is started
                        // later, from that request's response.
                        revisarprevio(revisarusuario);
                    }else{
                        txtemail.setBackgroundResource(R.drawable.edittext_bg);
                        txtemail.setTextColor(Color.RED);
                        Generales.MensajeAlerta("Formato de correo inválido, por favor revisa la información",
                                Mainrestablecerpass.this,2);
                    }
                }

            }
        });
    }
/********************** FUNCIONES ***************************/
    //CARGAR LISTA DE INFORMACION
    private void cargarinfotec() {
        // Crear objeto ProgressDialog
        final ProgressDialog loading = new ProgressDialog(this);
        // Tapping outside does not close the dialog; both the success and error listeners dismiss
        // it.
        loading.setMessage("Cargando...");
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlTecnologicos,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //Disminuir la barra de carga
                        loading.dismiss();

                        // JSON data
                        Log.d("response", response);

                        //Comprobar si se recibió respuesta JSON
                        if (response != null) {
                            // The reply is expected as {"estudents": [{"id": ..., "nombre": ...},
                            // ...]}. A missing key throws JSONException, which is caught and
                            // logged. Items added before the failure stay in the lists, but the
                            // adapter is not set.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("estudents");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject studentObject = (JSONObject) jsonArray.get(i);
                                    Log.d("valores",studentObject.getString("id"));
                                    list_tec.add(studentObject.getString("nombre"));
                                    list_idtec.add(studentObject.getString("id"));
                                }
                                // Once an adapter with entries is attached, the spinner selects
                                // its first item and runs onItemSelected, which fills idtec.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Mainrestablecerpass.this, android.R.layout.simple_list_item_1, list_tec);
                                // Drop down layout style - list view with radio button
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner

                                spinneridtec.setAdapter(dataAdapter);

                            } catch (JSONException e) {
                                // Si se produce un error de JSON
                                e.printStackTrace();
                                Log.d("response", e.toString());
                            }
                        } else {
                            Log.e("JSON Data", "Didn't receive any data from server!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // NoConnectionError is a subclass of NetworkError, so it is caught by this
                        // first branch. Timeouts and network errors show the Wifi toast, auth and
                        // server errors show the no-information toast, and parse errors are only
                        // logged.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(Mainrestablecerpass.this, "Intensidad de internet baja, por favor intenta conectar a una red Wifi", Toast.LENGTH_SHORT).show();
                            Log.d("response", error.toString());
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(Mainrestablecerpass.this, "No hay información disponible", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(Mainrestablecerpass.this, "No hay información disponible", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Log.d("response", error.toString());
                            Toast.makeText(Mainrestablecerpass.this, "Intensidad de internet baja, por favor intenta conectar a una red Wifi", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Log.d("response", error.toString());
                        }

                    }
                });
        // Agregar la petición a una cola nueva
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    //Validar datos previa autorizacion
    private boolean validarpass(String txtpass1, String email,String txtpass2) {
        // This branch runs only when all three fields are empty. Otherwise the fields are checked
        // one by one, and only the first empty one is reported; e.g. password "abc" with empty
        // confirmation and email reports the missing confirmation.
        if(txtpass1.isEmpty() && email.isEmpty() && txtpass2.isEmpty()){
            Generales.MensajeAlerta("Todos los valores son requeridos",this,2);
            this.txtpass1.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass1.setTextColor(Color.RED);
            this.txtpass2.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass2.setTextColor(Color.RED);
            this.txtemail.setBackgroundResource( R.drawable.edittext_bg);
            this.txtemail.setTextColor(Color.RED);

            return false;
        }else  if( txtpass1.isEmpty()){
            Generales.MensajeAlerta("Ingresa la contraseña para continuar",this,2);
            this.txtpass1.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass1.setTextColor(Color.RED);

            return false;
        }else  if(txtpass2.isEmpty()){
            Generales.MensajeAlerta("Ingresa la confirmación de contraseña para continuar",this,2);
            this.txtpass2.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass2.setTextColor(Color.RED);

            return false;
        }else  if(email.isEmpty()){
            Generales.MensajeAlerta("Ingresa la cuenta de correo electrónico para continuar",this,2);
            this.txtemail.setBackgroundResource( R.drawable.edittext_bg);
            this.txtemail.setTextColor(Color.RED);

            return false;
        }else if(!txtpass1.equals(txtpass2)){
            Generales.MensajeAlerta("No coinciden las contraseñas",this,2);
            this.txtpass1.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass1.setTextColor(Color.RED);
            this.txtpass2.setBackgroundResource( R.drawable.edittext_bg);
            this.txtpass2.setTextColor(Color.RED);

            return false;
        }else{
            // Reached only when all three fields are non-empty and the passwords are equal; the
            // email format is checked by the caller.
            return true;
        }
    }
    //VERIFICAR EL CORREO CON EL TECNOLOGICO SELECCIONADO ANTES DE ACTUALIZAR
    private void  revisarprevio(String revisarusuario){

        // The request field is overwritten on each call and holds only the most recent request.
        request = new StringRequest(Request.Method.POST, revisarusuario, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("respuesta",response );
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is accepted only when the first name in names() is "success"; any
                    // other shape is just logged and no alert is shown.
                    if(jsonObject.names().get(0).equals("success")){
                        String success = jsonObject.getString("success");
                        Log.d("response",response);

                        // "No_registrar" is the only value that continues to the update; any other
                        // success value shows the not-found alert.
                        if (success.equals("No_registrar")){
                            actualizarcontrasena(URL);
                        } else {
                            Generales.MensajeAlerta("Correo electrónico no encontrado o no pertenece a su tecnológico, por favor intente de nuevo",
                                    Mainrestablecerpass.this,2);
                        }
                    }else {
                        Log.d("respuesta", "No hay datos");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("respuesta",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respuesta",error.toString());
                Generales.MensajeAlerta("No es posible realizar la actualización, por favor, intenta más tarde",
                        Mainrestablecerpass.this,2);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so it sends the email text
                // and idtec as they are at that moment, not as they were at click time.
                Map<String, String> parametros = new HashMap<>();
                parametros.put("email",txtemail.getText().toString());
                parametros.put("id",idtec);
                return parametros;
            }
        };

        requestQueue.add(request);
    }
    //ACTUALIZAR CONTRASEÑA DE USUARIO
    private void actualizarcontrasena(String url) {
        Log.d("url", url);
        // Here url is always the URL field, because revisarprevio is the only caller.
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response-user",response);
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.names().get(0).equals("success")) {
                        String success = jsonObject.getString("success");
                        // The success value "NO" gives alert type 3, any other value gives type 1,
                        // and a reply whose first key is not success gives type 2.
                        if (success.equals("NO")) {
                            Generales.MensajeAlerta("Actualización no realizada, por favor verifica los datos para poder continuar", Mainrestablecerpass.this, 3);
                        } else {
                            Generales.MensajeAlerta("Actualización completa, por favor inicia sesión para activar la cuenta", Mainrestablecerpass.this, 1);
                        }
                    }else {
                        Generales.MensajeAlerta("Por favor verifique la información ingresada", Mainrestablecerpass.this, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error",e.toString());
                    // A reply that is not valid JSON and any network error both end in this same
                    // credentials alert.
                    Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique",Mainrestablecerpass.this,2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique",Mainrestablecerpass.this,2);

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("email",txtemail.getText().toString());
                // Only the first password field is sent; the confirmation is used only in the
                // local equality check.
                params.put("password",txtpass1.getText().toString());
                Log.d("valores",txtemail.getText().toString());

                return params;
            }
        };
        requestQueue.add(request);
    }
    //validacion del formato del correo
    private boolean validarEmail(String s) {
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }
    /*********************** MENU REGRESAR *******************************/
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Instead of the default back behavior, this opens MainLogin and finishes this activity.
        Intent intent = new Intent(this,MainLogin.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifableIfStatement
        if (item.getItemId() == android.R.id.home){
            // The up arrow opens MainLogin but does not call finish, so this activity stays on the
            // back stack, unlike onBackPressed.
            Intent intent = new Intent(this, MainLogin.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
