/*
 * Builds the dialog flows that change one animal: registering its next reproductive event, undoing
 * the last one, removing it, and recording a weight. Each flow shows an AlertDialog. On
 * confirmation it changes the Animal through the shared StateMachine, marks it as changed, writes
 * it through a new BD, and reports it to the OnAnimalsUpdated callback so the caller can react.
 * The date field is shared by the event and weight flows. Every public method casts its Context to
 * Activity, so callers must pass an Activity.
 */
package br.brasanix.cnptia.baldecheioreproducao.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.brasanix.cnptia.baldecheioreproducao.R;
import br.brasanix.cnptia.baldecheioreproducao.activities.AddBezerraActivity;
import br.brasanix.cnptia.baldecheioreproducao.activities.App;
import br.brasanix.cnptia.baldecheioreproducao.bd.BD;
import br.brasanix.cnptia.baldecheioreproducao.fragments.OnAnimalsUpdated;

import java.util.Calendar;

public class AcoesAnimal 
{	
  	/**
  	 * Rebuilt each time a typed weight fails to parse, and used only on that error path.
  	 */
  	private AlertDialog.Builder erroPopup;
	/**
	 * Parallel arrays, refilled on each call of popupNextSM: acoes[i] is the label shown in the
	 * list, and numEventos[i] is the event code the state machine receives for that same row.
	 */
	private String acoes[];
	private Integer[] numEventos; 
	private Activity activity;
	/**
	 * Date given to registered events and weighings. It starts as the moment this object was
	 * created and is replaced from a DatePicker.
	 */
	private Calendar data = Calendar.getInstance();
	/**
	 * One state machine reused by every flow: checkCondition picks the message, execute and
	 * undoExecute change the animal's state, and checkPeso reacts to a new weight.
	 */
	private final StateMachine sm = new StateMachine();
	
	/**
	 * Shows the events allowed for the animal, then a confirmation dialog. On confirm the event is
	 * applied, saved and reported, and a birth continues into the calf registration prompt.
	 */
	public void popupNextSM(final Context ct, final Animal animalf, final OnAnimalsUpdated callback)
	{

		// Popup principal
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		// popup secundário, de confirmação
		final AlertDialog.Builder popupDialog = new AlertDialog.Builder(ct);
		final BD bd = new BD(ct);
		activity = (Activity)ct;
		
		// An empty name selects the title that shows only the number. getNome must not return null
		// here.
		if(animalf.getNome().isEmpty())
			builder.setTitle(String.format(ct.getString(R.string.evento_popup_titulo), animalf.getNumero()));
					
		else
			builder.setTitle(String.format(ct.getString(R.string.evento_popup_titulo_com_nome), animalf.getNumero(), animalf.getNome()));					

		acoes = Util.listaEventosPossiveis(animalf);
		numEventos = Util.eventosPossiveisInteiros(animalf);
		

		builder.setItems(acoes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, final int acao)
			{
				// checkCondition returns an index into MENSAGENS. The chosen text is compared with
				// the resource templates to find which format arguments it takes. The heat alert
				// gets the minimum days between heats, then the event name and animal number. The
				// birth alert gets the days between drying off and birth in that first place
				// instead.
				String s = Constants.MENSAGENS[sm.checkCondition(animalf, numEventos[acao])];
				if (s.equals(ct.getString(R.string.popup_msg_registrar_evento)))
					s = String.format(s, Constants.EVENTOS[numEventos[acao]], animalf.getNumero());

				else if (s.equals(ct.getString(R.string.popup_msg_alerta_cio)))
					s = String.format(s, Constants.DIAS_MINIMOS_ENTRE_CIOS , Constants.EVENTOS[numEventos[acao]], animalf.getNumero());					
				
				else if (s.equals(ct.getString(R.string.popup_msg_alerta_parto)))
					s = String.format(s, Constants.DIAS_ENTRE_SECAGEM_E_PARTO , Constants.EVENTOS[numEventos[acao]], animalf.getNumero());
				
				popupDialog.setMessage(s).setTitle(ct.getString(R.string.popup_titulo_registrar_evento));				
				popupDialog.setPositiveButton(ct.getString(R.string.botao_registrar), 
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								
							    // Reads the shared date when the button is pressed, not when the
							    // list row was chosen.
							    sm.execute(animalf, numEventos[acao], data);
							    animalf.setMudouEstado(true);

							    // The update sits between openDB and closeDB, the same order used
							    // for every atualizar call in this class.
							    bd.openDB();
						   		bd.atualizar(animalf);
						   		bd.closeDB();
						   		
						   		// The caller is told before any follow-up. After a birth no toast
						   		// is shown here, because iniciarPopupPosParto shows one only if
						   		// calf registration is skipped.
						   		callback.OnAnimalUpdated(animalf);
						   		
						   		//abre popup novo para registrar parto
						   		if(numEventos[acao]==Constants.PARTO)
                   					  iniciarPopupPosParto(ct, animalf);
						   		else
								Toast.makeText(App.getContext(),
										String.format(ct.getString(R.string.toast_positivo_registrar_evento),
												acoes[acao], animalf.getNumero(),
												Constants.ESTADOS[animalf.getEstado()]), Toast.LENGTH_LONG).show(); 
								
							}
						});
				
