package com.alrenor.vinculacintecnm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alrenor.vinculacintecnm.Ventanas.Login.MainLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLoginTest {

    @Test
    public void elLanzadorAbreElLoginYPideUsuarioYContrasena() {
        Context context = RuntimeEnvironment.getApplication();
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainLogin.class.getName(), lanzador.getComponent().getClassName());

        MainLogin login = Robolectric.buildActivity(MainLogin.class, lanzador).setup().get();
        login.findViewById(R.id.btnregistrar).performClick();

        assertEquals("Es necesario ingresar usuario y contraseña para ingresar al sistema.", Pruebas.ultimaAlerta());
    }
}
