/*
 * Shows a date dialog limited to a minimum date and today, and writes the confirmed date into a
 * Calendar. The date is then formatted into a TextView or followed by showing a dialog builder.
 * Callers create it through a static factory, may call setMinDate before the dialog is built, and
 * read the result back with getData.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Calendar;

public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener,
android.widget.DatePicker.OnDateChangedListener {


    /**
     * Holds the date the dialog opens on, and each pick overwrites it. The two-argument factory
     * stores the caller's Calendar by reference, so that object is changed in place.
     */
    private Calendar data;
    private Calendar minDate;
    private TextView tv;
    private AlertDialog.Builder popup;

    public DatePicker(){
        data = Calendar.getInstance();
        minDate = Calendar.getInstance();
        // Only year, month and day are fixed here; the time of day stays at the moment of
        // construction.
        minDate.set(2011,Calendar.JANUARY,1);
    }

    public static DatePicker newInstance(TextView t){
        DatePicker datePicker = new DatePicker();
        datePicker.tv = t;
        return datePicker;
    }

    public static DatePicker newInstance(TextView t, Calendar data){
        DatePicker datePicker = new DatePicker();
        datePicker.tv = t;
        datePicker.data = data;
        return datePicker;
    }

    public static DatePicker newInstance(AlertDialog.Builder popup){
        DatePicker datePicker = new DatePicker();
        datePicker.popup = popup;
        return datePicker;
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        DatePickerDialog d = new DatePickerDialog(getActivity(),this,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // setar data mínima
        d.getDatePicker().setMinDate(minDate.getTimeInMillis());
        // setar data máxima
        d.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        // The bounds are applied first, then the picker moves from today to the stored date.
        d.updateDate(data.get(Calendar.YEAR),data.get(Calendar.MONTH),data.get(Calendar.DAY_OF_MONTH));
        return d;
    }



    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        data.set(year,month,day);
        // The TextView and the builder are each handled only when present; with neither, the
        // result is reachable only through getData.
        String dataFormatada = Util.formataData(data);
        if (tv != null)
            tv.setText(dataFormatada);
        if (popup != null)
            popup.show();
    }

    public Calendar getData() {
        return data;
    }

    public void setMinDate(Calendar cal){
        minDate = cal;
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        data.set(year,monthOfYear,dayOfMonth);
    }
}
