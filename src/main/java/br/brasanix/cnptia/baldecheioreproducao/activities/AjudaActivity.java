/*
 * Shows the help screen: it sets a toolbar with a back arrow and the help title, and loads a help
 * page from the app's assets into a WebView.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.classes.Constants;

/**
 * classe para controlar a Activity que mostra o menu de ajuda
 */
public class AjudaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajuda);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The icon, the title and the back listener are applied only when the layout has a
        // toolbar, but the WebView below is loaded either way.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.ajuda));
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the parent activity declared for this one instead of just
                    // finishing.
                    NavUtils.navigateUpFromSameTask(AjudaActivity.this);
                }
            });
        }
        WebView myWebView = findViewById(R.id.webViewImport);
        // The page address is Constants.ASSETS_PATH joined directly with the file name from the
        // string resource, so the prefix must already end in a separator.
        myWebView.loadUrl(Constants.ASSETS_PATH+getString(R.string.arquivo_ajuda_roda));
    }
}
