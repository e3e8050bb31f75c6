/*
 * Fills an AppCompatSpinner from a list of SpinnerItem using the platform's simple spinner
 * layouts, so each row shows the item's toString(). Selection is by position in that same list.
 */
package com.ralvaria.kolb_general.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

import unnamed.SpinnerItem;

/** A spinner of SpinnerItems, showing their names. */
public class CustomSpinner extends AppCompatSpinner {

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(ArrayList<SpinnerItem> items) {
		// Adapter positions follow the order of items, which is what setSelectedItem indexes.
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	/** Selects the item at index; an index below 0 (no such item) leaves the selection as it is. */
	public void setSelectedItem(int index) {
		if (index >= 0) {
			setSelection(index);
		}
	}
}
