/*
 * Declares an activity with no behaviour beyond AppCompatActivity's defaults.
 */
package br.brasanix.cnptia.baldecheioreproducao.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FiltroActivity extends AppCompatActivity {
}