				popupDialog.setNegativeButton(ct.getString(R.string.cancelar),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) {
								Toast.makeText(App.getContext(), ct.getString(R.string.toast_negativo_registrar_evento), Toast.LENGTH_SHORT).show();
							}
						});
				// Palpation results take no date and show the confirmation at once. Every other
				// event goes through a DatePicker, which is handed the confirmation builder
				// instead of the builder being shown here.
				if (numEventos[acao] != Constants.PALPACAO_NEGATIVA &&
					numEventos[acao] != Constants.PALPACAO_POSITIVA)
				{
					DatePicker picker = DatePicker.newInstance(popupDialog);

					picker.show(activity.getFragmentManager(), "data");
					data = picker.getData();				
				}
				else
					popupDialog.show();
			}
		});

		// Cancel on the event list only closes it; nothing is changed.
		builder.setNegativeButton(ct.getString(R.string.cancelar), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}
	/*
	 * Popup de confirmacao para desfazer o registro de um evento.
	 */
		
	public void popupUndoSM(final Context ct, final Animal animalf, final OnAnimalsUpdated callback)
	{
		// Undo flow: it asks for confirmation, rolls the animal back one event, saves it and
		// reports it. Undoing a birth may also delete the calf.
		final BD bd = new BD(ct);
		activity = (Activity)ct;

		// INVALIDO as the previous state means no event is stored to undo, so only an error
		// message with an Ok button is shown.
		if(animalf.getEstadoAnterior() == Constants.INVALIDO)
		{			
			final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			builder.setMessage(String.format(ct.getString(R.string.popup_msg_desfazer_registro_erro),animalf.getNumero())).setTitle(ct.getString(R.string.popup_titulo_desfazer_registro)); 

			builder.setNegativeButton(ct.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {					
						}
					});					
			builder.show();		
		}										
		
		else
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(ct);

			// The message names the event that will be undone, taken from the animal's previous
			// event.
			builder.setMessage(String.format(ct.getString(R.string.popup_msg_desfazer_registro), 
											 Constants.EVENTOS[animalf.getEventoAnterior()], animalf.getNumero())).setTitle(ct.getString(R.string.popup_titulo_desfazer_registro));
			
			builder.setPositiveButton(ct.getString(R.string.confirmar), 
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							
							// Undoing a birth whose calf still exists in the database needs a
							// second confirmation, because that undo also deletes the calf. Any
							// other undo, or a birth with no saved calf, is applied at once in the
							// else branch.
							if(animalf.getEventoAnterior() == Constants.PARTO && bd.checarId(animalf.getIdFilha()))
							{	
									AlertDialog.Builder confirmacaoBuilder = new AlertDialog.Builder(ct);
															
									confirmacaoBuilder.setTitle(ct.getString(R.string.popup_titulo_desfazer_registro)); 
								
									confirmacaoBuilder.setMessage(ct.getString(R.string.msg_cancelar_pos_parto));

									confirmacaoBuilder.setPositiveButton(ct.getString(R.string.confirmar), 
												new DialogInterface.OnClickListener() 
												{
													public void onClick(DialogInterface dialog, int id) { 	 
														 
														// The mother's state is rolled back and saved first.
														// The calf is removed afterwards, looked up by the
														// id kept on the mother.
														sm.undoExecute(animalf);
														
														animalf.setMudouEstado(true);
														bd.openDB();
												   		bd.atualizar(animalf);
												   		bd.closeDB();
														  
														Toast.makeText(App.getContext(),
																String.format(ct.getString(R.string.toast_positivo_desfazer_registro),															
																Constants.EVENTOS[animalf.getEventoAnterior()], animalf.getNumero()), Toast.LENGTH_SHORT).show(); 
														  
														callback.OnAnimalUpdated(animalf);
														
														final int idFilha = animalf.getIdFilha();
														Animal anim = bd.buscarAnimalId(idFilha);
														
														// The deleted calf is reported through
														// OnAnimalRemoved, separately from the mother's
														// OnAnimalUpdated.
														bd.remover(anim);														
														callback.OnAnimalRemoved(anim);													 								
														}
												});
										
										confirmacaoBuilder.setNegativeButton(ct.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Toast.makeText(App.getContext(), 
														String.format(ct.getString(R.string.toast_negativo_desfazer_registro), 
																							  animalf.getNumero()), Toast.LENGTH_SHORT).show();						
												}
											});
										confirmacaoBuilder.show();
							}
							else
							{
								// Same rollback, save, toast and callback as the confirmed birth
								// branch, but no calf is touched.
								sm.undoExecute(animalf);
								
								animalf.setMudouEstado(true);
								bd.openDB();
						   		bd.atualizar(animalf);
						   		bd.closeDB();
								  
								Toast.makeText(App.getContext(),
										String.format(ct.getString(R.string.toast_positivo_desfazer_registro),															
										Constants.EVENTOS[animalf.getEventoAnterior()], animalf.getNumero()), Toast.LENGTH_SHORT).show(); 
								  
								callback.OnAnimalUpdated(animalf);
							}
						}												
					});
			  
			builder.setNegativeButton(ct.getString(R.string.cancelar),
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							Toast.makeText(App.getContext(), 
									String.format(ct.getString(R.string.toast_negativo_desfazer_registro), 
																			  animalf.getNumero()), Toast.LENGTH_SHORT).show();						
						}
					});							
			builder.show();
		}
	}
	
	/**
	 * Asks for confirmation, then deletes the animal through BD and tells the caller through
	 * OnAnimalRemoved. Cancel only shows a toast.
	 */
	public void removerAnimal(final Context ct, final Animal animalf, final OnAnimalsUpdated callback)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		
		final BD bd = new BD(ct);
		activity = (Activity)ct;
		
		builder.setMessage(String.format(ct.getString(R.string.popup_msg_remover_animal), animalf.getNumero())).
			setTitle(String.format(ct.getString(R.string.popup_titulo_remover_animal), animalf.getNumero())); 
		
		builder.setPositiveButton(R.string.remover,
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {			   
				   bd.remover(animalf);			   
				   Toast.makeText(App.getContext(),
						   String.format(ct.getString(R.string.toast_positivo_remover_animal), animalf.getNumero()), Toast.LENGTH_SHORT).show(); 
					callback.OnAnimalRemoved(animalf);
				}
			});
	
		builder.setNegativeButton(ct.getString(R.string.cancelar),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int id) {
					Toast.makeText(App.getContext(), ct.getString(R.string.toast_negativo_remover_animal), Toast.LENGTH_SHORT).show();	
				}
			});
		builder.show();
	}
		
	/**
	 * Shows a form for a weight and its date. It saves the weight in the herd's unit, reruns the
	 * state machine's weight check, and warns when a heifer at puberty is over the weight for her
	 * age.
	 */
	public void popupRegistrarPeso(final Context ct, final Animal animalf, final OnAnimalsUpdated callback) 
	{
		// This local activity hides the field of the same name; only this method's picker uses it.
		final Activity activity = (Activity)ct;
		final BD bd = new BD(ct);
		
		LayoutInflater li = activity.getLayoutInflater();
	
	    View view = li.inflate(R.layout.popup_peso, null);
		final EditText editText = view.findViewById(R.id.popupPesoText);
		final TextView pesoTV = view.findViewById(R.id.txtPeso);
		// The date label starts from the shared field, so it shows the last date stored there or
		// the object's creation time.
		pesoTV.setText(Util.formataData(data));
    	final RelativeLayout layout = view.findViewById(R.id.dataPesoRelativeLayout);
    	
		editText.setRawInputType(Configuration.KEYBOARD_12KEY);

		final AlertDialog.Builder builder = new AlertDialog.Builder(ct);

		builder.setTitle(ct.getString(R.string.titulo_peso));
		builder.setView(view);
			
		TextView unidadeTV = view.findViewById(R.id.textView2);		
		
		// The label and the stored unit both come from the herd-wide setting in Rebanho: QUILO
		// shows kilograms and any other value shows pounds.
		if (Rebanho.getInstance().getUnidadePeso() == Constants.QUILO)
			unidadeTV.setText(R.string.quilo);			
		else
			unidadeTV.setText(R.string.libras);
		
		
		builder.setPositiveButton(ct.getString(R.string.confirmar), new DialogInterface.OnClickListener() 
		
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{				
				// Empty text or text that is not a number goes to the error below. A comma is
				// read as the decimal separator.
				Float peso = null;
				try {
					// Example: "350,5" becomes "350.5" and parses to 350.5, while "abc" leaves
					// peso null.
					peso = Float.parseFloat(editText.getText().toString().replace(',', '.'));
				} catch (NumberFormatException e) {
				}
				if (peso != null) 
				{

					// setPeso receives the same unit the label showed, so the number is stored
					// with the unit it was typed in.
					animalf.setPeso(peso, Rebanho.getInstance().getUnidadePeso());
					animalf.setDataPesagem(data);
					// checkPeso runs after the weight and date are set, and its result is saved by
					// the update below.
					sm.checkPeso(animalf);

					animalf.setMudouEstado(true);
					bd.openDB();
					bd.atualizar(animalf);
					bd.closeDB();
					
					// The fat warning is only a notice: the weight is already saved, and the
					// callback still runs after it.
					if (animalf.getEstado() == Constants.BEZERRA_PUBERDADE)
					{
						if (Util.checkPesoIdade(animalf) == Constants.ACIMA_PESO)
						{
							AlertDialog.Builder alertaGorduraBuilder = new AlertDialog.Builder(ct);
							
							alertaGorduraBuilder.setTitle(ct.getString(R.string.gordura_popup_titulo)); 
							alertaGorduraBuilder.setMessage(ct.getString(R.string.gordura_popup_mensagem));
							
							alertaGorduraBuilder.setNeutralButton(ct.getString(R.string.ok), 
								new DialogInterface.OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog, int which) {						
									}
							});
							alertaGorduraBuilder.show();		
						}						
					}
					
					callback.OnAnimalUpdated(animalf);
					Toast.makeText(App.getContext(), String.format(ct.getString(R.string.pesagem_sucesso), animalf.getNumero()),
								   Toast.LENGTH_LONG).show();
				} 
				
				else 
				{
					// On a bad value nothing is saved. Ok opens a new weight form inflated from
					// scratch, so the typed text is not kept.
					erroPopup = new AlertDialog.Builder(ct);
					erroPopup.setNeutralButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							popupRegistrarPeso(ct, animalf, callback);
						}
					});
					erroPopup.setTitle(ct.getString(R.string.form_erro));
					erroPopup.setMessage(ct.getString(R.string.erro_peso_nao_preenchido));
					erroPopup.show();
				}
			}
		});
		
		// Cancel closes the form without saving anything.
		builder.setNegativeButton(ct.getString(R.string.cancelar), 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id) {
						}
					});
		
		// Tapping the date row opens a picker tied to the date label, with the animal's birth date
		// as the earliest date allowed.
		layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// selecionar a data na tela
				DatePicker picker = DatePicker.newInstance(pesoTV);
				picker.setMinDate(animalf.getDataNascimento());
				picker.show(activity.getFragmentManager(), "data");
				data = picker.getData();
			}
		});
		builder.show();
	}
	
	//iniciada a partir do metodo popupNextSM desta mesma classe
	private void iniciarPopupPosParto(final Context ctx, final Animal animal)
	{
		// Offers to register the calf from the birth that was just saved. It is called only from
		// the confirm button in popupNextSM.
		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.registrar_bezerra));
		builder.setMessage(ctx.getString(R.string.msg_pos_parto));
				
		builder.setPositiveButton(ctx.getString(R.string.registrar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int id) {				
				Bundle bundle = new Bundle();
				// Passes the mother's birth date of the calf as milliseconds and her number, as
				// extras named dataNascimento and numero.
				bundle.putLong("dataNascimento", animal.getDataParto().getTimeInMillis());
				bundle.putInt("numero", animal.getNumero());
				Intent intent = new Intent(ctx, AddBezerraActivity.class);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		
		builder.setNegativeButton(ctx.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int id) {							   
				// Skipping calf registration still confirms the birth, since the event was saved
				// before this dialog opened.
				Toast.makeText(App.getContext(),
						String.format(ctx.getString(R.string.toast_positivo_registrar_evento),
								ctx.getString(R.string.parto), animal.getNumero(),
								Constants.ESTADOS[animal.getEstado()]), Toast.LENGTH_LONG).show();
				}
			});			
		builder.show();
		
	}
}
