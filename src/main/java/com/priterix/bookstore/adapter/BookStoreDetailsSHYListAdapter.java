/*
 * Shows rows described by JSON strings, one string per row, with a name, a price, a description
 * and three counts. Each getView inflates a fresh layout_bookstore_details_shy and parses the
 * string at that position, ignoring any recycled row. ArrayAdapter is given the same list, so
 * getList returns the adapter's backing list.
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

public class BookStoreDetailsSHYListAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    private List<String> list=new ArrayList<String>();

    public BookStoreDetailsSHYListAdapter( Context context,List<String> list) {
        // Resource id 0 is never used for inflation, because getView is overridden.
        super(context, 0,list);

        this.list = list;

    }

    public List<String> getList(){
        return list;
    }

    @Override
    public int getCount() {
        // Reads the size straight from the list passed in, which must not be null.
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.layout_bookstore_details_shy,null);
            // Example: {"name":"A","price":"9.9","describe":"d","ypl":"3","ygm":"1","ydsh":"0"}
            // fills all six views, and the keys ypl, ygm and ydsh go to the views whose ids end in
            // the same letters.
            JSONObject jsonObject = new JSONObject(list.get(position));
            TextView textViewName=(TextView)convertView.findViewById(R.id.mybookstore_name);
            textViewName.setText(jsonObject.getString("name"));
            TextView textViewPrice=(TextView)convertView.findViewById(R.id.listensay_price);
            textViewPrice.setText(jsonObject.getString("price"));
            TextView textViewContext=(TextView)convertView.findViewById(R.id.mybookstore_context);
            textViewContext.setText(jsonObject.getString("describe"));
            TextView textViewPl=(TextView)convertView.findViewById(R.id.bookstoredetails_ypl);
            textViewPl.setText(jsonObject.getString("ypl"));
            TextView textViewYgm=(TextView)convertView.findViewById(R.id.bookstoredetails_ygm);
            textViewYgm.setText(jsonObject.getString("ygm"));
            TextView textViewYsh=(TextView)convertView.findViewById(R.id.bookstoredetails_ydsh);
            textViewYsh.setText(jsonObject.getString("ydsh"));
        } catch (JSONException e) {
            // A malformed string or missing key stops binding there, and the new row is returned
            // with the fields set so far.
            e.printStackTrace();
        }
        return convertView;
    }

}
