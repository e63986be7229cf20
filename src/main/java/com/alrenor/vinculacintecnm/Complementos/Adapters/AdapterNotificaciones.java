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

    private List<Notificaciones_list> developersLists;
    private Context context;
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


    public AdapterNotificaciones(List<Notificaciones_list> developersLists, Context context) {
        this.developersLists = developersLists;
        this.context = context;
    }

    @Override
    public AdapterNotificaciones.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_notificaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterNotificaciones.ViewHolder holder, final int position) {
        final Notificaciones_list developersList = developersLists.get(position);

        holder.txtnombre.setText(developersList.getTipo());
        holder.txtnivel.setText(developersList.getNivel());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Notificaciones_list developersList = developersLists.get(position);
                Log.d("idactividad",developersList.getTitulo());
                Intent intent = new Intent(view.getContext(), MainNotificacionesview.class);
                intent.putExtra("titulo",developersList.getTitulo());
                intent.putExtra("contenido",developersList.getContenido());
                intent.putExtra("nivel",developersList.getNivel());
                intent.putExtra("fecha",developersList.getFecha());
                intent.putExtra("hora",developersList.getHora());
                intent.putExtra("imagen",developersList.getImagen());
                intent.putExtra("audio",developersList.getAudio());
                intent.putExtra("tipo",developersList.getTipo());
                intent.putExtra("duracion",developersList.getDuracion());
                intent.putExtra("direccion",developersList.getDireccion());

                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return developersLists.size();
    }
}
