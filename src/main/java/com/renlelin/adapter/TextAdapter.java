package com.renlelin.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A list of plain text rows (the class-test filter list).
 */
public class TextAdapter extends ArrayAdapter<String> {

	public TextAdapter(Context context, ArrayList<String> list) {
		// Built-in one-line row: each string fills its single TextView, android.R.id.text1.
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
