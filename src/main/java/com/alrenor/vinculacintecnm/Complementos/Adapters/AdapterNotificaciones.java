/*
 * Shows a list of notifications in a RecyclerView, one row per entry, and opens a detail screen
 * when a row is tapped. Each row is inflated from my_notificaciones. Its holder finds the two text
 * views and the clickable container once, and onBindViewHolder fills them from the entry at that
 * position. A tap copies ten of the entry's fields into Intent extras and starts
 * MainNotificacionesview. The adapter keeps the list it was given, not a copy, so getItemCount and
 * each bind read its current contents.
 */
package com.alrenor.vinculacintecnm.Complementos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenor.vinculacintecnm.Complementos.Listas.Notificaciones_list;
import com.alrenor.vinculacintecnm.R;
import com.alrenor.vinculacintecnm.Ventanas.Notificaciones.MainNotificacionesview;

import java.util.List;

public class AdapterNotificaciones extends RecyclerView.Adapter<AdapterNotificaciones.ViewHolder> {

    /**
     * Held by reference, so entries the caller adds or removes show up in later binds and counts.
     */
    private List<Notificaciones_list> listaNotificaciones;
    private Context context;
    /**
     * Finds the views once per inflated row, so a recycled row can be rebound without searching
     * its layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtnombre,txtnivel;

        public LinearLayout linearLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtnombre=itemView.findViewById(R.id.txtnombre);
            txtnivel=itemView.findViewById(R.id.txtnivel);
            linearLayout=itemView.findViewById(R.id.linearLayout);
        }
    }


    public AdapterNotificaciones(List<Notificaciones_list> listaNotificaciones, Context context) {
        this.listaNotificaciones = listaNotificaciones;
        this.context = context;
    }

    @Override
    public AdapterNotificaciones.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_notificaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterNotificaciones.ViewHolder holder, final int position) {
        final Notificaciones_list notificacion = listaNotificaciones.get(position);

        // The row's first text shows the entry's tipo, not its titulo; the titulo only travels to
        // the detail screen.
        holder.txtnombre.setText(notificacion.getTipo());
        holder.txtnivel.setText(notificacion.getNivel());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Notificaciones_list notificacion = listaNotificaciones.get(position);
                Log.d("idactividad",notificacion.getTitulo());
                // Each field is sent as its own extra under its own name, and only these ten
                // fields reach the detail screen.
                Intent intent = new Intent(view.getContext(), MainNotificacionesview.class);
                intent.putExtra("titulo",notificacion.getTitulo());
                intent.putExtra("contenido",notificacion.getContenido());
                intent.putExtra("nivel",notificacion.getNivel());
                intent.putExtra("fecha",notificacion.getFecha());
                intent.putExtra("hora",notificacion.getHora());
                intent.putExtra("imagen",notificacion.getImagen());
                intent.putExtra("audio",notificacion.getAudio());
                intent.putExtra("tipo",notificacion.getTipo());
                intent.putExtra("duracion",notificacion.getDuracion());
                intent.putExtra("direccion",notificacion.getDireccion());

                // Starts the activity from the clicked view's own context.
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listaNotificaciones.size();
    }
}
