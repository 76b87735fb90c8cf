/*
 * Fragment that inflates the contact layout without attaching it to the container. When it is
 * attached it stores the host as its listener, and a host that does not implement
 * OnItemSelectedListener makes attachment fail with a ClassCastException.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldavel.chesswms.R;

public class Contacto_fragment_contacto extends Fragment {

	private OnItemSelectedListener listener;

	public interface OnItemSelectedListener {
		public void onRssItemSelected(String link);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		return inflater.inflate(R.layout.fragment_contacto_contacto,
				container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnItemSelectedListener) {
			listener = (OnItemSelectedListener) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");
		}
	}
}
