package com.alrenor.vinculacintecnm;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: starts the web API's stand-in (stubs/servidor) in its own JVM before the tests
 * run, so that Robolectric's security providers stay out of its TLS, and stops it when they end.
 */
public class ServidorDePrueba extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process servidor = new ProcessBuilder(java, "-cp", "target/classes", "servidor.ServidorApi").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
        for (int i = 0; i < 400 && servidor.isAlive(); i++) {
            try (Socket https = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException todaviaNo) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("El servidor de prueba no arrancó");
    }
}
