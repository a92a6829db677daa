/*
 * A file picker activity. onCreate picks the start folder from the last path stored in
 * GlobalniData for the typ extra, and nacist fills polozky, which the grid adapter reads by
 * position. Clicking a folder, including the parent entry, makes it current and reloads. Clicking
 * a file stores the current folder as the new last path for that type and returns the file's
 * absolute path.
 */
package cz.jalrivik.vascak.school.r_soubory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Vyber souboru pro import: prochazi slozky karty od naposledy pouzite slozky daneho typu
 * (extra typ: xls, csv, sql, db), ukazuje slozky a soubory toho typu a vraci KEY_FILE s plnou
 * cestou vybraneho souboru; zpet zrusi vyber.
 */
public class R_Manager extends Activity {

	public static String KEY_FILE = "file";

	private String typ;
	private File adresar;
	private final ArrayList<File> polozky = new ArrayList<File>();
	private ArrayAdapter<File> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_manager);
		typ = getIntent().getStringExtra("typ");
		adresar = new File(posledniCesta());
		// A stale or missing last path falls back to the CESTA_SCHOOL folder.
		if (!adresar.isDirectory()) adresar = new File(GlobalniData.CESTA_SCHOOL);

		GridView mrizka = (GridView) findViewById(R.id.myGrid);
		adapter = new ArrayAdapter<File>(this, R.layout.r_manager_data, polozky) {
			@Override
			public View getView(int pozice, View view, ViewGroup rodic) {
				if (view == null) view = getLayoutInflater().inflate(R.layout.r_manager_data, rodic, false);
				File polozka = polozky.get(pozice);
				// The parent is recognized by comparing with the current folder's parent, so it
				// shows as ".." with the up icon, while other entries show their names.
				boolean nahoru = polozka.equals(adresar.getParentFile());
				((TextView) view.findViewById(R.id.text)).setText(nahoru ? ".." : polozka.getName());
				((ImageView) view.findViewById(R.id.icon)).setImageResource(nahoru ? R.drawable.i32_folder_up
						: polozka.isDirectory() ? R.drawable.i32_folder : ikonaSouboru());
				return view;
			}
		};
		mrizka.setAdapter(adapter);
		mrizka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> rodic, View view, int pozice, long id) {
				File polozka = polozky.get(pozice);
				if (polozka.isDirectory()) {
					adresar = polozka;
					nacist();
				} else {
					// Stores the folder, not the file, so the next pick of this type opens here.
					ulozitCestu(adresar.getPath());
					Intent intent = new Intent();
					intent.putExtra(KEY_FILE, polozka.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		nacist();
	}

	private void nacist() {
		polozky.clear();
		// The root has no parent, so it gets no ".." entry; elsewhere the parent is always at
		// position 0.
		if (adresar.getParentFile() != null) polozky.add(adresar.getParentFile());
		// listFiles gives null for an unreadable folder, and then only the parent entry is shown.
		File[] soubory = adresar.listFiles();
		if (soubory != null) {
			// File sorting compares path strings, so names sort lexically. The two loops then
			// place all folders before matching files.
			Arrays.sort(soubory);
			for (File soubor : soubory) if (soubor.isDirectory()) polozky.add(soubor);
			// Only files whose extension equals typ, ignoring case, are listed.
			for (File soubor : soubory) if (soubor.isFile() && Utility.priponaPozadovana(soubor.getName(), typ)) polozky.add(soubor);
		}
		((TextView) findViewById(R.id.TextViewCesta)).setText(adresar.getPath());
		adapter.notifyDataSetChanged();
	}

	private int ikonaSouboru() {
		// db and any other type share the Android icon.
		if (typ.equals("xls")) return R.drawable.i32_xls;
		if (typ.equals("csv")) return R.drawable.i32_csv;
		if (typ.equals("sql")) return R.drawable.i32_sql;
		return R.drawable.i32_android;
	}

	private String posledniCesta() {
		if (typ.equals("xls")) return GlobalniData.CESTA_POSLEDNI_xls;
		if (typ.equals("csv")) return GlobalniData.CESTA_POSLEDNI_csv;
		if (typ.equals("sql")) return GlobalniData.CESTA_POSLEDNI_sql;
		// db and any unknown type share this path, and ulozitCestu writes to it likewise.
		return GlobalniData.CESTA_POSLEDNI_db;
	}

	private void ulozitCestu(String cesta) {
		if (typ.equals("xls")) GlobalniData.CESTA_POSLEDNI_xls = cesta;
		else if (typ.equals("csv")) GlobalniData.CESTA_POSLEDNI_csv = cesta;
		else if (typ.equals("sql")) GlobalniData.CESTA_POSLEDNI_sql = cesta;
		else GlobalniData.CESTA_POSLEDNI_db = cesta;
	}
}
