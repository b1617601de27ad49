/*
 * Shows borrow rows, one JSON string per row, each with a name, an end time and five counts.
 * getView inflates a new layout_borrow_item2 on each call, ignoring any recycled row, and parses
 * the string at that position. It copies the keys name, endtime, biji, pinglun, jiaru, shouting
 * and dashang into the matching views. The list given to the constructor also backs the
 * ArrayAdapter, and getList hands it back.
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

public class BorrowListAdapter2 extends ArrayAdapter<String> {
    LayoutInflater inflater;
    private List<String> list=new ArrayList<>();


    public BorrowListAdapter2(Context context, List<String> list) {
        // ArrayAdapter never inflates resource id 0 itself, because getView is overridden.
        super(context, 0,list);
        this.list = list;

    }

    public List<String> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.layout_borrow_item2,null);
            // Example:
            // {"name":"A","endtime":"t","biji":"1","pinglun":"2","jiaru":"3","shouting":"4","dashang":"5"}
            // fills all seven views; getString also turns a numeric value into text.
            JSONObject jsonObject = new JSONObject(list.get(position));
            TextView textViewName=(TextView)convertView.findViewById(R.id.borrow_listview_name);
            textViewName.setText(jsonObject.getString("name"));
            TextView textViewEndTime=(TextView)convertView.findViewById(R.id.borrow_listview_endtime);
            textViewEndTime.setText(jsonObject.getString("endtime"));
            TextView textViewBiJi=(TextView)convertView.findViewById(R.id.borrow_listview_biji);
            textViewBiJi.setText(jsonObject.getString("biji"));
            TextView textViewPl=(TextView)convertView.findViewById(R.id.borrow_listview_pinglun);
            textViewPl.setText(jsonObject.getString("pinglun"));
            TextView textViewJr=(TextView)convertView.findViewById(R.id.borrow_listview_jiaru);
            textViewJr.setText(jsonObject.getString("jiaru"));
            TextView textViewSt=(TextView)convertView.findViewById(R.id.borrow_listview_shouting);
            textViewSt.setText(jsonObject.getString("shouting"));
            TextView textViewDs=(TextView)convertView.findViewById(R.id.borrow_listview_dashang);
            textViewDs.setText(jsonObject.getString("dashang"));
        } catch (JSONException e) {
            // On a parse failure or missing key, binding stops there and the new row is returned
            // with the fields set so far.
            e.printStackTrace();
        }

        return convertView;
    }
}
