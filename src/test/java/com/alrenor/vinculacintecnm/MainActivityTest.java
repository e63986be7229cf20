package com.alrenor.vinculacintecnm;

import static com.alrenor.vinculacintecnm.Pruebas.pantalla;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alrenor.vinculacintecnm.ui.acerca_de.AcercaFragmen;
import com.alrenor.vinculacintecnm.ui.home.HomeFragment;
import com.alrenor.vinculacintecnm.ui.notificaciones.NotificacionesFragment;
import com.alrenor.vinculacintecnm.ui.soporte.SoporteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void iniciaEnHomeYElMenuAbreCadaPantalla() {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, pantalla(actividad).getClass());

        int[] opciones = {R.id.nav_notificaciones, R.id.nav_acerca, R.id.nav_soporte, R.id.nav_home};
        Class<?>[] pantallas = {NotificacionesFragment.class, AcercaFragmen.class, SoporteFragment.class, HomeFragment.class};
        for (int i = 0; i < opciones.length; i++) {
            shadowOf(actividad).clickMenuItem(opciones[i]);
            assertEquals(pantallas[i], pantalla(actividad).getClass());
        }
    }
}
