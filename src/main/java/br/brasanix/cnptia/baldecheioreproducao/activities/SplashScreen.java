/*
 * Shows a language-specific splash image for 2.5 seconds and then opens MainNavigationActivity,
 * doing startup work first. It applies the pending data update that BDCore.onUpgrade flags through
 * the shared hasUpgraded preference. It loads the weight unit preference into the Rebanho
 * singleton and sets an alarm and the initial selected states through Util. Only when
 * Util.checkSystemDate passes does it load the weight tables and start the timed animation, whose
 * end switches activities.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;
import br.brasanix.cnptia.baldecheioreproducao.classes.Rebanho;
import br.brasanix.cnptia.baldecheioreproducao.classes.Util;

public class SplashScreen extends Activity
{   
   private Intent mainIntent;

   @Override
   protected void onCreate (Bundle savedInstanceState)
   {
       // The BD is created before super.onCreate and is used only for the pending update below.
       BD bd = new BD(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.splash);

      mainIntent = new Intent(this, MainNavigationActivity.class);

      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


       // BDCore.onUpgrade sets this flag to true, so atualizarAnimais runs once after a schema
       // upgrade; the flag is then cleared so later launches skip it.
       if (preferences.getBoolean("hasUpgraded", false)) {
           Log.d("BD", "Entrou no método");
           bd.atualizarAnimais();
           preferences.edit().putBoolean("hasUpgraded", false).apply();
       }

      ImageView splashView = findViewById(R.id.splashView);

      // The idioma string resource selects the localized splash image; any value that matches none
      // of the four listed languages falls back to the English image.
      String linguaAtual = App.getContext().getString(R.string.idioma);
      switch (linguaAtual){
          case Constants.IDIOMA_PT:
              splashView.setImageResource(R.drawable.splash_screen_pt);
              break;
          case Constants.IDIOMA_ES:
              splashView.setImageResource(R.drawable.splash_screen_es);
              break;
          case Constants.IDIOMA_DE:
              splashView.setImageResource(R.drawable.splash_screen_de);
              break;
          case Constants.IDIOMA_FR:
              splashView.setImageResource(R.drawable.splash_screen_fr);
              break;
          default:
              splashView.setImageResource(R.drawable.splash_screen_en);
              break;
      }

      // Opacity goes from 1 to 1, so nothing visibly fades; the animation only serves as a 2500 ms
      // timer whose end triggers the navigation.
      AlphaAnimation anim = new AlphaAnimation(1, 1);
      anim.setInterpolator(new DecelerateInterpolator());
      anim.setDuration(2500);

      SharedPreferences prefUnidadePeso = PreferenceManager.getDefaultSharedPreferences(this);

      // Only an exact match with the libras string selects pounds; a missing value, the default or
      // any other value selects kilograms.
      String unidadePeso = prefUnidadePeso.getString("unidade_peso", getString(R.string.quilo));

      if (unidadePeso.equals(getString(R.string.libras))) {
          Rebanho.getInstance().updateUnidadePeso(Constants.LIBRAS);
      } else {
          Rebanho.getInstance().updateUnidadePeso(Constants.QUILO);
      }
      Util.setAlarm(this);
      Util.inicializaEstadosSelecionados();
      // When the date check fails, the animation never starts and its listener never runs, so this
      // screen stays open and shows only the toast.
      if(Util.checkSystemDate()){
          splashView.setVisibility(View.VISIBLE);
          splashView.startAnimation(anim);

          Constants.setTabelasPeso();

          anim.setAnimationListener(new Animation.AnimationListener()
          {
              @Override
              public void onAnimationEnd (Animation animation)
              {
                  finish();
                  startActivity(mainIntent);
              }
              @Override
              public void onAnimationRepeat (Animation animation) {}
              @Override
              public void onAnimationStart (Animation animation) {}
          });
      } else {
          Toast.makeText(getApplicationContext(),getString(R.string.erro_ano_sistema),Toast.LENGTH_SHORT).show();
      }
   }

}
