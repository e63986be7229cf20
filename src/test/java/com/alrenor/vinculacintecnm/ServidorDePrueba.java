package com.alrenor.vinculacintecnm;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import servidor.ServidorApi;

/** Surefire listener: starts the web API's stand-in (stubs/) before the tests run. */
public class ServidorDePrueba extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        ServidorApi.iniciar(Paths.get("stubs/datos.tsv"), Paths.get("target/servidor.p12"));
    }
}
