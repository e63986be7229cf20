/*
 * Plays a Base64-encoded audio clip passed in the launching Intent under "archivo". The clip is
 * decoded, written to a temp file in the cache directory and handed to a MediaPlayer by file
 * descriptor. When "procedencia" is exactly "Offline", onCreate builds the player inline;
 * otherwise it calls reproducironline, which does the same work after cancelling any earlier timer
 * and releasing any earlier player. A Timer thread reads the player once a second and posts a "mm
 * : ss /mm : ss" label through setText onto the UI thread, and the SeekBar listener seeks when the
 * user drags. playPause toggles on the shared isPlaying flag, and onDestroy cancels the timer and
 * releases the player.
 */
package com.alrenor.vinculacintecnm.Ventanas.Notificaciones;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrenor.vinculacintecnm.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MainAudio extends AppCompatActivity {
    /**
     * Read from the timer thread, the seek listener and playPause; on the non-"Offline" path each
     * reproducironline call replaces it with a new player.
     */
    MediaPlayer mediaPlayer;
    TextView txtduracion;
    /**
     * Last position and length in milliseconds, rewritten by the timer thread on every tick.
     */
    int duracion,actual;
    /**
     * Base64 text of the clip, decoded again for every player that is built from it.
     */
    String archivo;
    // Variables para el Audio
    String audio,procedencia;
    ImageView iconos;
    SeekBar seekBar;
    final int[] currentPosition = new int[1];
    /**
     * True while the clip plays, so a playPause tap pauses it; false before start and after pause or
     * completion, so a tap plays it.
     */
    boolean isPlaying;
    /** Updates the time label and the bar every second; cancelled with the player it reads. */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_audio);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // "audioname" is only stored here; "archivo" and "procedencia" drive what the screen does.
        audio = getIntent().getStringExtra("audioname");
        procedencia = getIntent().getStringExtra("procedencia");
        Log.d("procedencia",procedencia);
        archivo = getIntent().getStringExtra("archivo");
        Log.d("ARCHIVO",archivo);

        txtduracion = findViewById(R.id.txtduracion);
        iconos = findViewById(R.id.iconos);
        seekBar = findViewById(R.id.seekBar);

        // Any value other than exactly "Offline" takes the reproducironline path;
        // MainNotificacionesview passes "Online".
        if(procedencia.equals("Offline"))
        {
            Log.d("audio",audio);

            try {

                mediaPlayer = new MediaPlayer();

                // The timestamp is only the temp file's name prefix; createTempFile adds random
                // digits and then "wav" as given, with no dot, so two clips started in the same
                // second still get different files.
                String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
                // is handled by the first catch below.
                byte[] b = Base64.decode(archivo, Base64.NO_PADDING);
                File outTempFile = File.createTempFile(stamp,"wav", getCacheDir());
                outTempFile.deleteOnExit();
                FileOutputStream out = new FileOutputStream(outTempFile);
                out.write(b);
                out.close();
                mediaPlayer.reset();
                FileInputStream fileInputStream = new FileInputStream(outTempFile);

                FileDescriptor fileDescriptor = fileInputStream.getFD();
                // Passing the descriptor lets the player read the file without a path; the player
                // keeps its own copy, so the input stream is closed right after.
                mediaPlayer.setDataSource(fileDescriptor);
                fileInputStream.close();
                // prepare() runs synchronously on the UI thread and must finish before start() and
                // getDuration() give usable values.
                mediaPlayer.prepare();
                mediaPlayer.start();
                iconos.setImageResource(R.drawable.ic_pause);
                isPlaying = true;

                // The bar works in milliseconds, so progress values map straight to seekTo; a 95
                // 000 ms clip gives the bar a maximum of 95000.
                seekBar.setMax(mediaPlayer.getDuration());
            /* Cambio de color del Seek Bar */
                seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY));
                seekBar.getThumb().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
            /* Tiempo de duracion del Audio */

                timer = new Timer();
                // Runs on a background thread every 1000 ms from time 0, until onDestroy cancels it.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try{
                            // Each tick reads the live player; this runs off the UI thread, so the
                            // label goes through setText.
                            currentPosition[0] = mediaPlayer.getCurrentPosition();
                            actual = mediaPlayer.getCurrentPosition();
                            duracion = mediaPlayer.getDuration();

                            // Whole minutes, then the leftover seconds: 95 000 ms gives 1 minute
                            // and 95 − 60 = 35 seconds, so "01 : 35 ".
                            String duracionseekbar = String.format("%02d : %02d ",
                                    (TimeUnit.MILLISECONDS.toMinutes(duracion) ),
                                    (TimeUnit.MILLISECONDS.toSeconds(duracion) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duracion)))
                            );


                            String seekbar = String.format("%02d : %02d ",
                                    (TimeUnit.MILLISECONDS.toMinutes(actual) ),
                                    (TimeUnit.MILLISECONDS.toSeconds(actual) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(actual)))
                            );

                            // Shown as e.g. "00 : 12 /01 : 35 ", position first, then length.
                            setText(txtduracion,seekbar + "/" + duracionseekbar);
                            Log.d("AUDIO",seekbar + "/" + duracionseekbar);

                            if (seekBar != null) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }catch (IllegalStateException e){
                            // Position queries throw IllegalStateException once the player is
                            // released or in its error state; the tick then resets the bar to 0
                            // instead of ending the timer thread.
                            seekBar.setProgress(0);
                        }
                    }
                }, 0, 1000);


                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        /* Salta a la posición elegida por el usuario en la barra de audio */

                        if((mediaPlayer != null) && fromUser)
                        {
                            mediaPlayer.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        isPlaying = false;
                        // On completion the icon shows play, what the next tap does.
                        iconos.setImageResource(R.drawable.ic_play);
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // If the player never got a data source, stop() is an invalid call that the player
                // reports without throwing.
                mediaPlayer.stop();
                iconos.setImageResource(R.drawable.ic_play);
                mediaPlayer.release();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                mediaPlayer.stop();
                iconos.setImageResource(R.drawable.ic_play);
                mediaPlayer.release();
            }catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }else
        { // Online
            reproducironline();
        }

    }

    /**
     * Posts the text change to the UI thread, so the timer thread can update the label; on the UI
     * thread runOnUiThread runs it at once.
     */
    private void setText(final TextView text,final String value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(value);
            }
        });
    }

    /**
     * Toggles on isPlaying; on the non-"Offline" path, playing builds a new player and timer each
     * time in place of the old ones.
     */
    public void playPause(View view)
    {
        if(!isPlaying)
        {
            // The offline player is reused: start() resumes from a paused position, and after
            // completion it plays again from the beginning.
            if(procedencia.equals("Offline"))
            {
                mediaPlayer.start();
                isPlaying = true;
                iconos.setImageResource(R.drawable.ic_pause);

            }else
            {
                reproducironline();
            }

        }else
        {
            // isPlaying is only true after a successful start(), so pause() is called on a started
            // player.
            mediaPlayer.pause();
            isPlaying = false;
            iconos.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Same steps as the offline branch in onCreate; each call cancels the previous timer, releases
     * the previous player and makes another player, temp file and timer.
     */
    private void reproducironline()
    {
        try {
            // Cancelling the old timer first stops its task from reading the player that is
            // released next.
            if (timer != null) {
                timer.cancel();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();

            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Decoded again from the same "archivo" text, so every replay writes a further temp
            // file.
            byte[] b = Base64.decode(archivo, Base64.NO_PADDING);
            File outTempFile = File.createTempFile(stamp,"wav", getCacheDir());
            outTempFile.deleteOnExit();
            FileOutputStream out = new FileOutputStream(outTempFile);
            out.write(b);
            out.close();
            mediaPlayer.reset();
            FileInputStream fileInputStream = new FileInputStream(outTempFile);

            FileDescriptor fileDescriptor = fileInputStream.getFD();
            mediaPlayer.setDataSource(fileDescriptor);
            fileInputStream.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            iconos.setImageResource(R.drawable.ic_pause);
            isPlaying = true;

            seekBar.setMax(mediaPlayer.getDuration());
            /* Cambio de color del Seek Bar */
            seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY));
            seekBar.getThumb().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
            /* Tiempo de duracion del Audio */

            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try{
                        currentPosition[0] = mediaPlayer.getCurrentPosition();
                        actual = mediaPlayer.getCurrentPosition();
                        duracion = mediaPlayer.getDuration();

                        String duracionseekbar = String.format("%02d : %02d ",
                                (TimeUnit.MILLISECONDS.toMinutes(duracion) ),
                                (TimeUnit.MILLISECONDS.toSeconds(duracion) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duracion)))
                        );


                        String seekbar = String.format("%02d : %02d ",
                                (TimeUnit.MILLISECONDS.toMinutes(actual) ),
                                (TimeUnit.MILLISECONDS.toSeconds(actual) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(actual)))
                        );

                        setText(txtduracion,seekbar + "/" + duracionseekbar);
                        Log.d("AUDIO",seekbar + "/" + duracionseekbar);

                        if (seekBar != null) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }catch (IllegalStateException e){
                        seekBar.setProgress(0);
                    }
                }
            }, 0, 1000);


            // Replaces the listener set on the previous call; it reads the mediaPlayer field, so
            // it always seeks the newest player.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    /* Salta a la posición elegida por el usuario en la barra de audio */

                    if((mediaPlayer != null) && fromUser)
                    {
                        mediaPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlaying = false;
                    iconos.setImageResource(R.drawable.ic_play);
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Same cleanup as in onCreate; the player made at the top of this call is released,
            // and the next play tap builds another.
            mediaPlayer.stop();
            iconos.setImageResource(R.drawable.ic_play);
            mediaPlayer.release();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            mediaPlayer.stop();
            mediaPlayer.release();
            iconos.setImageResource(R.drawable.ic_play);
        }catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen, and the call still falls through to the superclass handler.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, which leads to onDestroy and the release of the player.
        finish();
    }

    /** Closing the screen, by back, Up or otherwise, stops the clip and its timer. */
    @Override
    protected void onDestroy() {
        // The timer is cancelled before the player is released so no tick reads it afterward.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
