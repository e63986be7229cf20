package com.alrenor.vinculacintecnm.Complementos.Generales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alrenor.vinculacintecnm.Complementos.Databases.user_session;
import com.alrenor.vinculacintecnm.R;

public class Generales {

    // metodo para comprobar coneccion
    public static boolean internetconection(Context context) {
        NetworkInfo infoWifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo infoDatos = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // En equipos sin red de ese tipo getNetworkInfo devuelve null
        boolean WIFI = infoWifi != null && infoWifi.isConnected();
        boolean DATOS = infoDatos != null && infoDatos.isConnected();
        return WIFI || DATOS;
    }


    //Método para lanzar una alerta
    public static void MensajeAlerta(String Mensaje, Context ctx, int tipo){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        //Obtiene el inflador de los layouts xml
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Envía el layout al diálogo correspondiente
        builder.setCancelable(false);
        final View view = inflater.inflate(R.layout.mensaje, null);
        builder.setView(view);

        TextView txtitulo=view.findViewById(R.id.txtitulo);
        ImageView imglogo=view.findViewById(R.id.imglogo);
        if(tipo==1){
            imglogo.setImageResource(R.drawable.ic_check);
            txtitulo.setText("Alerta");
            txtitulo.setTextColor(ContextCompat.getColor(ctx,R.color.verde));
        }else if(tipo==2){
            imglogo.setImageResource(R.drawable.ic_warning);
            txtitulo.setText("Alerta");
            txtitulo.setTextColor(ContextCompat.getColor(ctx,R.color.amarillo));
        }else if(tipo==3){
            imglogo.setImageResource(R.drawable.ic_errorn);
            txtitulo.setText("Alerta");
            txtitulo.setTextColor(ContextCompat.getColor(ctx,R.color.rojo));
        }

        // Envía el texto del parametro de entrada al TextView del diálogo
        TextView txtDescripcion=view.findViewById(R.id.txtmensaje);
        txtDescripcion.setText(Mensaje);
        // The dialog is not cancelable, so this button is the only way to close it; the empty
        // listener still dismisses it.
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create().show();
    }


    //Método para validar permisos
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context, a null array or an empty array all give true; otherwise it returns false
        // at the first permission not granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    //Método para obtener el correo guardado en la BD
    public static String getemail(Context ctx){
        // Returned unchanged if opening or reading the database throws; an empty table gives ""
        // instead.
        String idregistro = "401";
        try {
            user_session usession = new user_session(ctx);
            //Abre la BD
            usession.abrir();
            //Obtiene el dato guardado
            idregistro = usession.getemail();
            //Cierra la BD
            usession.cerrar();


        } catch (Exception e) {
        }
        return idregistro;
    }

    //Método para obtener el ID del tecnológico de la BD
    public static String getidtec(Context ctx){
        // Returned unchanged if the database access throws; an empty table gives "0" instead.
        String idregistro = "401";
        try {
            user_session usession = new user_session(ctx);
            //Abre la BD
            usession.abrir();
            //Obtiene el dato guardado
            idregistro=String.valueOf(usession.getidtec());
            //Cierra la BD
            usession.cerrar();


        } catch (Exception e) {
        }
        return idregistro;
    }

}
