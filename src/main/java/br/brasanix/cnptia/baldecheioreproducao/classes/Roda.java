package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.brasanix.cnptia.baldecheioreproducao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Roda desenhada num quadrado de 2000 unidades, levado a tela pela matriz da view (zoom e
 * arrasto). Guarda o marcador de hoje (hojeRoda), os animais, os filtros e as posicoes em que os
 * animais foram desenhados, para que um toque encontre o animal.
 */
public abstract class Roda extends ImageView {

    //Tamanho do quadrado em que a roda e desenhada
    protected static final float TAMANHO_RODA = 2000f;
    //Tempo em que um animal fica marcado depois de uma mudanca, busca ou alerta
    private static final long TEMPO_MARCA = 3000;

    protected Context ct;
    protected Paint p = new Paint();

    // Zoom e arrasto
    protected Matrix matrix;
    protected float[] m;
    protected ScaleGestureDetector mScaleDetector;
    protected int mode = 0; // 0 parado, 1 arrastando, 2 zoom
    protected PointF last = new PointF();
    protected PointF start = new PointF();
    protected float minScale = 1f;
    protected float maxScale = 6f;
    protected float saveScale = 1f;
    protected float[] valuesOld = new float[9];
    protected int viewWidth, viewHeight;
    protected float origWidth, origHeight;

    // Tempos dos toques (clique e duplo clique)
    protected long startTime, endTime, currentClickTime, previousClickTime, consecutiveTwoClickTime,
            timeBetweenTwoClick;
    protected int upCounter = 0;
    protected long clickTime = 250;
    protected long doubleClickTimeDiffrence = 600;
    protected int dbClikDist = 60;

    // Geometria da roda
    protected float centerX = 1030f;
    protected float centerY = 1000f;
    protected float raioCentroIn = 730f;
    protected float raioCentroOut = 762f;
    protected float raioMaiorIn = 770f;
    protected float raioMaiorOut = 794f;
    protected float diametroEscala = 1640f;
    protected float escalaIn = 804f;
    protected float escalaOut = 836f;
    protected float tamanhoAnimal = 10f;

    // Linhas das datas e da escala, refeitas por rodaParametros
    protected int divisoes;
    protected float[] dataPrincipalLinhas;
    protected float[] dataIntermediariaLinhas;
    protected float[] diaLinhas;
    protected float[] escalaLinhas;

    protected int numAnos;
    protected float[] angulosEscala;
    protected int[] coresEscala;

    // Marcador da data de hoje e angulos da roda
    protected Animal hojeRoda;
    protected float anguloCur;
    protected float angulo;

    // Animais
    protected ArrayList<Animal> animais = new ArrayList<>();
    protected ArrayList<Animal> animaisFiltrados = new ArrayList<>();
    protected ArrayList<Animal> posicionados = new ArrayList<>();
    protected ArrayList<Integer> estadosSelecionados;
    protected ArrayList<PointF> vacas = new ArrayList<>();
    protected int animalN;
    //animais marcados (mudanca, busca ou alerta) e a cor da marca
    private final HashMap<Animal, Integer> marcados = new HashMap<>();

    // Titulo, logo e informacoes da tela
    protected String tituloRoda = "";
    protected Bitmap logo;
    protected RectF brasanixLogo;
    private TextView textoData;
    private TextView textoRebanho;
    private TextView textoInfo;
    private Toolbar toolbar;

    public Roda(Context c, int divisoes, boolean ativo, int numAnosMapa, float[] angulosEscala, int[] coresEscala,
                ArrayList<Integer> estadosSelecionados) {
        super(c);
        this.ct = c;
        this.divisoes = divisoes;
        this.numAnos = numAnosMapa;
        this.angulosEscala = angulosEscala;
        this.coresEscala = coresEscala;
        this.estadosSelecionados = estadosSelecionados;

        // Conta as linhas como rodaParametros as cria: as divisoes principais, os multiplos de 5
        // (intermediarias so quando a roda esta ativa, senao viram linhas de dia) e os dias.
        int principais = 0, multiplos5 = 0, dias = 0;
        for (int a = 0; a < 359; a++) {
            if (a % (360 / divisoes) == 0) principais++;
            else if (a % 5 == 0) multiplos5++;
            else dias++;
        }
        dataPrincipalLinhas = new float[principais * 4];
        escalaLinhas = new float[(principais + multiplos5) * 4];
        if (ativo) {
            dataIntermediariaLinhas = new float[multiplos5 * 4];
        } else {
            dias += multiplos5;
        }
        diaLinhas = new float[dias * 4];

        logo = criaLogo();
        brasanixLogo = new RectF(centerX - 110f, centerY - 110f, centerX + 110f, centerY + 110f);

        hojeRoda = new Animal();
        inicializaAnimais();
        sharedConstructing(c);
        giraRoda(2);
        atualizaRoda();
    }

