package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.brasanix.cnptia.baldecheioreproducao.bd.BD;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Recebe o alarme diário agendado por Util.setAlarm e atualiza os estados dos animais em
 * crescimento conforme a idade de hoje.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        BD bd = new BD(context);
        // buscarCrescimento abre e fecha o banco sozinho
        ArrayList<Animal> animais = bd.buscarCrescimento();

        StateMachine stateMachine = new StateMachine();
        Calendar hoje = Calendar.getInstance();

        // atualizarAnimaisCrescimentoNoAlarme usa o banco já aberto
        bd.openDB();
        try {
            for (Animal animal : animais) {
                int estado = animal.getEstado();
                stateMachine.checkIdade(animal, hoje);
                // grava apenas os animais que mudaram de estado
                if (animal.getEstado() != estado) {
                    bd.atualizarAnimaisCrescimentoNoAlarme(animal);
                }
            }
        } finally {
            bd.closeDB();
        }
    }
}
