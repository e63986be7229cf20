/*
 * Shows one notification whose fields all come from Intent extras: title, text, level, type, date,
 * time, duration, address, and optionally a Base64 image and a Base64 audio clip. The image is
 * decoded into a bitmap shown inline, and a tap opens it in a zoomable PhotoView dialog. The audio
 * is written to a temp file and prepared in a MediaPlayer only to read its length for the "Audio
 * de mm : ss" label; tapping play passes the Base64 text on to MainAudio with "procedencia" set to
 * "Online". The attachment block, and each attachment row, is hidden when its data is missing or
 * empty.
 */
package com.alrenor.vinculacintecnm.Ventanas.Notificaciones;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.alrenor.vinculacintecnm.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainNotificacionesview extends AppCompatActivity {
    TextView txtitulo,txtcontenido,txtfecha,txthora,txtdireccion,txtduracion,textView6;
    ImageView foto,play;
    Bitmap decodedByte;
    /**
     * These initial values are overwritten in onCreate by the extras, which may be null.
     */
    String imagen = "401";
    String audio = "401";
    LinearLayout lncontenido,lnfoto,lnaudio;
    /**
     * One player is made per screen; duraciones only prepares it to read the length and never
     * starts it, and onDestroy releases it.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_notificacionesview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        txtcontenido = findViewById(R.id.txtcontenido);
        txtitulo = findViewById(R.id.txttitulol);
        txtfecha = findViewById(R.id.txtfecha);
        txthora = findViewById(R.id.txthora);
        txtdireccion = findViewById(R.id.txtdireccion);
        txtduracion = findViewById(R.id.txtduracion);
        foto = findViewById(R.id.img_viewcamera);
        play = findViewById(R.id.imgplay);
       textView6 = findViewById(R.id.textView6);


        lncontenido = findViewById(R.id.lncontenido);
        lnfoto = findViewById(R.id.lnfoto);
        lnaudio = findViewById(R.id.lnaudio);



        Intent intent = getIntent();
        String titulo = intent.getStringExtra("titulo");
        String contenido = intent.getStringExtra("contenido");
        String nivel = intent.getStringExtra("nivel");
        String tipo = intent.getStringExtra("tipo");
        String fecha = intent.getStringExtra("fecha");
        String hora = intent.getStringExtra("hora");
        String duracion = intent.getStringExtra("duracion");
        String direccion = intent.getStringExtra("direccion");
        imagen = intent.getStringExtra("imagen");
        audio = intent.getStringExtra("audio");

        // The action bar title joins the "tipo" extra and the title, e.g. "Aviso Reunión"; a
        // missing extra shows as "null".
        getSupportActionBar().setTitle(getIntent().getStringExtra("tipo") + " "+ titulo );

        Log.d("titulo",fecha + " " + hora + " " + tipo);

        if(imagen == null && audio == null)
        {
            lncontenido.setVisibility(View.GONE);
        }else
        {
            lncontenido.setVisibility(View.VISIBLE);
        }

        // This check decides the final visibility, because empty strings count as missing too: an
        // empty image with an empty audio hides the whole block.
        if((imagen == null || imagen.isEmpty()) && (audio == null || audio.isEmpty()))
        {
            lncontenido.setVisibility(View.GONE);
        }else
        {
            lncontenido.setVisibility(View.VISIBLE);
        }

        // Vaidaciones para la fotografia
        if((imagen == null || imagen.isEmpty()))
        {

            lnfoto.setVisibility(View.GONE);
        }else
        {

            lnfoto.setVisibility(View.VISIBLE);
            // decodeByteArray returns null for bytes that are not an image, which leaves the view
            // empty and decodedByte null.
            byte[] decodedString = Base64.decode(imagen, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            foto.setImageBitmap(decodedByte);
        }
        // Vaidaciones para el audio
        if((audio == null || audio.isEmpty()))
        {
            lnaudio.setVisibility(View.GONE);
            Log.d("audio","null");
        }else
        {

            lnaudio.setVisibility(View.VISIBLE);
           // Only the length is read here; playback happens in MainAudio.
           duraciones();
        }

        // The Base64 text is passed on unchanged and MainAudio decodes it itself.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MainAudio.class);
                intent.putExtra("audioname","Audio");
                intent.putExtra("archivo",audio);
                intent.putExtra("procedencia","Online");
                view.getContext().startActivity(intent);
            }
        });

        foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open dialog
                AlertDialog.Builder mBuild = new AlertDialog.Builder(MainNotificacionesview.this);

                //set custom layout
                View mView = getLayoutInflater().inflate(R.layout.dialog_custom_layout,null);

                //custom layout ui init
                PhotoView imageView = mView.findViewById(R.id.imageView);

                //set image
                imageView.setImageBitmap(decodedByte);

                //set View to alertDialog
                mBuild.setView(mView);

                // The dialog shows decodedByte, the bitmap already decoded above.
                AlertDialog mDialog = mBuild.create();
                mDialog.show();
            }
        });


        // Each optional extra is set only when present, so the layout's own text stays otherwise.
        if(contenido != null){
            setText(txtcontenido,contenido);
        }
        if(fecha != null) {
            setText(txtfecha,fecha);
        }
        if(hora != null){
            setText(txthora,hora);
        }
        if(duracion != null) {
            setText(txtduracion,duracion);
        }
        if(direccion != null) {
            setText(txtdireccion, direccion);
        }

        // Log.d throws on a null message, so a missing extra is logged as "null".
        Log.d("Titulo",""+titulo);
        Log.d("Contenido",""+contenido);
        Log.d("Nivel",""+nivel);
        Log.d("Tipo",""+tipo);

        // The title view shows the "nivel" extra, and the content is set again here
        // unconditionally; a null contenido empties the view.
        setText(txtitulo,nivel);
        setText(txtcontenido,contenido);
    }

    private void setText(final TextView text,final String value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(value);
            }
        });
    }

    /**
     * Any failure, such as text that is not Base64 or a format the player cannot prepare, lands in
     * the catch below, is logged, and leaves textView6 as the layout set it.
     */
    private void duraciones() {

        try {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());


            // Uses DEFAULT decoding, while MainAudio passes NO_PADDING for the same text.
            byte[] b = Base64.decode(audio, Base64.DEFAULT);
            File outTempFile = File.createTempFile(stamp,"wav", getCacheDir());
            outTempFile.deleteOnExit();
            FileOutputStream out = new FileOutputStream(outTempFile);
            out.write(b);
            out.close();

            // reset() returns the shared player to its idle state before a data source is given.
            mediaPlayer.reset();
            FileInputStream fileInputStream = new FileInputStream(outTempFile);
            FileDescriptor fileDescriptor = fileInputStream.getFD();
            mediaPlayer.setDataSource(fileDescriptor);
            fileInputStream.close();
            mediaPlayer.prepare();

            // Valid only after prepare(); 125 000 ms gives 2 minutes and 125 − 120 = 5 seconds, so
            // "Audio de 02 : 05 ".
            int mDuration = mediaPlayer.getDuration();

            String duracion = String.format("%02d : %02d ", (TimeUnit.MILLISECONDS.toMinutes(mDuration) ),
                    (TimeUnit.MILLISECONDS.toSeconds(mDuration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mDuration)))
            );

            setText(textView6,"Audio de " + duracion);
        }catch (Exception e){
            Log.d("duraciones",e.toString());}

    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Released once per screen, whether or not duraciones ever prepared it.
        mediaPlayer.release();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Returns true to consume Up, so the superclass handler does not also run.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
