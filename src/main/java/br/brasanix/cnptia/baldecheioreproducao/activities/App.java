package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.Application;
import android.content.Context;

/**
 * Aplicação: guarda o contexto da aplicação para as classes sem contexto próprio (Constants).
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
