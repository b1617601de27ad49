/*
 * Shows rows parsed from JSON object strings, filling seven text fields of layout_gift_item from
 * keys of the same names and labelling the create_store view "确认". The list is both handed to
 * ArrayAdapter and kept in a field that getCount and getView read. Each call inflates a fresh row
 * instead of reusing convertView.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListAdapter3 extends ArrayAdapter<String> {
	  LayoutInflater inflater;
	  private List<String> list = new ArrayList<String>();
	  /**
	   * Resource id 0 is passed because getView inflates the row layout itself.
	   */
	  public GiftListAdapter3(Context context, List<String> list) {
	    super(context, 0, list);
	    
	    this.list = list;
	  }

	/**
	 * Returns the kept list object itself, not a copy.
	 */
	public List<String> getList() {
		return list;
	}
	@Override
	public int getCount() {
		// Counts the kept field, so a null list passed in fails here.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row, returned also on a JSONException.
		View view = convertView;
		try {
			// Each item must be a JSON object string holding all seven keys read below. If any key
			// is missing, the rest of the row is left as inflated.
			view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_item, null);
			// Text that is not a JSON object throws here, before any field is set.
			JSONObject jso = new JSONObject(list.get(position));
			
				TextView name = (TextView)view.findViewById(R.id.borrow_listview_name);
				name.setText(jso.getString("name"));
				TextView endtime = (TextView)view.findViewById(R.id.borrow_listview_endtime);
				endtime.setText(jso.getString("endtime"));
				TextView biji = (TextView)view.findViewById(R.id.borrow_listview_biji);
				biji.setText(jso.getString("biji"));
				TextView pinglun = (TextView)view.findViewById(R.id.borrow_listview_pinglun);
				pinglun.setText(jso.getString("pinglun"));
				TextView jiaru = (TextView)view.findViewById(R.id.borrow_listview_jiaru);
				jiaru.setText(jso.getString("jiaru"));
				TextView shouting = (TextView)view.findViewById(R.id.borrow_listview_shouting);
				shouting.setText(jso.getString("shouting"));
				TextView dashang = (TextView)view.findViewById(R.id.borrow_listview_dashang);
				dashang.setText(jso.getString("dashang"));
				// The label is set only after every key has been read, so a row with a missing key
				// keeps the layout's own label.
				TextView create_store = (TextView)view.findViewById(R.id.create_store);
				create_store.setText("确认");
				return view;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return view;
	  }
}
