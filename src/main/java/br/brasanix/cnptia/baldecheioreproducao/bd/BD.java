/*
 * Stores, reads and updates herd animals in one SQLite table, mapping each row to an Animal and
 * back. A helper object supplies the writable database, and the class keeps that single handle in
 * a field that every query and write uses. Some methods open and close the handle themselves,
 * while others (inserir, editar, atualizar, atualizarAnimaisCrescimentoNoAlarme,
 * buscarAnimalNumero, isNumeroValidoParaInsercaoNoRebanho) expect the caller to have called openDB
 * first and to call closeDB afterwards. Growth-stage animals are picked by id_estado values 1 to 6
 * and reproduction-stage animals by 7 to 15. All dates are stored as epoch milliseconds.
 */
package br.brasanix.cnptia.baldecheioreproducao.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.brasanix.cnptia.baldecheioreproducao.classes.Animal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BD {
	
		/**
		 * Source of the writable database; it is created once per BD and reused on every openDB
		 * call.
		 */
		private BDCore bdCore;
		/**
		 * Shared handle that openDB replaces and closeDB closes; methods that do not open it
		 * themselves use whatever handle is currently held, so they must run between openDB and
		 * closeDB.
		 */
		private SQLiteDatabase database;
		
		/**
		 * Only builds the helper; no database is opened until openDB is called.
		 */
		public BD (Context cx){bdCore = new BDCore(cx);}
		
		public void openDB(){
			database = bdCore.getWritableDatabase();
		}
		
		public void closeDB(){
			database.close();
		}
		
		/**
		 * Opens and closes its own handle, so it must not be called while a caller is holding the
		 * database open.
		 */
		public void recreate(){
			openDB();
			try{				
				// The drop and the create share one try block, so if the drop throws, the
				// exception is only printed and the create does not run.
				database.execSQL("drop table animais");
				// abortou, ds_numero, id_estado, the three counters, nivel_atencao and nr_raca are
				// NOT NULL, so inserts and updates must always supply them.
				database.execSQL("create table animais (_id integer primary key autoincrement, nm_nome text, "
						+ "ds_numero integer not null, id_estado integer not null, dt_data_parto integer, dt_data_cio integer, dt_data_cobertura integer,"
						+ " abortou text not null, id_estado_anterior integer, dt_data_parto_anterior integer, nr_partos integer, "
						+ "nr_cios integer not null, nr_coberturas integer not null, nr_abortos integer not null, nivel_atencao real not null,"
						+ " dt_data_secagem integer, id_evento_anterior integer, dt_data_nascimento integer, "
						+ "nr_peso real, nr_libra real, nr_raca integer not null, id_filha integer, dt_data_pesagem integer, nr_peso_ideal integer, "
						+ "nivel_atencao_anterior integer )");
			}
			catch(Exception e){e.printStackTrace();}
			finally{
				closeDB();
			}
		}
		
		/**
		 * Needs an open database. Every date getter used here must return a non-null Calendar; a
		 * null one throws inside the try, the exception is printed, and no row is inserted.
		 */
		public void inserir(Animal animal){
			try{
				ContentValues cv = new ContentValues();
				
				cv.put("nm_nome", animal.getNome());
				cv.put("ds_numero", animal.getNumero());
				cv.put("id_estado", animal.getEstado());
				cv.put("dt_data_cio", animal.getDataCio().getTimeInMillis());
				cv.put("dt_data_cobertura", animal.getDataCobertura().getTimeInMillis());
				cv.put("dt_data_secagem", animal.getDataSecagem().getTimeInMillis());
				cv.put("dt_data_parto", animal.getDataParto().getTimeInMillis());
				cv.put("dt_data_pesagem", animal.getDataPesagem().getTimeInMillis());
				// The boolean is stored as the text "true" or "false", which the readers turn back
				// into a boolean with Boolean.parseBoolean.
				cv.put("abortou", String.valueOf(animal.isAbortou()));
				cv.put("id_estado_anterior", animal.getEstadoAnterior());
				cv.put("id_evento_anterior", animal.getEventoAnterior());
				cv.put("nr_cios", animal.getNumDeCios());
				cv.put("nr_coberturas", animal.getNumDeCoberturas());
				cv.put("nr_abortos", animal.getNumDeAbortos());
				cv.put("nivel_atencao", animal.getNivelAtencao());
				cv.put("dt_data_nascimento", animal.getDataNascimento().getTimeInMillis());
				cv.put("nr_peso", animal.getPesoKg());
				cv.put("nr_libra", animal.getPesoLibras());
				cv.put("nr_raca", animal.getRaca());
				cv.put("id_filha", animal.getIdFilha());
				cv.put("nr_peso_ideal", animal.getPesoIdeal());
				cv.put("nivel_atencao_anterior", animal.getNivelAtencaoAnterior());
				
				// No _id is put, so SQLite assigns the next autoincrement value; the returned row
				// id is not used.
				database.insert("animais", null, cv);
				
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * Partial update for edit screens, which needs an open database. Name, number and breed
		 * are always written, and each date only when it is present, so a null date leaves the
		 * stored value unchanged.
		 */
		public void editar(Animal animal){
			try{
				ContentValues cv = new ContentValues();
				cv.put("nm_nome", animal.getNome());
				cv.put("ds_numero", animal.getNumero());
				cv.put("nr_raca", animal.getRaca());
				
				if(animal.getDataCobertura() != null)
					cv.put("dt_data_cobertura", animal.getDataCobertura().getTimeInMillis());
				if(animal.getDataParto() != null)
					cv.put("dt_data_parto", animal.getDataParto().getTimeInMillis());
				// id_estado is written only together with a birth date; with a null birth date the
				// stored state stays unchanged.
				if(animal.getDataNascimento() != null){
					cv.put("dt_data_nascimento", animal.getDataNascimento().getTimeInMillis());
					cv.put("id_estado", animal.getEstado());
				}
				
				// The row is picked by concatenating the numeric id into the WHERE clause; an id
				// that matches no row updates nothing and raises no error.
				database.update("animais", cv, "_id = " +  animal.getId(), null);
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * Opens and closes its own handle. The id is passed as a bound argument, and deleting an
		 * id with no row removes nothing.
		 */
		public void remover(Animal animal){
			openDB();
			try{
				database.delete("animais", "_id = ?", new String[]{animal.getId()+""});
			}
			catch(Exception e){e.printStackTrace();}
			finally{
				closeDB();
			}
		}
		/**
		 * Full rewrite of a row, which needs an open database. As in inserir, each date getter
		 * must be non-null, otherwise the update is skipped and only a stack trace is printed.
		 */
		public void atualizar(Animal animal){
			try{
				ContentValues cv = new ContentValues();
				cv.put("nm_nome", animal.getNome());
				cv.put("ds_numero", animal.getNumero());
				cv.put("id_estado", animal.getEstado());
				cv.put("dt_data_cio", animal.getDataCio().getTimeInMillis());
				cv.put("dt_data_cobertura", animal.getDataCobertura().getTimeInMillis());
				cv.put("dt_data_secagem", animal.getDataSecagem().getTimeInMillis());
				cv.put("dt_data_parto", animal.getDataParto().getTimeInMillis());
				cv.put("dt_data_pesagem", animal.getDataPesagem().getTimeInMillis());
				cv.put("abortou", String.valueOf(animal.isAbortou()));
				cv.put("id_estado_anterior", animal.getEstadoAnterior());
				cv.put("id_evento_anterior", animal.getEventoAnterior());
				cv.put("nr_cios", animal.getNumDeCios());
				cv.put("nr_coberturas", animal.getNumDeCoberturas());
				cv.put("nr_abortos", animal.getNumDeAbortos());
				cv.put("nivel_atencao", animal.getNivelAtencao());
				cv.put("dt_data_nascimento", animal.getDataNascimento().getTimeInMillis());
				cv.put("nr_peso", animal.getPesoKg());
				cv.put("nr_libra", animal.getPesoLibras());
				cv.put("nr_raca", animal.getRaca());
				cv.put("nr_peso_ideal", animal.getPesoIdeal());
				cv.put("nivel_atencao_anterior", animal.getNivelAtencaoAnterior());
				
				// A value of -1 means no daughter link, so in that case id_filha is left out and
				// the stored link survives the update.
				if(animal.getIdFilha() != -1)
					cv.put("id_filha", animal.getIdFilha());
				
				database.update("animais", cv, "_id = " +  animal.getId(), null);
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * Narrow update that writes only state, ideal weight and the previous-state fields; it
		 * needs an open database and keeps the existing id_filha when the value is -1.
		 */
		public void atualizarAnimaisCrescimentoNoAlarme(Animal animal){
			try{
				ContentValues cv = new ContentValues();
				cv.put("id_estado", animal.getEstado());
				cv.put("nr_peso_ideal", animal.getPesoIdeal());
				cv.put("id_estado_anterior", animal.getEstadoAnterior());
				cv.put("id_evento_anterior", animal.getEventoAnterior());
				cv.put("nivel_atencao_anterior", animal.getNivelAtencaoAnterior());
				
				if(animal.getIdFilha() != -1)
					cv.put("id_filha", animal.getIdFilha());
				
				database.update("animais", cv, "_id = " +  animal.getId(), null);
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * Recomputes the state of growth-stage animals whose birth falls in a fixed age window,
		 * and writes back only id_estado.
		 */
		public void atualizarDadosCrescimento(){
			
			openDB();
			
			Calendar s = Calendar.getInstance();
			Calendar f = Calendar.getInstance();
			
			// finish is 18 months ago and start is 15 months ago, so finish is the smaller
			// timestamp; BETWEEN needs the lower bound first, and a birth 16 months ago lies
			// between the two and matches.
			f.add(Calendar.MONTH, -18);
			s.add(Calendar.MONTH, -15);
			
			long start = s.getTimeInMillis(), finish = f.getTimeInMillis();

			// Parenthesised so that the OR list binds before the AND with the date range; without
			// the brackets, any row in states 1 to 5 would match regardless of its birth date.
			String queryComplement = "( id_estado = 1 OR id_estado = 2 OR "
					+ "id_estado = 3 OR id_estado = 4 OR id_estado = 5 OR id_estado = 6 )";

			// animals born between 18 and 15 months ago
			Cursor cursor = database.query("animais", new String[] {"_id", "dt_data_nascimento", 
					"nr_peso", "nr_libra", "nr_raca"}, queryComplement + " AND dt_data_nascimento BETWEEN " + finish + " AND " + start, null, null, null,
					"ds_numero ASC");
			
			try {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					
					do{
						
						// Only the five queried columns are loaded into a fresh Animal, so
						// setupAnimal works from birth date, weights and breed alone.
						Calendar nascimento = new GregorianCalendar();
						Animal animal = new Animal();
						
						nascimento.setTimeInMillis(cursor.getLong(1));

						animal.setDataNascimento(nascimento);
						// getInt reads the real-typed weight columns as whole numbers before
						// setupAnimal uses them.
						animal.setPesoKg(cursor.getInt(2));
						animal.setPesoLibras(cursor.getInt(3));
						animal.setRaca(cursor.getInt(4));
						animal.setId(cursor.getInt(0));
						animal.setupAnimal();
						
						ContentValues cv = new ContentValues();
						cv.put("id_estado", animal.getEstado());
						// Writes inside the cursor loop on the same handle; only the state column
						// is changed, so other fields stay as stored.
						database.update("animais", cv, "_id = " +  animal.getId(), null);
						
					} while (cursor.moveToNext());
				}
			} 
			
			catch (Exception e) {e.printStackTrace();} 
			
			finally { cursor.close(); closeDB(); }
			
		}
		
		/**
		 * Order matters: buscarCrescimento opens and closes the database itself, so it runs first,
		 * and openDB then provides the handle that atualizar needs for each animal.
		 */
		public void atualizarAnimais(){
			ArrayList<Animal> animais = buscarCrescimento();
			openDB();
			
			try{
				for(Animal a: animais){
					// setupAnimal recalculates the derived fields before atualizar rewrites the
					// whole row, including the NOT NULL columns.
					a.setupAnimal();
					atualizar(a);
				}
			}
			catch(Exception e){e.printStackTrace();}
			finally{
				closeDB();
			}
		}
		
		/**
		 * Needs an open database and does not close it. With no match it returns a new, empty
		 * Animal rather than null; with several rows sharing the number, each row overwrites the
		 * same object, so the last row read wins.
		 */
		public Animal buscarAnimalNumero(int num){
			Animal a = new Animal();

			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado", "dt_data_cobertura", 
					"dt_data_cio", "dt_data_parto", "abortou", 
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior",
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "dt_data_pesagem", "nr_peso_ideal", "nivel_atencao_anterior"};

			// Cursor indexes below follow the order of the columns array, for example 8 is _id, 10
			// is dt_data_secagem and 17 is nr_peso_ideal.
			Cursor cursor = database.query("animais",columns , "ds_numero = " + num, null, null, null, null);

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar cio = new GregorianCalendar();
						Calendar parto = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasc = new GregorianCalendar();
						Calendar pesagem = new GregorianCalendar();
						
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						// parseBoolean yields true only for the text "true", ignoring case; any
						// other value, including null, gives false.
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						nasc.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasc);
						pesagem.setTimeInMillis(cursor.getLong(16));
						a.setDataPesagem(pesagem);
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setPesoIdeal(cursor.getInt(17));
						a.setNivelAtencaoAnterior(cursor.getInt(18));
						
					}while(cursor.moveToNext());
				}

			}
			catch (Exception e){e.printStackTrace();}
			finally{ cursor.close(); }

			return a;
		}
		
		/**
		 * Opens and closes its own handle and, like buscarAnimalNumero, returns an empty Animal
		 * when the id is not found.
		 */
		public Animal buscarAnimalId(int id){
		
			openDB();
			Animal a = new Animal();

			// This column list has no nr_peso_ideal or id_filha, so index 17 is
			// nivel_atencao_anterior and the returned Animal keeps its default ideal weight and
			// daughter id.
			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado", "dt_data_cobertura", 
					"dt_data_cio", "dt_data_parto", "abortou", 
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior",
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "dt_data_pesagem", "nivel_atencao_anterior"};

			Cursor cursor = database.query("animais",columns , "_id = " + id, null, null, null, null);

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar cio = new GregorianCalendar();
						Calendar parto = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasc = new GregorianCalendar();
						Calendar pesagem = new GregorianCalendar();
						
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						nasc.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasc);
						pesagem.setTimeInMillis(cursor.getLong(16));
						a.setDataPesagem(pesagem);
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setNivelAtencaoAnterior(cursor.getInt(17));
						
					}while(cursor.moveToNext());
				}

			}
			
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return a;
		}
		
		/**
		 * Returns the reproduction-stage animals ordered by number, or an empty list when none
		 * match or the query fails. It opens and closes its own handle.
		 */
		public ArrayList<Animal> buscarReproducao(){
			openDB();
			ArrayList<Animal> animais = new ArrayList<Animal>();

			// dt_data_pesagem and nr_peso_ideal are not selected here, so these Animals keep their
			// default weighing date and ideal weight.
			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado", "dt_data_cobertura", 
					"dt_data_cio", "dt_data_parto", "abortou",
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior", 
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "id_filha", "nivel_atencao_anterior"};

			// Matches states 7 through 15 in any order; no parentheses are needed because this
			// clause is the whole WHERE.
			String queryComplement = "id_estado = 10 OR id_estado = 11 OR id_estado = 12 OR "
					+ "id_estado = 15 OR id_estado = 14 OR id_estado = 13 OR id_estado = 9 OR id_estado = 7 OR "
					+ "id_estado = 8";

			Cursor cursor = database.query("animais", columns, queryComplement, null, null, null,
					"ds_numero ASC");

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar cio = new GregorianCalendar();
						Calendar parto = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasc = new GregorianCalendar();


						Animal a = new Animal();
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						nasc.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasc);
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setIdFilha(cursor.getInt(16));
						a.setNivelAtencaoAnterior(cursor.getInt(17));
						animais.add(a);
					}while(cursor.moveToNext());
				}

			}
				
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return animais;
		}
		
		/**
		 * Returns the growth-stage animals (states 1 to 6) ordered by number, with all columns,
		 * including weighing date and ideal weight.
		 */
		public ArrayList<Animal> buscarCrescimento(){
			openDB();
			ArrayList<Animal> animais = new ArrayList<Animal>();

			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado", "dt_data_cobertura", 
					"dt_data_cio", "dt_data_parto", "abortou", 
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior",
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "id_filha", "dt_data_pesagem", "nr_peso_ideal", "nivel_atencao_anterior"};

			String queryComplement = "id_estado = 1 OR id_estado = 2 OR "
					+ "id_estado = 3 OR id_estado = 4 OR id_estado = 5 OR id_estado = 6";

			Cursor cursor = database.query("animais", columns, queryComplement, null, null, null,
					"ds_numero ASC");
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar cio = new GregorianCalendar();
						Calendar parto = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasc = new GregorianCalendar();
						Calendar pesagem = new GregorianCalendar();

						Animal a = new Animal();
						
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						nasc.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasc);
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						a.setIdFilha(cursor.getInt(16));
						// Index 17 is dt_data_pesagem here because id_filha sits at 16 in this
						// column list; the indexes differ between the finder methods, so each one
						// must match its own array.
						pesagem.setTimeInMillis(cursor.getLong(17));
						a.setDataPesagem(pesagem);
						a.setPesoIdeal(cursor.getInt(18));
						a.setNivelAtencaoAnterior(cursor.getInt(19));
						
						animais.add(a);
					}while(cursor.moveToNext());
				}

			}
				
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return animais;
		}
		
		/**
		 * Same filter and ordering as buscarReproducao, but it also reads nr_peso_ideal at index
		 * 17, which moves nivel_atencao_anterior to index 18.
		 */
		public ArrayList<Animal> buscarRodaReproducao(){
			openDB();
			ArrayList<Animal> animais = new ArrayList<Animal>();

			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado", "dt_data_cobertura", 
					"dt_data_cio", "dt_data_parto", "abortou",
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior", 
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "id_filha", "nr_peso_ideal", "nivel_atencao_anterior"};

			String queryComplement = "id_estado = 10 OR id_estado = 11 OR id_estado = 12 OR "
					+ "id_estado = 15 OR id_estado = 14 OR id_estado = 13 OR id_estado = 9 OR id_estado = 7 OR "
					+ "id_estado = 8";

			Cursor cursor = database.query("animais", columns, queryComplement, null, null, null,
					"ds_numero ASC");

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar cio = new GregorianCalendar();
						Calendar parto = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasci = new GregorianCalendar();

						Animal a = new Animal();
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						nasci.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasci);
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setIdFilha(cursor.getInt(16));
						a.setPesoIdeal(cursor.getInt(17));
						a.setNivelAtencaoAnterior(cursor.getInt(18));
						animais.add(a);
					}while(cursor.moveToNext());
				}

			}
				
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return animais;
		}
		
		/**
		 * Passing a null selection returns every row whatever its state, ordered by number; it
		 * uses the same column layout as buscarCrescimento.
		 */
		public ArrayList<Animal> buscarTodos(){
			openDB();
			ArrayList<Animal> animais = new ArrayList<Animal>();

			String[] columns = new String[]{"nm_nome", "ds_numero", "id_estado",
					"dt_data_cobertura", "dt_data_cio", "dt_data_parto", "abortou",
					"id_estado_anterior", "_id", "nivel_atencao", "dt_data_secagem", "id_evento_anterior",
					"dt_data_nascimento", "nr_peso", "nr_libra", "nr_raca", "id_filha", "dt_data_pesagem", "nr_peso_ideal", "nivel_atencao_anterior"}; 

			Cursor cursor = database.query("animais", columns, null, null, null, null, "ds_numero ASC");

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						Calendar parto = new GregorianCalendar();
						Calendar cio = new GregorianCalendar();
						Calendar cob = new GregorianCalendar();
						Calendar secagem = new GregorianCalendar();
						Calendar nasci = new GregorianCalendar();
						Calendar pesagem = new GregorianCalendar();


						Animal a = new Animal();
						a.setNome(cursor.getString(0));
						a.setNumero(cursor.getInt(1));
						cob.setTimeInMillis(cursor.getLong(3));
						a.setDataCobertura(cob);
						cio.setTimeInMillis(cursor.getLong(4));
						a.setDataCio(cio);
						parto.setTimeInMillis(cursor.getLong(5));
						a.setDataParto(parto);
						secagem.setTimeInMillis(cursor.getLong(10));
						a.setDataSecagem(secagem);
						a.setAbortou(Boolean.parseBoolean(cursor.getString(6)));
						a.setEstadoAnterior(cursor.getInt(7));
						a.setEventoAnterior(cursor.getInt(11));
						nasci.setTimeInMillis(cursor.getLong(12));
						a.setDataNascimento(nasci);
						a.setPesoKg(cursor.getInt(13));
						a.setPesoLibras(cursor.getInt(14));
						a.setRaca(cursor.getInt(15));
						a.setEstado(cursor.getInt(2));
						a.setId(cursor.getInt(8));
						a.setNivelAtencao(cursor.getInt(9));
						a.setIdFilha(cursor.getInt(16));
						pesagem.setTimeInMillis(cursor.getLong(17));
						a.setDataPesagem(pesagem);
						a.setPesoIdeal(cursor.getInt(18));
						a.setNivelAtencaoAnterior(cursor.getInt(19));
						
						animais.add(a);
					}while(cursor.moveToNext());
				}

			}
				
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return animais;
		}
		
		/**
		 * Needs an open database and does not close it. It scans every stored number instead of
		 * filtering in SQL, and it returns false as soon as any row equals num, so an empty table
		 * gives true.
		 */
		public boolean isNumeroValidoParaInsercaoNoRebanho(int num){
			boolean valido = true;

			Cursor cursor = database.query("animais", new String[]{"ds_numero"}, null, null, null, null, "ds_numero ASC");

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						// The loop keeps scanning after a match; the result only ever changes from
						// true to false, so finding a duplicate twice still gives false.
						if(cursor.getInt(0) == num){
							valido = false;
						}
					}while(cursor.moveToNext());
				}
			}
				
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); }
			
			return valido;
		}

		/**
		 * Opens and closes its own handle and reports whether any row has this _id, scanning every
		 * id; an empty table gives false.
		 */
		public boolean checarId(int num){
			openDB();
			boolean existe = false;
			Cursor cursor = database.query("animais", new String[]{"_id"}, null, null, null, null, "_id ASC");

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do{
						if(cursor.getInt(0) == num){
							existe = true;
						}
					}while(cursor.moveToNext());
				}
			}
			 
			catch (Exception e){e.printStackTrace();}
			
			finally{ cursor.close(); closeDB(); }
			
			return existe;
		}
}
