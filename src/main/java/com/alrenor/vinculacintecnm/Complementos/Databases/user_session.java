package com.alrenor.vinculacintecnm.Complementos.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One-table SQLite store for the logged-in session; tipo holds the email and idtec the tec id.
 */
public class user_session extends SQLiteOpenHelper {
    user_session ayuda;
    SQLiteDatabase db;
    Context etx;
    public user_session(Context context) {
        // Version 1; raising this number runs onUpgrade.
        super(context, "db_user_session", null, 1);
        etx = context;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {


         sqLiteDatabase.execSQL("CREATE TABLE curso(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tipo String not null, "+
                 "idtec INTEGER not null)");



    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops and recreates curso, so any stored session is lost on a version change.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS curso");
        onCreate(sqLiteDatabase);
    }


    /**
     * abrir must run before registrarclave or cerrar, which both use db.
     */
    public void abrir()
    {

        ayuda = new user_session(etx);
        db = ayuda.getWritableDatabase();
    }

    public void cerrar()
    {

        db.close();
    }





    //Registra en la base de datos el correo y el id del tecnológico del login iniciado
    public long registrarclave(String dato, int idtec) throws Exception
    {


        ContentValues nuevoRegistroclave = new ContentValues();
        nuevoRegistroclave.put("tipo", dato);
        nuevoRegistroclave.put("idtec", idtec);




        // Returns the new row id, or -1 if the insert fails.
        return db.insert("curso", null, nuevoRegistroclave);
    }



    //Consultar el correo registrado
    public String getemail() throws Exception
    {

        String dato = "";


        // Select All Query
        String selectQuery = "SELECT  * " +

                " FROM " + "curso";
        Log.d("BD", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        //Devuelve los datos de la consulta
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Consulta si encontró algo
        if (cursor.moveToFirst()) {
            do {
                //Guarda los datos en variables locales
                String tipo = cursor.getString(1);
                Log.d("cursor",""+cursor.getString(1));

                // Every row's tipo is appended, so rows "a@x" and "b@y" give "a@xb@y". An empty
                // table gives "".
                dato += tipo;

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        return dato;
    }


    //Consultar id del tecnológico registrado
    public int getidtec() throws Exception
    {

        int dato = 0;


        // Select All Query
        String selectQuery = "SELECT  * " +

                " FROM " + "curso";
        Log.d("BD", selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        //Devuelve los datos de la consulta
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Consulta si encontró algo
        if (cursor.moveToFirst()) {
            do {
                //Guarda los datos en variables locales
                dato = cursor.getInt(2);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        return dato;
    }

    //Borrar dato registrado
    public boolean deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+"curso");
        db.close();
        return true;
    }
}
