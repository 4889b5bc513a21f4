/*
 * Draws a wheel view of young animals loaded from the database, with month, day and colored scale
 * rings, and places each animal as a marker around it. Filtering (filtrar, filtrarAnimais,
 * atualizaRoda) rebuilds animaisFiltrados from the selected state and weight-result codes.
 * posicionarAnimais then orders them into posicionados, and the view is invalidated.
 * desenhaAnimais moves overlapping markers to other layers and angles and stores their screen
 * points in vacas at the same index. rodaParametros fills the tick line arrays and stores the
 * wheel angle in this.angulo, which the month, day and animal drawing read. Tapping an animal
 * opens a menu whose actions go to AcoesAnimal together with the OnAnimalsUpdated callback.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.ArrayList;

/**
 * Specializes Roda with its own animal query, tap menus, tick layout, labels, collision placement
 * and state and weight filters.
 */
public class RodaCrescimento extends Roda {

    /**
     * Handed to every AcoesAnimal popup so the caller can be told when an animal changes; it is
     * never called directly here.
     */
    OnAnimalsUpdated callback;

    /**
     * Passes every layout and filter argument straight to Roda and only adds the localized wheel
     * title and the callback.
     */
    public RodaCrescimento(Context c, OnAnimalsUpdated cb, int divisoesParametro, boolean ativo, int numAnosMapa,
                           float [] angulosEscalaParametro, int [] coresEscalaParametro,
                           ArrayList<Integer> estadosSelecionados) {
        super(c, divisoesParametro, ativo, numAnosMapa, angulosEscalaParametro, coresEscalaParametro,
                estadosSelecionados);
        setTituloRoda(c.getString(R.string.roda_do_crescimento));
        callback = cb;
    }

    /**
     * Looks up the tapped animal by index in the given list and shows a menu chosen by its state:
     * BEZERRA gets two actions (info, register weight), and every other state gets four (info,
     * next, register weight, undo). Cancel only closes the dialog.
     */
    @Override
    public void onAnimalClick(final Context c, ArrayList<Animal> animais, final int animalN) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AcoesAnimal acoes = new AcoesAnimal();
        final Animal animal = animais.get(animalN);

