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

/**
 * Each item is a JSON object string with the keys name, endtime, biji, pinglun, jiaru, shouting
 * and dashang. The action label on each row is "续借".
 */
public class GiftListAdapter extends ArrayAdapter<String> {
	  LayoutInflater inflater;
	  private List<String> list = new ArrayList<String>();
	  public GiftListAdapter(Context context, List<String> list) {
	    super(context, 0, list);
	    
	    this.list = list;
	  }

	public List<String> getList() {
		return list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and returned, also when JSON parsing fails.
		View view = convertView;
		try {
			// getString throws JSONException when a key is missing. A single missing key therefore
			// skips the rest of the row, and the new row is returned with the fields set so far.
			view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_item, null);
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
				TextView create_store = (TextView)view.findViewById(R.id.create_store);
				create_store.setText("续借");
				return view;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return view;
	  }
}
