/*
 * Hosts every screen in the single nav_host_fragment container and swaps screens from the options
 * menu. onCreate inflates the layout and shows Home, and each recognized menu item builds a fresh
 * fragment and hands it to mostrar, which replaces whatever occupies the container. The replace
 * transaction is not added to the back stack.
 */
package com.alrenor.vinculacintecnm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alrenor.vinculacintecnm.ui.acerca_de.AcercaFragmen;
import com.alrenor.vinculacintecnm.ui.home.HomeFragment;
import com.alrenor.vinculacintecnm.ui.notificaciones.NotificacionesFragment;
import com.alrenor.vinculacintecnm.ui.soporte.SoporteFragment;

//Ventana principal después del inicio de sesión: cada pantalla se muestra en nav_host_fragment
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragment, and showing Home again would replace it.
        if (savedInstanceState == null) {
            mostrar(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            mostrar(new HomeFragment());
        } else if (id == R.id.nav_notificaciones) {
            mostrar(new NotificacionesFragment());
        } else if (id == R.id.nav_acerca) {
            mostrar(new AcercaFragmen());
        } else if (id == R.id.nav_soporte) {
            mostrar(new SoporteFragment());
        } else {
            // Unrecognized items go to the superclass so its default handling and return value
            // still apply.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each caller passes a new instance, so reselecting a screen starts it from scratch instead of
     * reusing the earlier one.
     */
    private void mostrar(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }
}
