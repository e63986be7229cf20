/*
 * Signs a user in. It checks that both fields are filled and that a network is connected, posts
 * the email and password with Volley, and on success stores the session and opens MainActivity.
 * The server's JSON reply decides the outcome: its first key must be "success", and that key's
 * integer value is saved as idtec next to the typed email in the local user_session table. Any
 * other reply, a parse error or a network error shows the same wrong-credentials alert. Two links
 * open the sign-up and password-reset screens, and any missing permissions are requested when the
 * screen is created.
 */
package com.alrenor.vinculacintecnm.Ventanas.Login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alrenor.vinculacintecnm.Complementos.Databases.user_session;
import com.alrenor.vinculacintecnm.Complementos.Generales.Generales;
import com.alrenor.vinculacintecnm.MainActivity;
import com.alrenor.vinculacintecnm.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLogin extends AppCompatActivity {
    private StringRequest request;
    /**
     * Endpoint that receives the email and pass form fields built in getParams.
     */
    private String loginurl="https://api-servidor.example/Vinculacion_TECNM/Cuentas/login.php";
    /**
     * Created in onCreate, before any click can reach user(), which adds requests to it.
     */
    private RequestQueue requestQueue;
    EditText txtcorreo,txtpass;

    Button btnregistrar;
    TextView txtregistrousuario,txtolvide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
//iniciliza la solicitud de cola para conseguir los datos necesarios.
        requestQueue = Volley.newRequestQueue(this);
        //Variables globales
        txtolvide=findViewById(R.id.txtolvide);
        txtregistrousuario=findViewById(R.id.txtregistrousuario);

        txtcorreo=findViewById(R.id.txtcorreo);
        txtpass=findViewById(R.id.txtpass);

        btnregistrar=findViewById(R.id.btnregistrar);




        //Botón del TextView para iniciar una nueva actividad main activity de nuevo usuario
        txtregistrousuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainLogin.this, Mainnuevousuario.class);
                startActivity(intent);
            }
        });
        //Botón del TextView para iniciar la actividad de restablecer contraseña
        txtolvide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainLogin.this, Mainrestablecerpass.class);
                startActivity(intent);
            }
        });
        //Listerner para el clik del botón iniciar sesión y dependiendo da acción realiza algo diferente
        btnregistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // inicia la syncronizacion para el login de usuario
                if ((txtcorreo.getText().toString().isEmpty())||(txtpass.getText().toString().isEmpty())){
                    Generales.MensajeAlerta("Es necesario ingresar usuario y contraseña para ingresar al sistema.", MainLogin.this,2);
                }else {
                    // The connectivity check runs before any request is built, so nothing is
                    // queued unless Wi-Fi or mobile data is connected.
                    if (Generales.internetconection(MainLogin.this)) {
                        user();
                    } else {
                        Generales.MensajeAlerta("Es necesario ingresar contar con una conexión a internet para  ingresar al sistema.", MainLogin.this,2);

                    }
                }
            }
         });
//busqueda y definicion de permisos para necesarios para la app.
        String[] permisos = new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.VIBRATE};

        // If even one permission in the array is missing, the whole array is requested again, with
        // request code 1.
        if (!Generales.hasPermissions(this, permisos)) {
            //Permisos
            ActivityCompat.requestPermissions(this, permisos, 1);
        }

    }


    /**
     * Builds and queues the login POST. Volley delivers the reply to the listeners later on the
     * main thread, so the text fields are read at that point, not at click time.
     */
    private void user() {

        request = new StringRequest(Request.Method.POST, loginurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response-user",response);
                    JSONObject object = new JSONObject(response);
                    // Only the name of the first key is checked. For example, {"success":7} passes
                    // and stores 7 as idtec, while {"error":1} falls to the else branch.
                    if (object.names().get(0).equals("success")) {
                        Log.d("response",response+object.getInt("success"));
                        user_session usession=new user_session(MainLogin.this);

                        usession.abrir();
                        // Clearing the table before inserting keeps one row. getemail joins the
                        // tipo of every row, so a leftover row would glue two emails together.
                        usession.deleteData();
                        usession.registrarclave(txtcorreo.getText().toString(),object.getInt("success"));
                        usession.cerrar();

                        Intent intent = new Intent(MainLogin.this, MainActivity.class);
                        intent.putExtra("email", txtcorreo.getText().toString());
                        startActivity(intent);
                    } else {

                        Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", MainLogin.this,2);

                    }
                } catch (JSONException e) {
                    // Malformed JSON, including an empty body, gets the same alert as wrong
                    // credentials.
                    e.printStackTrace();
                    Log.d("error",""+e.toString());
                    Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", MainLogin.this,2);

                }catch (Exception e ){
                    // Other failures, such as those from the database calls, are only printed. No
                    // alert is shown and the screen stays where it is.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP errors and connection failures all show the wrong-credentials
                // alert, so the user cannot tell them apart.
                Log.d("error",""+error.toString());
                Generales.MensajeAlerta("Usuario y/o Contraseña incorrectos, por favor verifique", MainLogin.this,2);

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, sending the current field values
                // as form fields named email and pass.
                Map<String, String> params= new HashMap<>();
                params.put("email",txtcorreo.getText().toString());
                params.put("pass",txtpass.getText().toString());
                return params;
            }
        };
        // Queuing starts the request in the background, and user() returns right away.
        requestQueue.add(request);

    }
}
