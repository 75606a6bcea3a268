/*
 * When a spinner entry is picked, its CODE value becomes UtilityScreen's language, is saved to
 * LangMaster and is copied to AppConfig.language.
 */
package com.welvatix.salesplus;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
	final UtilityScreen screen;

	LanguageSelectListener(UtilityScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedView, int index, long id) {
		HashMap<String, String> itemMap = (HashMap<String, String>)parent.getAdapter().getItem(index);
		screen.language = itemMap.get("CODE");
		// There is no WHERE clause, so every LangMaster row is updated. A missing CODE becomes the
		// text null through String.valueOf.
		String updatesql = "Update LangMaster set Language = " + DatabaseUtils.sqlEscapeString(String.valueOf(screen.language));
		screen.database.executeSql(updatesql);
		AppConfig.language = screen.language;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
