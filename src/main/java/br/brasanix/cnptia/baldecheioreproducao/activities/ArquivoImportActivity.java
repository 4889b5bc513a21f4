/*
 * Shows the import-file help page. It sets the support toolbar's title and then gives a second
 * toolbar the back arrow, its own title and up navigation. It then loads the import-file page from
 * the assets into a WebView.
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
 * classe para controlar a Activity que mostra o arquivo de importação
 */

public class ArquivoImportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_arquivo);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // This title goes to the toolbar found by R.id.my_toolbar, which was just made the support
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.sobre));
        }

        // The variable now points to a different view, R.id.toolbar, so the icon, title and
        // listener below apply only to that second toolbar. It is not null-checked, so the layout
        // must contain it.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setTitle(getString(R.string.ver_arquivo));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the parent activity declared for this one instead of just finishing.
                NavUtils.navigateUpFromSameTask(ArquivoImportActivity.this);
            }
        });

        WebView myWebView = findViewById(R.id.webViewImport);
        // The page address is the assets prefix joined directly with the file name from the string
        // resource.
        myWebView.loadUrl(Constants.ASSETS_PATH+getString(R.string.arquivo_import));
    }
}
