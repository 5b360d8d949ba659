package es.jaldatec.primaria;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyAcentosHelper extends SQLiteOpenHelper {

	private Context context;

	private static final String DATABASE_NAME="acentos.db";
	/**
	 * Raising this number makes onUpgrade drop both tables and reload them from the raw resources.
	 */
	private static final int DATABASE_VERSION=4;

	private static final String TABLE_PALABRAS="create table tabla_palabras ( " +
	" _id integer primary key autoincrement,"+
	"palabra text not null);";
	
	private static final String TABLE_PALABRAS_BV="create table tabla_palabras_bv ( " +
	" _id integer primary key autoincrement,"+
	"palabra text not null, posicion text not null);";

	public MyAcentosHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}


	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(TABLE_PALABRAS);
		database.execSQL(TABLE_PALABRAS_BV);

		// Each table is filled from a raw text file with one row per line.
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.palabrasconacentos)));
		String[] colsTabla_palabras = new String[] {"palabra"} ;
		insertaDatosTablaGEN("tabla_palabras", in, database, colsTabla_palabras);

		BufferedReader inBv = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.palabrasbv)));
		String[] colsTabla_palabras_bv = new String[] {"palabra","posicion"} ;
		insertaDatosTablaGEN("tabla_palabras_bv", inBv, database, colsTabla_palabras_bv);
		
		try {
			inBv.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each line is split on commas, and the first colsName.length fields are mapped to the columns
	 * in order. Extra fields are ignored. A line with fewer fields throws
	 * ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
	 */
	public void insertaDatosTablaGEN(String tablaName, BufferedReader indata, SQLiteDatabase database, String[] colsName){
		try {
			String linea="";
			//insert data into the db
			while ((linea = indata.readLine()) != null) {

				//splitting the comma delimited texts into a row......
				String[] RowData = linea.split(",");
				ContentValues values = new ContentValues();
				for (int i=0;i<colsName.length;i++){
					values.put(colsName[i] , RowData[i]);
				}

				database.insert(tablaName, null, values);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		// Upgrades keep no rows: both tables are rebuilt from scratch.
		db.execSQL("DROP TABLE IF EXISTS tabla_palabras;");
		db.execSQL("DROP TABLE IF EXISTS tabla_palabras_bv;");

		onCreate(db);
	}

}
