/*
 * Draws and drives the reproduction wheel on top of Roda, placing each day of the year at 360/365
 * degrees. The constructor passes the four sector starts (today, cobertura, secagem, parto) and
 * their colours to the base, then positions and refreshes the wheel. inicializaAnimais loads the
 * herd from BD and flags alerts. posicionarAnimais orders the inherited animaisFiltrados into
 * posicionados. The desenha overrides draw months, day marks, sectors and labels. onAnimalClick
 * opens a per-animal menu that passes callback to AcoesAnimal, opens the edit screen or calls
 * Util.openInfo.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.EditActivity;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Roda da reproducao: um ano por volta, estados 7 a 15. As vacas ficam pelos dias desde o parto
 * (estados 10 e 15) ou desde a cobertura mais DIAS_POS_COBERTURA_RODA (7, 8 e 11 a 14); o
 * marcador de hoje e uma vaca no estado 10 que pariu na data da roda.
 */
public class RodaReproducao extends Roda {

    //Graus da roda por dia
    private static final float GRAUS_DIA = 360f / 365f;
    //Angulos (dias desde o parto) da cobertura, da secagem e do parto proximo
    private static final float ANGULO_COBERTURA = Constants.DIAS_POS_COBERTURA_RODA * GRAUS_DIA;
    /**
     * Each sector start adds its day count to the previous one, so the three angles stay in
     * ascending order. At about 0.986 degrees per day, a full 365 days make exactly 360.
     */
    private static final float ANGULO_SECAGEM = ANGULO_COBERTURA + Constants.DIAS_ENTRE_COBERTURA_E_SECAGEM * GRAUS_DIA;
    private static final float ANGULO_PARTO = ANGULO_SECAGEM + Constants.DIAS_ENTRE_SECAGEM_E_PARTO * GRAUS_DIA;

    /**
     * Handed to every AcoesAnimal action so the host is told after an animal is weighed, moved,
     * undone or removed.
     */
    OnAnimalsUpdated callback;

    public RodaReproducao(Context c, OnAnimalsUpdated cb, ArrayList<Integer> estadosSelecionados) {
        // desenhaEscala draws sector i from this array's entry i to the next entry, in the colour
        // at the same index, so both arrays must keep the same length and ascending angles.
        super(c, 12, true, 1, new float[]{0f, ANGULO_COBERTURA, ANGULO_SECAGEM, ANGULO_PARTO},
                new int[]{Constants.VERMELHO, Constants.AZUL, Constants.VERDE, Constants.AZUL_ESCURO},
                estadosSelecionados);
        setTituloRoda(c.getString(R.string.roda_da_reproducao));
        callback = cb;
        // Util.converteData shifts by DIAS_POS_COBERTURA_RODA only for the cobertura-based states,
        // so a VACA_LACTACAO_VAZIA marker sits at the plain day-of-year angle of the wheel date.
        // The state is set before atualizaRoda so the refresh uses it.
        hojeRoda.setEstado(Constants.VACA_LACTACAO_VAZIA);
        giraRoda(2);
        atualizaRoda();
    }

    @Override
    public void inicializaAnimais() {
        // A fresh list comes from the database on every call, and checarAlertas only ever sets
        // alerts to true, never back to false.
        animais = new BD(getContext()).buscarRodaReproducao();
        checarAlertas(animais);
    }