    /* metodos de cada roda */
    public abstract void onAnimalClick(Context c, ArrayList<Animal> animais, int animalN);

    public abstract void inicializaAnimais();

    public abstract void posicionarAnimais();

    public abstract void desenhaMensagens(Canvas canvas, Paint paint);

    public abstract void desenhaMeses(Canvas canvas, Paint paint);

    public abstract void desenhaDias(Canvas canvas, Paint paint);

    public abstract void desenhaEscala(Canvas canvas, Paint paint);

    @Override
    public void onDraw(Canvas canvas) {
        // Everything is drawn in fixed 2000-unit coordinates, and zoom and pan come from the
        // matrix added to the canvas.
        canvas.concat(matrix);
        canvas.drawColor(Constants.BRANCO);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3.6f);
        canvas.drawCircle(centerX,centerY,raioMaiorIn,p);
        canvas.drawCircle(centerX,centerY,raioMaiorOut,p);
        canvas.drawCircle(centerX,centerY,raioCentroIn,p);
        canvas.drawCircle(centerX,centerY,raioCentroOut,p);
        // The shared Paint p carries its state between steps, so width, color, style and
        // alignment are set again before each group.
        p.setStrokeWidth(6f);
        canvas.drawLines(dataPrincipalLinhas, p);
        p.setStrokeWidth(2.8f);
        if(dataIntermediariaLinhas!=null)
            canvas.drawLines(dataIntermediariaLinhas, p);
        canvas.drawLines(diaLinhas,p);
        desenhaAnimais(canvas, p);
        desenhaMeses(canvas, p);
        desenhaDias(canvas, p);
        // The scale arcs are drawn before their tick lines so the ticks stay visible over the
        // colors.
        desenhaEscala(canvas,p);
        p.setStrokeWidth(2.8f);
        p.setColor(Color.BLACK);
        canvas.drawLines(this.escalaLinhas,p);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(43f * 2);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        // (1000, 100) centers the title on the 2000-wide layout.
        canvas.drawText(tituloRoda,1000f,100f,p);
        desenhaMensagens(canvas,p);
        canvas.drawBitmap(logo,null,brasanixLogo,null);
        hideInfo();
    }

    @Override
    public void draw(Canvas canvas) {
        // as posicoes desenhadas sao refeitas a cada desenho, na ordem de posicionados
        vacas.clear();
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Sem zoom, a roda inteira cabe no menor lado da view, centralizada
        if (saveScale == 1f) {
            float escala = Math.min(w, h) / TAMANHO_RODA;
            origWidth = TAMANHO_RODA * escala;
            origHeight = TAMANHO_RODA * escala;
            matrix.setScale(escala, escala);
            matrix.postTranslate((w - origWidth) / 2f, (h - origHeight) / 2f);
            matrix.getValues(valuesOld);
            setImageMatrix(matrix);
        } else {
            fixTrans();
        }
    }

    public void sharedConstructing(final Context c) {
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(c, new ScaleListener());
        matrix = new Matrix();
        m = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener((v, event) -> {
            mScaleDetector.onTouchEvent(event);
            PointF curr = new PointF(event.getX(), event.getY());
            matrix.getValues(m);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    last.set(curr);
                    mode = 1;
                    startTime = System.currentTimeMillis();
                    // upCounter is never reset to 0, so after the first tap every press measures
                    // the gap since the previous release.
                    if (upCounter != 0) {
                        timeBetweenTwoClick = startTime - endTime;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;
                        float fixTransX = getFixDragTrans(deltaX, viewWidth,
                                origWidth * saveScale);
                        float fixTransY = getFixDragTrans(deltaY, viewHeight,
                                origHeight * saveScale);
                        matrix.postTranslate(fixTransX, fixTransY);
                        fixTrans();
                        last.set(curr.x, curr.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    endTime = System.currentTimeMillis();
                    currentClickTime = endTime - startTime;
                    // Only presses no longer than clickTime count as taps; longer presses only end
                    // a drag.
                    if (currentClickTime <= clickTime) {
                        if (achaVaca(curr))
                            onAnimalClick(ct, posicionados, animalN);
                        else { //so entra nesse else se ele NAO clicou em um animal
                            consecutiveTwoClickTime = currentClickTime + previousClickTime;
                            if (upCounter == 0) {
                                upCounter++;
                                previousClickTime = currentClickTime;
                                start.set(curr);
                            } else {
                                previousClickTime = currentClickTime;
                                // For a double tap, both press durations plus the gap between them
                                // must fit within doubleClickTimeDiffrence. The second tap must
                                // also fall within dbClikDist of the first on both axes.
                                if ((consecutiveTwoClickTime + timeBetweenTwoClick) <=
                                        doubleClickTimeDiffrence) {
                                    int xAbs = (int) Math.abs(curr.x - start.x);
                                    int yAbs = (int) Math.abs(curr.y - start.y);
                                    if (xAbs < dbClikDist && yAbs < dbClikDist) {
                                        // This is an exact comparison with 1.0f. At that scale a
                                        // double tap zooms 3x at the tap point, and at any other
                                        // scale it zooms out. valuesOld keeps the matrix from
                                        // before the zoom.
                                        if (saveScale == 1.0f) {
                                            matrix.getValues(valuesOld);
                                            zoomInNoPonto(3f, (int) curr.x, (int) curr.y);
                                        } else {
                                            zoomOutNoPonto();
                                        }
                                    }

                                }
                            }
                            // The reference point moves with every tap, so a third tap is paired
                            // with the second.
                            start.set(curr);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Panning resumes only after a new ACTION_DOWN, which is the only place mode
                    // is set to 1.
                    mode = 0;
                    break;
            }
            setImageMatrix(matrix);
            invalidate();
            return true; // indicate event was handled
        });
    }

    /**
     * Zoom com dois dedos, entre minScale e maxScale.
     */
    protected class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2f, viewHeight / 2f);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            fixTrans();
            return true;
        }
    }

    public void zoomInNoPonto(float escala, int x, int y) {
        saveScale *= escala;
        matrix.postScale(escala, escala, x, y);
        fixTrans();
        setImageMatrix(matrix);
    }

    public void zoomOutNoPonto() {
        saveScale = 1f;
        matrix.setValues(valuesOld);
        fixTrans();
        setImageMatrix(matrix);
    }

    //mantem a roda dentro da view
    public void fixTrans() {
        matrix.getValues(m);
        float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    public float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Procura o animal desenhado no ponto tocado (coordenadas da tela); guarda o indice em animalN.
     */
    public boolean achaVaca(PointF toque) {
        float[] ponto = {toque.x, toque.y};
        Matrix inversa = new Matrix();
        matrix.invert(inversa);
        inversa.mapPoints(ponto);
        for (int i = 0; i < vacas.size() && i < posicionados.size(); i++) {
            if (Math.abs(vacas.get(i).x - ponto[0]) <= tamanhoAnimal * 2
                    && Math.abs(vacas.get(i).y - ponto[1]) <= tamanhoAnimal * 2) {
                animalN = i;
                return true;
            }
        }
        return false;
    }

    public PointF PointOnCircle(float radius, float angleInDegrees, PointF origin) {
        float x = (float) (radius * Math.cos(angleInDegrees * Math.PI / 180F)) + origin.x;
        float y = (float) (radius * Math.sin(angleInDegrees * Math.PI / 180F)) + origin.y;
        return new PointF(x, y);
    }

    /**
     * Refaz as linhas das datas (que giram com ang) e as da escala (fixas).
     */
    public void rodaParametros(float ang) {
        PointF pontoRoda = new PointF(centerX, centerY);
        int c = 0;
        int j = 0;
        int k = 0;
        int e = 0;
        float angulo = 0f;
        for (int i = 1; i < 360; i++) {
            PointF pInterno;
            PointF pExterno;
            if (angulo % (360 / divisoes) == 0) {
                pInterno = PointOnCircle(raioCentroIn, ang + angulo, pontoRoda);
                pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                dataPrincipalLinhas[k++] = pInterno.x;
                dataPrincipalLinhas[k++] = pInterno.y;
                dataPrincipalLinhas[k++] = pExterno.x;
                dataPrincipalLinhas[k++] = pExterno.y;
            } else if (angulo % 5 == 0 && dataIntermediariaLinhas != null) {
                pInterno = PointOnCircle(raioCentroOut, ang + angulo, pontoRoda);
                pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                dataIntermediariaLinhas[j++] = pInterno.x;
                dataIntermediariaLinhas[j++] = pInterno.y;
                dataIntermediariaLinhas[j++] = pExterno.x;
                dataIntermediariaLinhas[j++] = pExterno.y;
            } else {
                pInterno = PointOnCircle(raioMaiorIn, ang + angulo, pontoRoda);
                pExterno = PointOnCircle(raioMaiorOut, ang + angulo, pontoRoda);
                diaLinhas[c++] = pInterno.x;
                diaLinhas[c++] = pInterno.y;
                diaLinhas[c++] = pExterno.x;
                diaLinhas[c++] = pExterno.y;
            }
            if (angulo % (360 / divisoes) == 0 || angulo % 5 == 0) {
                PointF p1 = PointOnCircle(escalaIn, angulo, pontoRoda);
                PointF p2 = PointOnCircle(escalaOut, angulo, pontoRoda);
                escalaLinhas[e++] = p1.x;
                escalaLinhas[e++] = p1.y;
                escalaLinhas[e++] = p2.x;
                escalaLinhas[e++] = p2.y;
            }
            angulo = angulo + 1f;
        }
        this.angulo = ang;
    }

    /**
     * Gira a roda: modo 0 uma semana, 1 um mes, 2 de volta a data de hoje. O marcador de hoje usa a
     * data do parto no estado 10 e a de nascimento nos demais.
     */
    public void giraRoda(int modo) {

        Calendar data;

        if (hojeRoda.getEstado() == Constants.VACA_LACTACAO_VAZIA) {
            data = hojeRoda.getDataParto();
        } else {
            data = hojeRoda.getDataNascimento();
        }

        // Any other modo leaves the date unchanged, but it is still written back below.
        if(modo == 0) { // uma semana
            data.add(Calendar.DATE, 7);
        } else if(modo == 1) { // um mes
            data.add(Calendar.MONTH, 1);
        } else if(modo == 2){ // voltar para a data de hoje
            data = Calendar.getInstance();
        }

        // A marker other than estado 10 is always set back to estado 1 after its date is written.
        if (hojeRoda.getEstado() == Constants.VACA_LACTACAO_VAZIA) {
            hojeRoda.setDataParto(data);
            hojeRoda.setEstado(Constants.VACA_LACTACAO_VAZIA);
        } else {
            hojeRoda.setDataNascimento(data);
            hojeRoda.setEstado(Constants.BEZERRA);
        }

        // rodaParametros rebuilds every line array for the new angle.
        anguloCur = hojeRoda.getPosicaoRoda() + 90;
        rodaParametros(anguloCur);
        invalidate();
    }

    /**
     * Desenha os animais posicionados, afastando (em camadas e em passos de 4 graus) os que caem
     * sobre um animal ja desenhado; guarda em vacas o ponto de cada um.
     */
    public void desenhaAnimais(Canvas canvas, Paint paint) {
        PointF pontoRoda = new PointF(this.centerX, this.centerY);
        for (int indice = 0; indice < posicionados.size(); indice++) {
            Animal animal = posicionados.get(indice);
            if (!animal.isNaRodaCerta())
                continue;
            int colisoes = 0;
            for (int indiceOutro = 0; indiceOutro < indice; ) {
                Animal outro = posicionados.get(indiceOutro);
                float diferencaGraus = Math.abs(Math.abs(animal.getPosicaoRoda()) % 360f - Math.abs(outro.getPosicaoRoda() % 360f));
                if ((diferencaGraus < 4 || diferencaGraus > 356) && animal.getCamada() == outro.getCamada()) {
                    if (animal.getNivelAtencao() == outro.getNivelAtencao() && animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK
                            && animal.getCamada() != 10) {
                        animal.setCamada(animal.getCamada() + 1);
                    } else if (animal.getNivelAtencao() == outro.getNivelAtencao() && animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_PERIGO
                            && animal.getCamada() != 6) {
                        animal.setCamada(animal.getCamada() - 1);
                    } else {
                        colisoes++;
                        animal.setCamada(animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK ? 0 : 10);
                        animal.setPosicaoRoda(animal.getPosicaoRoda() - 4);
                    }
                } else {
                    indiceOutro++;
                }
            }
            if (colisoes < 90) {
                if (animal.getNivelAtencao() == Constants.NIVEL_ATENCAO_OK) {
                    vacas.add(indice, PointOnCircle(this.centerY - ((this.tamanhoAnimal + 2) * 2 * animal.getCamada() + 281.19998f), (this.angulo - animal.getPosicaoRoda()), pontoRoda));
                } else {
                    vacas.add(indice, PointOnCircle(this.centerY - (this.tamanhoAnimal + 281.19998f + (this.tamanhoAnimal + 2) * 2 * animal.getCamada()), (this.angulo - animal.getPosicaoRoda()), pontoRoda));
                }
                if (animal.isMudouEstado()) {
                    animal.setMudouEstado(false);
                    mudancaEstadoAnimal(animal, Constants.Mode.ALTERACAO);
                }
                if (animal.isAlerta()) {
                    animal.setAlerta(false);
                    alertaAnim(animal);
                }
                paint.setStyle(Paint.Style.STROKE);
                desenhaAnimal(canvas, paint, indice, 0, animal.getEstado());
            } else {
                Toast.makeText(getContext(), ct.getString(R.string.msg_roda_cheia), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Desenha o animal da posicao indice de posicionados no seu ponto de vacas, na sua cor: estilo
     * 0 um circulo, 1 um triangulo para cima (acima do peso), 2 um triangulo para baixo (abaixo).
     */
    public void desenhaAnimal(Canvas canvas, Paint paint, int indice, int estilo, int estado) {
        Animal animal = posicionados.get(indice);
        PointF ponto = vacas.get(indice);
        float t = tamanhoAnimal;
        android.graphics.Path forma = new android.graphics.Path();
        if (estilo == 0) {
            forma.addCircle(ponto.x, ponto.y, t, android.graphics.Path.Direction.CW);
        } else {
            float sentido = (estilo == 1) ? -1f : 1f;
            forma.moveTo(ponto.x, ponto.y + sentido * t * 1.2f);
            forma.lineTo(ponto.x - t * 1.1f, ponto.y - sentido * t * 0.8f);
            forma.lineTo(ponto.x + t * 1.1f, ponto.y - sentido * t * 0.8f);
            forma.close();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(animal.getCor());
        canvas.drawPath(forma, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.BLACK);
        canvas.drawPath(forma, paint);
        Integer marca = marcados.get(animal);
        if (marca != null) {
            paint.setStrokeWidth(4f);
            paint.setColor(marca);
            canvas.drawCircle(ponto.x, ponto.y, t * 2f, paint);
        }
    }

    /**
     * Marca por um tempo o animal que mudou de estado (ALTERACAO) ou que foi achado (BUSCA).
     */
    public void mudancaEstadoAnimal(Animal animal, Constants.Mode modo) {
        marcaAnimal(animal, modo == Constants.Mode.BUSCA ? Constants.AZUL_ESCURO : Constants.VERDE);
    }

    //marca por um tempo o animal que pede atencao
    public void alertaAnim(Animal animal) {
        marcaAnimal(animal, Constants.VERMELHO);
    }

    private void marcaAnimal(final Animal animal, int cor) {
        marcados.put(animal, cor);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                marcados.remove(animal);
                invalidate();
            }
        }, TEMPO_MARCA);
        invalidate();
    }

    /**
     * Escreve a mensagem ao redor da roda, fora da escala, no angulo dado; camada 1 e o primeiro
     * anel de mensagens.
     */
    public void desenhaMensagem(Canvas canvas, Paint paint, String mensagem, double anguloMensagem, int tamanho, int camada) {
        PointF ponto = PointOnCircle(escalaOut + 8f + tamanho * camada, (float) anguloMensagem, new PointF(centerX, centerY));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(tamanho);
        canvas.rotate((float) anguloMensagem - 90f, ponto.x, ponto.y);
        canvas.drawText(mensagem, ponto.x, ponto.y, paint);
        canvas.rotate(-((float) anguloMensagem - 90f), ponto.x, ponto.y);
    }

    /**
     * Centraliza o animal i (em zoom de 1.3 ou mais) e marca o primeiro posicionado com o numero.
     */
    public void buscaVaca(int i, int numero) {
        float[] values = new float[9];
        matrix.getValues(values);
        int pos = posicionados.indexOf(animais.get(i));
        if (saveScale >= 1.3 && pos >= 0 && pos < vacas.size()) {
            values[Matrix.MTRANS_X] = viewWidth / 2f - vacas.get(pos).x * values[Matrix.MSCALE_X];
            values[Matrix.MTRANS_Y] = viewHeight / 2f - vacas.get(pos).y * values[Matrix.MSCALE_Y];
            matrix.setValues(values);
            fixTrans();
            setImageMatrix(matrix);
        }
        for (Animal animal : posicionados) {
            if (animal.getNumero() == numero) {
                mudancaEstadoAnimal(animal, Constants.Mode.BUSCA);
                break;
            }
        }
        this.invalidate();
    }

    public ArrayList<Animal> getAnimais() {
        return this.animais;
    }

    public ArrayList<Animal> getAnimaisFiltrados() {
        return this.animaisFiltrados;
    }

    public void filtrar(ArrayList<Animal> animaisParametro) {
        this.animais = animaisParametro;
        atualizaRoda();
    }

    public void filtrarAnimais(ArrayList<Integer> estadosSelecionados) {
        if (this.estadosSelecionados != estadosSelecionados) {
            this.estadosSelecionados.clear();
            this.estadosSelecionados.addAll(estadosSelecionados);
        }
        atualizaRoda();
    }

    public void atualizaRoda() {
        this.animaisFiltrados.clear();
        for (Animal animal : this.animais) {
            if (this.estadosSelecionados.contains(animal.getEstado())) {
                this.animaisFiltrados.add(animal);
            }
        }
        posicionarAnimais();
        this.invalidate();
    }

    public Animal getHojeRoda() {
        return hojeRoda;
    }

    public void setTituloRoda(String titulo) {
        this.tituloRoda = titulo;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setTextViews(TextView data, TextView rebanho, TextView info) {
        this.textoData = data;
        this.textoRebanho = rebanho;
        this.textoInfo = info;
    }

    /**
     * Mostra a data, o rebanho, o produtor e a toolbar com a roda inteira na tela e os esconde
     * quando ha zoom.
     */
    public void hideInfo() {
        int visivel = saveScale > 1f ? View.INVISIBLE : View.VISIBLE;
        if (textoData != null) textoData.setVisibility(visivel);
        if (textoRebanho != null) textoRebanho.setVisibility(visivel);
        if (textoInfo != null) textoInfo.setVisibility(visivel);
        if (toolbar != null) toolbar.setVisibility(saveScale > 1f ? View.GONE : View.VISIBLE);
    }

    public void resetSaveScale() {
        saveScale = 1f;
    }

    //refaz as posicoes desenhadas dos animais depois de uma mudanca
    public void rebuildArray() {
        vacas.clear();
        invalidate();
    }

    //logo do aplicativo, desenhado no centro da roda
    private Bitmap criaLogo() {
        Drawable d = getResources().getDrawable(R.drawable.ic_app_64x64, null);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