        // The "which" index maps by position to the entries of the chosen string array, so
        // reordering an array changes which action runs.
        if (animal.getEstado() == Constants.BEZERRA) {

            // The empty title set here is overwritten below, once the number and name are known.
            builder.setTitle("").setItems(R.array.menu_crescimento_bezerra, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  if (which == 0) {
                      Util.openInfo(animal, c);
                  }
                  else if (which == 1) {
                         acoes.popupRegistrarPeso(c,animal, callback);
                      }
                }
            });
        }
        else if (animal.getEstado() == Constants.BEZERRA_PUBERDADE) {
            // BEZERRA_PUBERDADE uses its own menu array but the same four-action mapping as the
            // else branch.
            builder.setTitle("").setItems(R.array.menu_crescimento, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {
                        Util.openInfo(animal, c);
                    } else if (which == 1) {
                        acoes.popupNextSM(c,animal, callback);
                    }
                    else if (which == 2) {
                        acoes.popupRegistrarPeso(c,animal,callback);
                    }
                    else if (which == 3) {
                        acoes.popupUndoSM(c,animal,callback );
                    }
                }
            });
        }
        else {
            builder.setTitle("").setItems(R.array.menu_crescimento_novilha, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {
                        Util.openInfo(animal, c);
                    } else if (which == 1) {
                        acoes.popupNextSM(c,animal, callback);
                    }
                    else if (which == 2) {
                        acoes.popupRegistrarPeso(c,animal,callback);
                    }
                    else if (which == 3) {
                        acoes.popupUndoSM(c,animal,callback );
                    }
                }
            });
        }


        // An empty name shows only the number, for example "...12"; otherwise the name follows in
        // parentheses, as "...12 (Mimosa)".
        if (animal.getNome().isEmpty())
            builder.setTitle(c.getString(R.string.animal_popup_titulo) + animal.getNumero());
        else
            builder.setTitle(c.getString(R.string.animal_popup_titulo) + animal.getNumero() + " (" + animal.getNome() + ")");
        // The listener is empty because the negative button already dismisses the dialog.
        builder.setNegativeButton(c.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Replaces the animal list with the growth-wheel query, creating a new BD helper on each call.
     */
    @Override
    public void inicializaAnimais(){
        animais = new BD(getContext()).buscarCrescimento();
    }

    /**
     * Walks integer angles 0 to 358 and writes tick segments as x1,y1,x2,y2 float groups. Wheel
     * ticks are offset by ang so they turn with the wheel, while scale ticks use the bare angle so
     * the scale ring stays fixed.
     */
    @Override
    public void rodaParametros(float ang) {
        PointF pontoRoda = new PointF(centerX, centerY);
        int c = 0;
        int j = 0;
        int k = 0;
        int e = 0;
        int i = 1;
        float angulo = 0f;

        // i runs from 1 to 359 while angulo runs from 0 to 358, so 359 angles are visited and 359
        // itself gets no tick.
        while (i < 360 ) {
            // 360 / divisoes is integer division. With 24 divisions every 15 degrees gives a
            // principal line (24 lines, 96 floats), 48 other multiples of 5 give mid lines, and
            // the remaining 287 angles give day lines.
            if (angulo % (360 / divisoes) == 0) {
                PointF pInterno = PointOnCircle(raioCentroIn, ang + angulo, pontoRoda);
                dataPrincipalLinhas[k++] = pInterno.x;
                dataPrincipalLinhas[k++] = pInterno.y;
                PointF pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                dataPrincipalLinhas[k++] = pExterno.x;
                dataPrincipalLinhas[k++] = pExterno.y;
                // Each principal and each 5-degree angle also adds a scale tick, so escalaLinhas
                // must hold 4 floats for every one of them.
                PointF p1 = PointOnCircle(escalaIn, angulo, pontoRoda);
                escalaLinhas[e++] = p1.x;
                escalaLinhas[e++] = p1.y;
                PointF p2 = PointOnCircle(escalaOut, angulo, pontoRoda);
                escalaLinhas[e++] = p2.x;
                escalaLinhas[e++] = p2.y;

            } else if (angulo % 5 == 0) {

                // Without an intermediate array, the 5-degree ticks fall back to short day-length
                // lines in diaLinhas, which must then have room for them.
                if(dataIntermediariaLinhas != null) {
                    PointF pInterno = PointOnCircle(raioCentroOut, ang + angulo, pontoRoda);
                    dataIntermediariaLinhas[j++] = pInterno.x;
                    dataIntermediariaLinhas[j++] = pInterno.y;
                    PointF pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                    dataIntermediariaLinhas[j++] = pExterno.x;
                    dataIntermediariaLinhas[j++] = pExterno.y;
                } else {
                    PointF pInterno = PointOnCircle(raioMaiorIn, ang + angulo, pontoRoda);
                    diaLinhas[c++] = pInterno.x;
                    diaLinhas[c++] = pInterno.y;
                    PointF pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                    diaLinhas[c++] = pExterno.x;
                    diaLinhas[c++] = pExterno.y;
                }
                PointF p1 = PointOnCircle(escalaIn, angulo, pontoRoda);
                escalaLinhas[e++] = p1.x;
                escalaLinhas[e++] = p1.y;
                PointF p2 = PointOnCircle(escalaOut, angulo, pontoRoda);
                escalaLinhas[e++] = p2.x;
                escalaLinhas[e++] = p2.y;

            } else {

                // criando as linhas de dias
                PointF pInterno = PointOnCircle(raioMaiorIn, ang +angulo, pontoRoda);
                diaLinhas[c++] = pInterno.x;
                diaLinhas[c++] = pInterno.y;
                PointF pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                diaLinhas[c++] = pExterno.x;
                diaLinhas[c++] = pExterno.y;
            }
            i = i + 1;
            angulo = angulo + 1f;
        }
        // The local angulo shadows the field, so this.angulo is needed to store the wheel rotation
        // for the later draw passes.
        this.angulo = ang;
    }

    /**
     * Draws 24 age labels, one every 15 degrees, plus a fixed "35 DIAS" label between two of them.
     */
    @Override
    public void desenhaMensagens(final Canvas canvas, final Paint paint){

        String mensagem;

        // i is 6 at 90 degrees, which gets the "today" label. i from 7 to 24 counts 1 to 18
        // months, and i from 1 to 5 wraps to 19 to 23 months.
        for(int i=1;i <= 24; i++) {
            int anguloMensagem = i*15;
            // i-6 is always 1 here, so the singular one-month string is used.
            if(i==7)
                mensagem = String.format(getContext().getString(R.string.idade_um_mes),i-6);
            else if(i > 6)
                mensagem = String.format(getContext().getString(R.string.idade_meses),Math.abs(i-6));
            else if(i < 6)
                mensagem = String.format(getContext().getString(R.string.idade_meses), Math.abs(i+18));
            else
                mensagem = getContext().getString(R.string.roda_hoje);
            // The four labels on multiples of 90 (i = 6, 12, 18, 24) are drawn with 20 as the
            // fifth argument, and every other label with 32.
            if(0 == anguloMensagem%90)
                this.desenhaMensagem(canvas,paint, mensagem, i*15, 20, 1);
            else
                this.desenhaMensagem(canvas,paint, mensagem, i*15, 32, 1);
        }
        this.desenhaMensagem(canvas,paint, "35 DIAS", 107.5, 15, 1);
    }

    /**
     * Draws the placed animals that are on their correct ring, after pushing each one away from
     * earlier animals it overlaps. Earlier entries in posicionados are never moved by later ones,
     * so the front of the list keeps its spots.
     */
    @Override
    public void desenhaAnimais(Canvas canvas, Paint paint) {

        PointF pontoRoda = new PointF(this.centerX, this.centerY);
        //como esse for varre o array de animais ele pega apenas as vacas selecionadas
        for (int indice = 0; indice < posicionados.size(); indice++) {
            Animal animal = posicionados.get(indice);
            // Animals failing isNaRodaCerta are skipped completely: no collision check, no point
            // added to vacas, no drawing.
            if (animal.isNaRodaCerta()) {
                float diferencaGraus;
                float anguloDiferencaPermitido = 4;
                int maxColisoes = 90;
                int colisoes = 0;

                // apos resolver uma colisao o mesmo animal anterior e verificado de novo
                for (int indiceOutro = 0; indiceOutro < indice; ) {
                    // The difference is taken on positions reduced modulo 360, and a value above
                    // 356 also counts as close. For example, 359 and 1 give 358, which is within 4
                    // degrees across the wrap.
                    diferencaGraus = Math.abs(Math.abs(posicionados.get(indice).getPosicaoRoda())%360f - Math.abs(posicionados.get(indiceOutro).getPosicaoRoda()%360f));
                    // indiceOutro only advances when there is no collision, so after the animal is
                    // moved it is checked again against the same earlier animal. The loop ends
                    // only when no earlier animal on the same layer is within 4 degrees. These
                    // moves are written to the Animal itself, so the new layer and position
                    // persist.
                    if ((diferencaGraus < 4 || diferencaGraus > 356) && posicionados.get(indice).getCamada() == posicionados.get(indiceOutro).getCamada()) {

                        // With equal attention, an OK marker climbs one layer at a time up to 10,
                        // then goes back to layer 0 four degrees further back. A PERIGO marker
                        // drops from 10 to 6, then goes back to 10 four degrees further back.
                        if(posicionados.get(indice).getNivelAtencao() == posicionados.get(indiceOutro).getNivelAtencao()) {
                            if(posicionados.get(indice).getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                                // Only these wraps count toward maxColisoes; the single layer
                                // steps do not.
                                if(posicionados.get(indice).getCamada() == 10) {
                                    colisoes++;
                                    posicionados.get(indice).setCamada(0);
                                    posicionados.get(indice).setPosicaoRoda(posicionados.get(indice).getPosicaoRoda() - anguloDiferencaPermitido);
                                } else {
                                    posicionados.get(indice).setCamada(posicionados.get(indice).getCamada() + 1);
                                }
                            } else if (posicionados.get(indice).getNivelAtencao() == Constants.NIVEL_ATENCAO_PERIGO) {
                                if(posicionados.get(indice).getCamada() == 6) {
                                    colisoes++;
                                    posicionados.get(indice).setCamada(10);
                                    posicionados.get(indice).setPosicaoRoda(posicionados.get(indice).getPosicaoRoda() - anguloDiferencaPermitido);
                                } else {
                                    posicionados.get(indice).setCamada(posicionados.get(indice).getCamada() - 1);
                                }
                            }
                        } else {
                            // With different attention levels on the same layer, the moving marker
                            // goes straight to its level's starting layer (0 for OK, 10 otherwise)
                            // and is shifted back by 4 degrees.
                            if(posicionados.get(indice).getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                                colisoes++;
                                posicionados.get(indice).setCamada(0);
                                posicionados.get(indice).setPosicaoRoda(posicionados.get(indice).getPosicaoRoda() - anguloDiferencaPermitido);
                            } else {
                                colisoes++;
                                posicionados.get(indice).setCamada(10);
                                posicionados.get(indice).setPosicaoRoda(posicionados.get(indice).getPosicaoRoda() - anguloDiferencaPermitido);
                            }
                        }
                    } else {
                        indiceOutro++;
                    }
                }
                // Ninety angle shifts of 4 degrees amount to a full 360-degree turn, so past that
                // point the ring is treated as full and a toast is shown instead of drawing.
                if(colisoes < maxColisoes) {
                    if(posicionados.get(indice).getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                        // The radius shrinks by (tamanhoAnimal + 2) * 2 for each layer. With
                        // tamanhoAnimal 8 and layer 2, that is 40 + 281.19998, so the point sits
                        // about 321.2 inside centerY. The point is inserted at indice, so vacas
                        // lines up with posicionados, which buscaVaca relies on.
                        vacas.add(indice, PointOnCircle(this.centerY - ((this.tamanhoAnimal + 2)*2*posicionados.get(indice).getCamada() + 281.19998f), (this.angulo-posicionados.get(indice).getPosicaoRoda()), pontoRoda));
                    } else if (posicionados.get(indice).getNivelAtencao() == Constants.NIVEL_ATENCAO_PERIGO) {
                        // PERIGO markers sit a further tamanhoAnimal inward than an OK marker on
                        // the same layer.
                        vacas.add(indice, PointOnCircle(this.centerY - (this.tamanhoAnimal + 281.19998f + (this.tamanhoAnimal + 2)*2*posicionados.get(indice).getCamada()), (this.angulo-posicionados.get(indice).getPosicaoRoda()), pontoRoda));
                    }
                    // Each flag is cleared before its animation is started, so a state change or
                    // alert fires only once, not on every redraw.
                    if (posicionados.get(indice).isMudouEstado()) {
                        posicionados.get(indice).setMudouEstado(false);
                        mudancaEstadoAnimal(posicionados.get(indice), Constants.Mode.ALTERACAO);
                    }

                    if (posicionados.get(indice).isAlerta()) {
                        posicionados.get(indice).setAlerta(false);
                        alertaAnim(posicionados.get(indice));

                    }

                    // The weight result is recomputed on every draw, and its value picks the
                    // marker variant: 0 ideal, 1 above, 2 below. Any other result draws nothing.
                    animal.setPesoCorreto(Util.checkPesoIdade(animal));

                    paint.setStyle(Paint.Style.STROKE);

                    if(animal.getPesoCorreto() == Constants.PESO_IDEAL) {
                        this.desenhaAnimal(canvas, paint, indice, 0, animal.getEstado());
                    } else if (animal.getPesoCorreto() == Constants.ACIMA_PESO) {
                        this.desenhaAnimal(canvas, paint, indice, 1, animal.getEstado());
                    } else if(animal.getPesoCorreto() == Constants.ABAIXO_PESO) {
                        this.desenhaAnimal(canvas, paint, indice, 2, animal.getEstado());
                    }

                } else {
                    // The toast is raised from inside the draw pass, once for each animal that
                    // hits the limit.
                    Toast.makeText(getContext(), ct.getString(R.string.msg_roda_cheia), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Draws one month name per month across numAnos years, each rotated to follow the circle at
     * its own angle.
     */
    @Override
    public void desenhaMeses(Canvas canvas, Paint paint) {

        int tamanhoTexto = 20;
        int meiaLargura = tamanhoTexto/2;
        PointF pontoRoda = new PointF(this.centerX, this.centerY);
        // There is one label per month for numAnos years. The spacing 360 / totalMeses is integer
        // division, so 2 years gives 15 degrees and 7 years gives 4 (84 labels spread over 336
        // degrees).
        int totalMeses = numAnos*12;
        PointF[] pontosData = new PointF[totalMeses];
        String[] meses = new String[12];
        meses[0] = ct.getString(R.string.janeiro);
        meses[1] = ct.getString(R.string.fevereiro);
        meses[2] = ct.getString(R.string.marco);
        meses[3] = ct.getString(R.string.abril);
        meses[4] = ct.getString(R.string.maio);
        meses[5] = ct.getString(R.string.junho);
        meses[6] = ct.getString(R.string.julho);
        meses[7] = ct.getString(R.string.agosto);
        meses[8] = ct.getString(R.string.setembro);
        meses[9] = ct.getString(R.string.outubro);
        meses[10] = ct.getString(R.string.novembro);
        meses[11] = ct.getString(R.string.dezembro);

        // Both offsets scale with the year count. With 2 years the text sits at angulo - 7.5 -
        // 15*i and is rotated by angulo - 95 - 15*i.
        float ajustarHorizontal = 10*numAnos;
        float ajustarHorizontalModos = 7.5f*numAnos;

        //Se a roda possui mais de um ano, por isso a quantidade de posicoes necessarias
        //supera a quantidade de posicoes de um ano, os vetores que expressam os nomes dos meses
        //serao alterados para exprimir esses nomes em 3 caracteres
        if(totalMeses > 12) {
            // Shortening assumes every localized month name has at least 3 characters, or
            // substring throws.
            for (int i = 0; i < 12; i++) {
                meses[i] = meses[i].substring(0, 3).toUpperCase();
            }
        }

        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(tamanhoTexto);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for(int i=0;i<totalMeses;i++) {
            pontosData[i] = PointOnCircle(raioCentroOut-meiaLargura, angulo - (22.5f-ajustarHorizontalModos) + (-(360/totalMeses)*i), pontoRoda);
            // The canvas is rotated about the label point before drawing and rotated back by the
            // same amount after, so later drawing is not left rotated.
            canvas.rotate(this.angulo-(115-ajustarHorizontal)+(-(360/totalMeses)*i), pontosData[i].x, pontosData[i].y);
            canvas.drawText(meses[i%12], pontosData[i].x, pontosData[i].y, paint);
            canvas.rotate(-(this.angulo-(115-ajustarHorizontal)+(-(360/totalMeses)*i)), pontosData[i].x, pontosData[i].y);
        }
    }

    /**
     * Draws the day digits around the outer ring using the same rotate, draw, rotate-back pattern
     * as the month labels.
     */
    @Override
    public void desenhaDias(Canvas canvas, Paint paint) {

        int tamanhoTexto = 12;
        int meiaLargura = tamanhoTexto/2;
        PointF pontoRoda = new PointF(this.centerX, this.centerY);
        PointF[] pontosData = new PointF[72];
        String[] dias = new String[3];
        dias[0] = "1"; dias[1] = "2"; dias[2] = "3";
        String[] dias0 = {"0"};

        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(tamanhoTexto);
        paint.setStyle(Paint.Style.FILL);
        // There are 72 labels, one every 5 degrees, cycling "1", "2", "3". The second loop puts a
        // "0" beside each one, a ring tamanhoTexto further out, so each 5-degree step shows 10, 20 or 30
        // days.
        for(int i=0;i<72;i++) {
            // The digit ring sits one text size further in than the "0" ring, at angulo - 4.5 -
            // 5*i, with the text rotated by angulo - 95 - 5*i.
            pontosData[i] = PointOnCircle(raioMaiorOut-meiaLargura-tamanhoTexto, angulo - 4.5f + (-5)*i, pontoRoda);
            canvas.rotate(this.angulo-95f+(-5)*i, pontosData[i].x, pontosData[i].y);
            canvas.drawText(dias[i%3], pontosData[i].x, pontosData[i].y, paint);
            canvas.rotate(-(this.angulo-95f+(-5)*i), pontosData[i].x, pontosData[i].y);
        }
        // pontosData is reused, and its points from the first loop are overwritten here.
        for(int i=0;i<72;i++) {
            pontosData[i] = PointOnCircle(raioMaiorOut-meiaLargura, angulo - 4.5f + (-5)*i, pontoRoda);
            canvas.rotate(this.angulo-95f+(-5)*i, pontosData[i].x, pontosData[i].y);
            canvas.drawText(dias0[0], pontosData[i].x , pontosData[i].y, paint);
            canvas.rotate(-(this.angulo-95f+(-5)*i), pontosData[i].x, pontosData[i].y);
        }
    }

    /**
     * Draws the colored scale as stroked arcs, then outlines it with the inner and outer scale
     * circles.
     */
    @Override
    public void desenhaEscala(Canvas canvas, Paint paint) {
        // The arc box is a square of diametroEscala shifted 30 to the right. With TAMANHO_RODA
        // 1000 and diametroEscala 800, borda is 100 and the box runs from 130 to 930 across and
        // from 100 to 900 down.
        float espacoEntreAsBordas = Math.round(( TAMANHO_RODA - this.diametroEscala)/2f + 30f);
        float borda = Math.round(( TAMANHO_RODA - this.diametroEscala)/2f);
        RectF room = new RectF(espacoEntreAsBordas, borda, TAMANHO_RODA-espacoEntreAsBordas+60f, TAMANHO_RODA-borda);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(32);

        // soma is an int, so each fractional sweep is truncated as it is added. For example, with
        // starts {0, 90, 200} the sweeps are 90 and 110, soma is 200, and the last arc sweeps 160.
        int soma = 0;
        // angulosEscala holds ascending start angles, and coresEscala is matched to it by
        // index. Each arc runs to the next start, and the last one sweeps what is left of 360.
        // Adding 90 moves angle 0 to the bottom, since Android arcs run clockwise from 3 o'clock.
        for(int i=0; i < this.angulosEscala.length; i++) {
            paint.setColor(coresEscala[i]);
            if(i != (this.angulosEscala.length-1)) {
                canvas.drawArc(room, this.angulosEscala[i]+90f, this.angulosEscala[i+1]-this.angulosEscala[i], false, paint);
                soma += (this.angulosEscala[i+1]-this.angulosEscala[i]);
            } else {
                canvas.drawArc(room, (this.angulosEscala[i]+90f), (360-soma), false, paint);
            }
        }

        // Math.round(2.8f) gives 3, so both outline circles are stroked 3 wide.
        paint.setStrokeWidth(Math.round(2.8f));
        paint.setColor(Color.BLACK);
        canvas.drawCircle(this.centerX,this.centerY,this.escalaOut,paint);
        canvas.drawCircle(this.centerX,this.centerY,this.escalaIn,paint);

    }

    /**
     * Centers the view on the marker of animais[i] when zoomed in, then marks the first placed
     * animal with the given number for a search animation.
     */
    @Override
    public void buscaVaca(int i, int numero) {

        float[] values = new float[9];
        matrix.getValues(values);
        // pos indexes vacas, which holds points in the same order as posicionados.
        int pos = posicionados.indexOf(animais.get(i));

        boolean encontrou = false;
        float deslocX, deslocY;

        float scaleX=values[Matrix.MSCALE_X];
        float scaleY=values[Matrix.MSCALE_Y];

        // The view is recentered only at a zoom of 1.3 or more. -x < 2300 holds for any x above
        // -2300, so deslocX is -300 and the animal lands at screen x 300 before fixTrans; y works the
        // same way with 2250. An animal that is not placed (pos is -1) leaves the view as it is.
        if(saveScale >= 1.3 && pos >= 0){
            if(-vacas.get(pos).x < 2300)
                deslocX =-300f;
            else
                deslocX =300f;
            if(-vacas.get(pos).y < 2250)
                deslocY =-300f;
            else
                deslocY =300f;

            values[Matrix.MTRANS_X] = (-vacas.get(pos).x*scaleX)-deslocX;
            values[Matrix.MTRANS_Y] = (-vacas.get(pos).y*scaleY)-deslocY;
            matrix.setValues(values);

            fixTrans();
            setImageMatrix(matrix);
        }
        // The view is redrawn whether or not the matrix was moved.
        this.invalidate();

        // Stops at the first number match, so a duplicate number further on is not marked.
        for(int j = 0; !encontrou && j < posicionados.size(); j++) {
            if(posicionados.get(j).getNumero() == numero)
            {
                mudancaEstadoAnimal(posicionados.get(j), Constants.Mode.BUSCA);
                encontrou = true;
            }
        }
    }

    /**
     * Updates the weight result of every animal, then rebuilds the filtered and placed lists in
     * that order, since placement reads animaisFiltrados.
     */
    @Override
    public void filtrar(ArrayList<Animal> animaisParametro) {
        // The passed list itself is kept. animaisFiltrados is rebuilt from it before placement.
        this.animais = animaisParametro;
        for(int i = 0; i < this.animais.size(); i++) {
            this.animais.get(i).setPesoCorreto(Util.checkPesoIdade(this.animais.get(i)));
        }
        atualizaListaAnimaisFiltrados();
        posicionarAnimais();
        this.invalidate();
    }

    /**
     * Copies the selection into the existing list object instead of replacing it, then refreshes
     * the wheel with the new filter.
     */
    @Override
    public void filtrarAnimais(ArrayList<Integer> estadosSelecionados) {
        this.estadosSelecionados.clear();
        this.estadosSelecionados.addAll(estadosSelecionados);
        atualizaRoda();

    }

    /**
     * Sets up each animal and refreshes its weight result before filtering, so the filter and
     * placement see current values.
     */
    @Override
    public void atualizaRoda(){

        for (int i = 0; i < animais.size(); i++) {
            animais.get(i).setupAnimal();
            animais.get(i).setPesoCorreto(Util.checkPesoIdade(animais.get(i)));
        }
        atualizaListaAnimaisFiltrados();
        posicionarAnimais();
        this.invalidate();
    }

    /* metodo que atualiza a lista de animais que estao selecionados para serem exibidos na roda, esse
    metodo auxilia o 'posicionarAnimais'; a lista e refeita com os animais cujo estado esta entre os
    estados selecionados no filtro e, para os estados de 1 a 6, tambem com os animais cujo resultado
    do check de peso esta entre os filtros selecionados*/
    public void atualizaListaAnimaisFiltrados() {
        this.animaisFiltrados.clear();
        // With no selection, the filtered list stays empty and no animal is placed. The selection
        // list holds state codes and weight-result codes together.
        if(estadosSelecionados.size() > 0) {
            for (Animal animal : this.animais) {
                if (this.estadosSelecionados.contains(animal.getEstado())) {
                    this.animaisFiltrados.add(animal);
                } else if ((animal.getEstado() == Constants.BEZERRA || animal.getEstado() == Constants.BEZERRA_PUBERDADE ||
                        animal.getEstado() == Constants.NOVILHA_SEM_IDADE_SEM_PESO || animal.getEstado() == Constants.NOVILHA_SEM_IDADE_COM_PESO ||
                        animal.getEstado() == Constants.NOVILHA_COM_IDADE_SEM_PESO || animal.getEstado() == Constants.NOVILHA_COM_IDADE_COM_PESO)) {
                    // The weight is rechecked here so the membership test below uses a fresh
                    // result.
                    animal.setPesoCorreto(Util.checkPesoIdade(animal));
                    if (this.estadosSelecionados.contains(animal.getPesoCorreto())) {
                        this.animaisFiltrados.add(animal);
                    }
                }
            }
        }
    }

    /* metodo responsavel por montar a lista de animais posicionados: os animais de atencao zero
    que estao na faixa da roda correspondente ao seu estado vao para o inicio da lista, os demais
    para o fim; os animais de atencao um vao para a camada 10 e para o inicio da lista*/
    @Override
    public void posicionarAnimais(){
        // Only animals whose attention level is OK or PERIGO are added; any other level leaves the
        // animal out of posicionados.
        posicionados.clear();
        double diferencaGraus;
        // The month setting picks which angular bands count as the right band for each state. Its
        // default is the same string that the comparison below tests.
        String mesesPreferencia = PreferenceManager.getDefaultSharedPreferences(Constants.ctx).getString("meses_roda",
                                                                                 Constants.ctx.getString(R.string.vinte_quatro));

        for(int col = 0; col < animaisFiltrados.size(); col++) {
            Animal animal = animaisFiltrados.get(col);
            int estadoAnimal = animal.getEstado();
            // The angle is wrapped once into range. For example, anguloCur 0 and position 30 give
            // -120, then 240.
            diferencaGraus = ((double) anguloCur - animal.getPosicaoRoda()) - 90.0;
            if (diferencaGraus < 0) {
                diferencaGraus = diferencaGraus + 360;
            }

            // Animals inside their state's band are inserted at the front, so they are placed
            // first and keep their spots when desenhaAnimais resolves collisions. Because add(0)
            // is repeated, they end up in reverse order.
            if(animaisFiltrados.get(col).getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                if (mesesPreferencia.equals(Constants.ctx.getString(R.string.vinte_quatro))) {
                    if ((estadoAnimal == Constants.NOVILHA_SEM_IDADE_SEM_PESO) && (diferencaGraus >= 180 && diferencaGraus < 225)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else if ((estadoAnimal == Constants.NOVILHA_COM_IDADE_COM_PESO) && (diferencaGraus >= 225 && diferencaGraus <= 360)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else if ((estadoAnimal == Constants.BEZERRA || estadoAnimal == Constants.BEZERRA_PUBERDADE) && (diferencaGraus >= 0 && diferencaGraus < 180)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else {
                        posicionados.add(animaisFiltrados.get(col));
                    }
                } else {
                    // In the longer layout the first two bands are 180 to 270 and 270 to 360,
                    // instead of 180 to 225 and 225 to 360.
                    if ((estadoAnimal == Constants.NOVILHA_SEM_IDADE_SEM_PESO) && (diferencaGraus >= 180 && diferencaGraus < 270)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else if ((estadoAnimal == Constants.NOVILHA_COM_IDADE_COM_PESO) && (diferencaGraus >= 270 && diferencaGraus <= 360)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else if ((estadoAnimal == Constants.BEZERRA || estadoAnimal == Constants.BEZERRA_PUBERDADE) && (diferencaGraus >= 0 && diferencaGraus < 180)) {
                        posicionados.add(0, animaisFiltrados.get(col));
                    } else {
                        posicionados.add(animaisFiltrados.get(col));
                    }
                }
            }
        }
        // PERIGO animals are added in a second pass, each at the front with layer 10, so they come
        // before every OK animal, in reverse of their filtered order.
        for(int col = 0; col < animaisFiltrados.size(); col++) {
            if(animaisFiltrados.get(col).getNivelAtencao() == Constants.NIVEL_ATENCAO_PERIGO) {
                animaisFiltrados.get(col).setCamada(10);
                posicionados.add(0, animaisFiltrados.get(col));
            }
        }
    }

    /**
     * Returns this view itself typed as ImageView.
     */
    public ImageView getRoda() {
        return this;
    }


}