    /**
     * Marca (alerta) os animais nao prenhes cujo cio esta previsto, entre DIAS_MINIMOS_ENTRE_CIOS e
     * DIAS_MAXIMOS_ENTRE_CIOS dias depois do ultimo, e os prenhes cujo parto esta proximo (passada a
     * secagem mais DIAS_ENTRE_SECAGEM_E_PARTO dias desde a cobertura).
     */
    public void checarAlertas(ArrayList<Animal> animais) {
        // This includes the time of day, and the integer division drops partial days. For example,
        // 20 days and 23 hours since the cio count as 20.
        long hoje = Calendar.getInstance().getTimeInMillis();
        for (Animal animal : animais) {
            int estado = animal.getEstado();
            // Open (non-pregnant) states are measured from the last cio and alert only inside the
            // inclusive window between the minimum and maximum cycle lengths.
            if (estado == Constants.NOVILHA_COBERTA || estado == Constants.VACA_LACTACAO_VAZIA || estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_SECA_COBERTA || estado == Constants.VACA_SECA_VAZIA) {
                long dias = (hoje - animal.getDataCio().getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
                if (dias >= Constants.DIAS_MINIMOS_ENTRE_CIOS && dias <= Constants.DIAS_MAXIMOS_ENTRE_CIOS)
                    animal.setAlerta(true);
            } else if (estado == Constants.NOVILHA_PRENHE || estado == Constants.VACA_LACTACAO_PRENHE || estado == Constants.VACA_SECA_PRENHE) {
                // Pregnant states are measured from the cobertura. With no upper bound, the alert
                // stays on every day once secagem plus the dry period has passed.
                long dias = (hoje - animal.getDataCobertura().getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
                if (dias >= Constants.DIAS_ENTRE_COBERTURA_E_SECAGEM + Constants.DIAS_ENTRE_SECAGEM_E_PARTO)
                    animal.setAlerta(true);
            }
        }
        // Redraws the view with the new flags.
        invalidate();
    }

    @Override
    public void onAnimalClick(final Context c, ArrayList<Animal> animais, final int animalN) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AcoesAnimal acoes = new AcoesAnimal();
        // animalN indexes the list passed in, not the animais field.
        final Animal animal = animais.get(animalN);

        // Mesmos menus e indices da lista: novilhas 7 e 8 com pesagem, vacas sem
        if (animal.getEstado() == Constants.NOVILHA_COBERTA || animal.getEstado() == Constants.NOVILHA_PRENHE) {
            builder.setItems(R.array.menu_reproducao_novilha_lista, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        acoes.popupRegistrarPeso(c, animal, callback);
                    } else if (which == 1) {
                        acoes.popupNextSM(c, animal, callback);
                    } else if (which == 2) {
                        acoes.popupUndoSM(c, animal, callback);
                    } else if (which == 3) {
                        editarAnimal(c, animal);
                    } else if (which == 4) {
                        acoes.removerAnimal(c, animal, callback);
                    }
                }
            });
        } else {
            builder.setItems(R.array.menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        acoes.popupNextSM(c, animal, callback);
                    } else if (which == 1) {
                        acoes.popupUndoSM(c, animal, callback);
                    } else if (which == 2) {
                        editarAnimal(c, animal);
                    } else if (which == 3) {
                        acoes.removerAnimal(c, animal, callback);
                    }
                }
            });
        }

        // The title shows the number alone, or the number followed by the name in parentheses when
        // a name exists.
        if (animal.getNome().isEmpty())
            builder.setTitle(c.getString(R.string.animal_popup_titulo) + animal.getNumero());
        else
            builder.setTitle(c.getString(R.string.animal_popup_titulo) + animal.getNumero() + " (" + animal.getNome() + ")");
        builder.setNeutralButton(c.getString(R.string.acao_informacoes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Util.openInfo(animal, c);
            }
        });
        // The empty listener leaves closing the dialog to AlertDialog's default button behaviour.
        builder.setNegativeButton(c.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //abre a edicao do animal com os mesmos dados que a lista envia
    private void editarAnimal(Context c, Animal animal) {
        // Dates go as epoch milliseconds. Cio, secagem, pesagem and weight are not sent.
        Bundle extras = new Bundle();
        extras.putString("nome", animal.getNome());
        extras.putInt("numero", animal.getNumero());
        extras.putInt("estado", animal.getEstado());
        extras.putInt("raca", animal.getRaca());
        extras.putInt("id", animal.getId());
        extras.putLong("dataParto", animal.getDataParto().getTimeInMillis());
        extras.putLong("dataCobertura", animal.getDataCobertura().getTimeInMillis());
        extras.putLong("dataNascimento", animal.getDataNascimento().getTimeInMillis());
        Intent editIntent = new Intent(c, EditActivity.class);
        editIntent.putExtras(extras);
        c.startActivity(editIntent);
    }

    /* os animais de atencao zero que estao na faixa do seu estado vao para o inicio da lista, os
    demais para o fim; os de atencao um vao para a camada 10 e para o inicio da lista */
    @Override
    public void posicionarAnimais() {
        // Rebuilt from scratch each time. Animals whose attention level is neither OK nor PERIGO
        // are left out.
        posicionados.clear();
        for (Animal animal : animaisFiltrados) {
            if (animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                int estado = animal.getEstado();
                // This gives the animal's day offset on the wheel relative to the current angle;
                // the 90 matches the 90-degree offset used by the drawing code. For example,
                // anguloCur 200 with position 20 gives 90, and anguloCur 50 with position 20 gives
                // -60, which wraps to 300.
                double diferencaGraus = ((double) anguloCur - animal.getPosicaoRoda()) - 90.0;
                if (diferencaGraus < 0) {
                    diferencaGraus = diferencaGraus + 360;
                }
                boolean naFaixa;
                // Each state has its expected band. VACA_LACTACAO_VAZIA belongs before cobertura.
                // The covered or pregnant lactating states and NOVILHA_COBERTA belong between
                // cobertura and secagem. NOVILHA_PRENHE belongs anywhere from cobertura on.
                // VACA_SECA_PRENHE belongs from secagem on. Every other state always counts as out
                // of band.
                if (estado == Constants.VACA_LACTACAO_VAZIA) {
                    naFaixa = diferencaGraus < ANGULO_COBERTURA;
                } else if (estado == Constants.NOVILHA_COBERTA || estado == Constants.VACA_LACTACAO_COBERTA || estado == Constants.VACA_LACTACAO_PRENHE) {
                    naFaixa = diferencaGraus >= ANGULO_COBERTURA && diferencaGraus < ANGULO_SECAGEM;
                } else if (estado == Constants.NOVILHA_PRENHE) {
                    naFaixa = diferencaGraus >= ANGULO_COBERTURA;
                } else {
                    naFaixa = estado == Constants.VACA_SECA_PRENHE && diferencaGraus >= ANGULO_SECAGEM;
                }
                // Inserting at 0 puts in-band animals ahead of the rest, in reverse of their list
                // order.
                if (naFaixa)
                    posicionados.add(0, animal);
                else
                    posicionados.add(animal);
            }
        }
        // This runs as a second pass so every PERIGO animal ends up ahead of all OK animals.
        for (Animal animal : animaisFiltrados) {
            if (animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_PERIGO) {
                animal.setCamada(10);
                posicionados.add(0, animal);
            }
        }
    }

    //um ano por volta: o nome de cada mes no meio dos seus 30 graus
    @Override
    public void desenhaMeses(Canvas canvas, Paint paint) {
        int tamanhoTexto = 20;
        PointF pontoRoda = new PointF(this.centerX, this.centerY);
        int[] meses = {R.string.janeiro, R.string.fevereiro, R.string.marco, R.string.abril, R.string.maio,
                R.string.junho, R.string.julho, R.string.agosto, R.string.setembro, R.string.outubro,
                R.string.novembro, R.string.dezembro};

        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(tamanhoTexto);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 12; i++) {
            // Months count backwards from angulo in fixed 30-degree slices, each label 15 degrees
            // into its slice. For example, i = 0 lands at angulo - 15 and i = 1 at angulo - 45.
            // Twelve slices cover 360 degrees, so month edges only approximate the day scale.
            float anguloMes = angulo - 15f - 30f * i;
            // Pulling the radius in by half the text size keeps the label inside the ring.
            PointF ponto = PointOnCircle(raioCentroOut - tamanhoTexto / 2f, anguloMes, pontoRoda);
            // The canvas turns so the text runs along the circle, then turns back by the same
            // amount. Skipping the undo would tilt every later drawing.
            canvas.rotate(anguloMes - 90f, ponto.x, ponto.y);
            canvas.drawText(ct.getString(meses[i]), ponto.x, ponto.y, paint);
            canvas.rotate(-(anguloMes - 90f), ponto.x, ponto.y);
        }
    }

    //os dias 5, 10, 15, 20 e 25 de cada mes, ao lado das linhas intermediarias
    @Override
    public void desenhaDias(Canvas canvas, Paint paint) {
        int tamanhoTexto = 14;
        PointF pontoRoda = new PointF(this.centerX, this.centerY);

        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(tamanhoTexto);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 12; i++) {
            for (int dia = 5; dia < 30; dia += 5) {
                // One degree per day inside each month, with a 1.5-degree shift beside the line.
                // For example, i = 0 and dia = 5 give angulo - 3.5. Only 5 to 25 are drawn.
                float anguloDia = angulo - 30f * i - dia + 1.5f;
                PointF ponto = PointOnCircle(raioMaiorOut - 4f, anguloDia, pontoRoda);
                canvas.rotate(anguloDia - 90f, ponto.x, ponto.y);
                canvas.drawText(String.valueOf(dia), ponto.x, ponto.y, paint);
                canvas.rotate(-(anguloDia - 90f), ponto.x, ponto.y);
            }
        }
    }

    //setores coloridos dos periodos (fixos), comecando no parto, embaixo
    @Override
    public void desenhaEscala(Canvas canvas, Paint paint) {
        float raio = this.diametroEscala / 2f;
        RectF room = new RectF(centerX - raio, centerY - raio, centerX + raio, centerY + raio);

        paint.setStyle(Paint.Style.STROKE);
        // The stroke spans the whole ring between escalaIn and escalaOut, so each arc fills its
        // band.
        paint.setStrokeWidth(escalaOut - escalaIn);
        for (int i = 0; i < this.angulosEscala.length; i++) {
            // The last sector, starting at parto, closes the circle at 360.
            float fim = (i != this.angulosEscala.length - 1) ? this.angulosEscala[i + 1] : 360f;
            paint.setColor(coresEscala[i]);
            // drawArc counts from the 3 o'clock direction, clockwise on screen. Adding 90 starts
            // the scale at the bottom.
            canvas.drawArc(room, this.angulosEscala[i] + 90f, fim - this.angulosEscala[i], false, paint);
        }

        paint.setStrokeWidth(2.8f);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(this.centerX, this.centerY, this.escalaOut, paint);
        canvas.drawCircle(this.centerX, this.centerY, this.escalaIn, paint);
    }

    //hoje (parto), cobertura, secagem e parto proximo, no inicio de cada setor
    @Override
    public void desenhaMensagens(Canvas canvas, Paint paint) {
        // Each label uses the same +90 offset as its sector start in desenhaEscala, so it sits
        // where that sector begins.
        this.desenhaMensagem(canvas, paint, ct.getString(R.string.roda_hoje), 90, 32, 1);
        this.desenhaMensagem(canvas, paint, ct.getString(R.string.cobertura).toUpperCase(), 90 + ANGULO_COBERTURA, 32, 1);
        this.desenhaMensagem(canvas, paint, ct.getString(R.string.secagem).toUpperCase(), 90 + ANGULO_SECAGEM, 32, 1);
        this.desenhaMensagem(canvas, paint, ct.getString(R.string.parto).toUpperCase(), 90 + ANGULO_PARTO, 32, 1);
    }
}
