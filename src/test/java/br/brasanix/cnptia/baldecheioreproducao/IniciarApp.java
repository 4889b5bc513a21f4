/*
 * Starts the app as the launcher would: it builds SplashScreen with a MAIN/LAUNCHER Intent, moves
 * the main looper's clock past the splash, then builds whatever Activity the splash started. That
 * screen's decor view is drawn into a bitmap under native graphics at a fixed screen size, written
 * as a PNG below the working directory, and its class and title are printed.
 */
package br.brasanix.cnptia.baldecheioreproducao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import br.brasanix.cnptia.baldecheioreproducao.activities.SplashScreen;

/**
 * Starts the app in its host, as the launcher does: SplashScreen, the 2.5 s splash, then the screen
 * it opens, which is reported and saved as target/inicio.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling for 2500 ms advances Robolectric's clock through the splash delay, so its delayed
        // start runs.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent aberta = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, the run prints a message and ends without failing.
        if (aberta == null) {
            System.out.println("Nenhuma tela foi aberta depois da abertura.");
            return;
        }
        // The target class is loaded by the Intent's component name, so any started Activity can
        // be built from the same Intent.
        Class<? extends Activity> classe = Class.forName(aberta.getComponent().getClassName()).asSubclass(Activity.class);
        Activity tela = Robolectric.buildActivity(classe, aberta).setup().get();
        ShadowLooper.idleMainLooper();
        View raiz = tela.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bmp));
        // The target directory must already exist, because FileOutputStream does not create it.
        File png = new File(System.getProperty("user.dir"), "target/inicio.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela aberta: " + classe.getSimpleName() + " (" + tela.getTitle() + "), imagem em " + png);
    }
}
