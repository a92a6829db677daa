/*
 * An image picker activity. The grid lists the built-in names from the images array, then image
 * files from the CESTA_POSLEDNI folder, then those from the app's files folder, each folder
 * sorted; each cell draws its entry through ImageViewRamecek.setObrazek. A click returns the entry
 * unchanged. The WEB button opens R_WEB_Image and, if that returns an image name, returns its full
 * path instead.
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

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.r_preference.ImageViewRamecek;
import cz.jalrivik.vascak.school.r_preference.UtilityObrazky;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Vyber obrazku rozvrhu: vestavene obrazky (pole images), obrazky ve slozce photo a obrazky
 * stazene z webu (R_WEB_Image). Vraci KEY_IMAGE jako "R.drawable.<jmeno>" nebo cestu k souboru.
 */
public class R_Manager_Internal extends Activity {

	public static String KEY_IMAGE = "image";
	/**
	 * Key this activity reads from the R_WEB_Image result; its value is taken as a file name
	 * inside the app's files folder.
	 */
	static String KEY_WEB = "web";
	private static final int GET_WEB = 1;

	private final ArrayList<String> obrazky = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_manager_internal);

		obrazky.addAll(Arrays.asList(getResources().getStringArray(R.array.images)));
		pridatSoubory(new File(GlobalniData.CESTA_POSLEDNI));
		pridatSoubory(getFilesDir());

		GridView mrizka = (GridView) findViewById(R.id.myGrid);
		mrizka.setAdapter(new ArrayAdapter<String>(this, R.layout.r_manager_image, obrazky) {
			@Override
			public View getView(int pozice, View view, ViewGroup rodic) {
				if (view == null) view = getLayoutInflater().inflate(R.layout.r_manager_image, rodic, false);
				((ImageViewRamecek) view.findViewById(R.id.icon)).setObrazek(obrazky.get(pozice));
				return view;
			}
		});
		mrizka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> rodic, View view, int pozice, long id) {
				vratit(obrazky.get(pozice));
			}
		});

		findViewById(R.id.ImageButtonWEB).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivityForResult(new Intent(R_Manager_Internal.this, R_WEB_Image.class), GET_WEB);
			}
		});
	}

	private void pridatSoubory(File adresar) {
		File[] soubory = adresar.listFiles();
		// A missing or unreadable folder makes listFiles return null and adds nothing.
		if (soubory == null) return;
		Arrays.sort(soubory);
		for (File soubor : soubory) {
			if (soubor.isFile() && UtilityObrazky.priponaObrazku(soubor.getName())) obrazky.add(soubor.getPath());
		}
	}

	private void vratit(String obrazek) {
		Intent intent = new Intent();
		intent.putExtra(KEY_IMAGE, obrazek);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled R_WEB_Image leaves the picker open.
		if (requestCode == GET_WEB && resultCode == RESULT_OK) {
			String soubor = getFilesDir().getPath() + "/" + intent.getStringExtra(KEY_WEB);
			// A name without an image extension is ignored, and the picker stays open.
			if (UtilityObrazky.priponaObrazku(soubor)) vratit(soubor);
		}
	}
}
