/*
 * Holds the eleven string fields of one notification exactly as they are passed to the
 * constructor, with no parsing or checks. Fields are set only at construction and read back
 * through getters, and no setters exist, so an instance does not change after it is built.
 */
package com.alrenor.vinculacintecnm.Complementos.Listas;

//Datos de una notificación del tecnológico, como los entrega el servidor
public class Notificaciones_list {
    private String id,titulo,nivel,contenido,imagen,audio,tipo,fecha,hora,direccion,duracion;

    /**
     * Arguments are stored in declaration order without null or format checks; since every
     * parameter is a String, two swapped arguments at a call site compile and go unnoticed.
     */
    public Notificaciones_list(String id, String titulo, String nivel, String contenido, String imagen, String audio,
                               String tipo, String fecha, String hora, String direccion, String duracion) {
        this.id = id;
        this.titulo = titulo;
        this.nivel = nivel;
        this.contenido = contenido;
        this.imagen = imagen;
        this.audio = audio;
        this.tipo = tipo;
        this.fecha = fecha;
        this.hora = hora;
        this.direccion = direccion;
        this.duracion = duracion;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNivel() {
        return nivel;
    }

    public String getContenido() {
        return contenido;
    }

    public String getImagen() {
        return imagen;
    }

    public String getAudio() {
        return audio;
    }

    public String getTipo() {
        return tipo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getDuracion() {
        return duracion;
    }
}
