/*
 * ListView adapter that shows MyNotes.DataBean.ListBean entries as note cards from my_notes_item.
 * Each card has a Glide-loaded cover, a title, a description, a reward count and a comment count.
 * getView reuses convertView through a ViewHolder kept in its tag. It then reduces the first cover
 * string to one image address and chooses the default picture, a gif target or a plain load. After
 * filling a row, getView calls getdata, which parses an embedded JSON string and only writes its
 * values to the log.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MyNotes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MynotesAdapter extends BaseAdapter {

    /**
     * Used both for inflating rows and as the Glide request context.
     */
    private Context context;
    private static final String TAG = "MynotesAdapter";
    private List<MyNotes.DataBean.ListBean> list;

    public MynotesAdapter(List<MyNotes.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null? 0: list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean, so callers cannot read row data through
        // getItem.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, any layout_ attributes on my_notes_item's root view are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_notes_item, null);
            holder.miv_mynotes_caver = (ImageView) convertView.findViewById(R.id.my_notes_caver_item);
            holder.mtv_mynotes_title = (TextView) convertView.findViewById(R.id.my_notes_title_item);
            holder.mtv_mynotes_content = (TextView) convertView.findViewById(R.id.my_notes_content);
            holder.mtv_mynotes_tip = (TextView) convertView.findViewById(R.id.my_notes_tip);
            holder.mtv_mynotes_comments = (TextView) convertView.findViewById(R.id.my_notes_comments);

            // The holder stored in the tag lets a recycled convertView skip the five findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only StringIndexOutOfBoundsException is caught here. A cover string too short to trim
        // loads the default picture, and any other exception reaches the caller.
        try {
            MyNotes.DataBean.ListBean bean = list.get(position);
            // If the cover list is empty, get(0) throws IndexOutOfBoundsException. That is not the
            // caught subclass, so it leaves getView.
            String cover = bean.getCover_image().get(0);
            // Drops the first and last character. For the cover text [\"u/a.jpg\",\"u/b.jpg\"]
            // (with literal backslashes) this gives \"u/a.jpg\",\"u/b.jpg\". A cover such as []
            // becomes an empty string.
            String substring = cover.length() < 2 ? "" : cover.substring(1, cover.length() - 1);
            // Keeps only the part before the first comma, giving \"u/a.jpg\" in the example. An
            // empty substring still yields one empty element.
            String image = substring.split(",")[0];
            // The regex matches a single backslash, so \"u/a.jpg\" becomes "u/a.jpg" in quotes.
            String quotedImage = image.replaceAll("\\\\", "");
            // The branches below strip one quote character from each end, so "u/a.jpg" loads
            // u/a.jpg. A one-character value makes that substring throw
            // StringIndexOutOfBoundsException in the else-if test. The catch then skips the text
            // setters, and a reused row keeps its old title and counts.
            if (quotedImage.equals("")) {
                Glide.with(context)
                        .load(R.drawable.default_fang)
                        .placeholder(R.drawable.default_fang)
                        .error(R.drawable.default_fang)
                        .into(holder.miv_mynotes_caver);
            } else if (quotedImage.substring(1, quotedImage.length() - 1).endsWith("gif")) {
                // The loop count of 1 passed to the target makes an animated gif play a single
                // time.
                Glide.with(context)
                        .load(quotedImage.substring(1, quotedImage.length() - 1))
                        .placeholder(R.drawable.default_fang)
                        .error(R.drawable.default_fang)
                        .into(new GlideDrawableImageViewTarget(holder.miv_mynotes_caver, 1));
            } else {
                // Any address not ending in gif is loaded as an ordinary image, with default_fang
                // shown while loading and on failure.
                Glide.with(context)
                        .load(quotedImage.substring(1, quotedImage.length() - 1))
                        .placeholder(R.drawable.default_fang)
                        .error(R.drawable.default_fang)
                        .into(holder.miv_mynotes_caver);
            }
            holder.mtv_mynotes_title.setText(bean.getNote_name());
            holder.mtv_mynotes_content.setText(bean.getDescription());
            // The label is built around the exceptional_num value from the bean.
            holder.mtv_mynotes_tip.setText("已打赏"+bean.getExceptional_num()+"人");
            holder.mtv_mynotes_comments.setText("评论"+bean.getComment_num());
            // Runs on every row bind, so the whole embedded JSON string is parsed again each time
            // a row appears.
            getdata();
        }catch (StringIndexOutOfBoundsException e){
            // Only the trace and the message are logged, and the partly filled row is still
            // returned.
            e.printStackTrace();
            Log.i(TAG, "getView: "+e.getMessage());
        }

        return convertView;
    }

    /**
     * Reads the info array under data in the embedded text. For each record it takes the MAIN_TEMP
     * and CREATTIME strings and writes them to the log. Nothing is returned or stored.
     */
    private void getdata() {
        try {
            // Fixed JSON text: a data object whose info array holds records keyed MAIN_TEMP and
            // CREATTIME.
            String jsonStr ="{\"data\":{\"info\":[{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 05:25:27\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-04 05:04:27\"},{\"MAIN_TEMP\":\"23\",\"CREATTIME\":\"2017-08-04 04:43:27\"},{\"MAIN_TEMP\":\"23\",\"CREATTIME\":\"2017-08-04 04:43:22\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 04:31:36\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 04:10:36\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-04 03:49:36\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 03:28:36\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 03:07:36\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-04 02:46:35\"},{\"MAIN_TEMP\":\"22\",\"CREATTIME\":\"2017-08-04 02:25:35\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 02:04:35\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-04 01:43:35\"},{\"MAIN_TEMP\":\"20\",\"CREATTIME\":\"2017-08-04 01:22:35\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-04 01:01:35\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-04 00:40:35\"},{\"MAIN_TEMP\":\"21\",\"CREATTIME\":\"2017-08-04 00:19:34\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 23:58:34\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 23:37:34\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 23:16:34\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 22:55:34\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 22:34:34\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 22:13:34\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 21:52:34\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 21:31:33\"},{\"MAIN_TEMP\":\"27\",\"CREATTIME\":\"2017-08-03 21:10:33\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 20:49:33\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 20:28:33\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 20:07:33\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 19:46:33\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 19:25:33\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 19:04:33\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 18:43:33\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 18:22:32\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 18:01:32\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 17:40:32\"},{\"MAIN_TEMP\":\"20\",\"CREATTIME\":\"2017-08-03 17:19:32\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 16:58:32\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 16:37:32\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 16:16:31\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 15:55:31\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 15:34:31\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 15:13:31\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 14:52:31\"},{\"MAIN_TEMP\":\"23\",\"CREATTIME\":\"2017-08-03 14:31:31\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 14:10:31\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 13:49:31\"},{\"MAIN_TEMP\":\"20\",\"CREATTIME\":\"2017-08-03 13:28:31\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 13:07:30\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 12:46:30\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 12:25:30\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 12:04:30\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 11:43:30\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 11:22:30\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 11:01:30\"},{\"MAIN_TEMP\":\"23\",\"CREATTIME\":\"2017-08-03 10:40:30\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 10:19:29\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 09:58:29\"},{\"MAIN_TEMP\":\"23\",\"CREATTIME\":\"2017-08-03 09:37:29\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 09:16:29\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 08:55:29\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 08:34:29\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 08:13:29\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 07:52:29\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 07:31:29\"},{\"MAIN_TEMP\":\"25\",\"CREATTIME\":\"2017-08-03 07:10:28\"},{\"MAIN_TEMP\":\"22\",\"CREATTIME\":\"2017-08-03 06:49:28\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 06:28:28\"},{\"MAIN_TEMP\":\"24\",\"CREATTIME\":\"2017-08-03 06:07:28\"},{\"MAIN_TEMP\":\"26\",\"CREATTIME\":\"2017-08-03 05:46:28\"}]\n" +
                    "}}";
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString returns the nested object as JSON text, which the next line parses again
            // into an object.
            String data = jsonObject.getString("data");
            String info = new JSONObject(data).getString("info");
            JSONArray jsonArray = new JSONArray(info);

            for (int i = 0;i<jsonArray.length();i++){
                // optJSONObject gives null for a non-object element, and the getString that
                // follows then throws. The outer catch handles that.
                JSONObject jObject = jsonArray.optJSONObject(i);
                // A record without either key throws JSONException, which ends the whole loop
                // through the outer catch.
                String mainTemp = jObject.getString("MAIN_TEMP");
                String createTime = jObject.getString("CREATTIME");

                // Each list holds exactly one value, so the inner loop runs only for j = 0. That
                // keeps tempArray[j] and timeArray[j] within their one-element arrays.
                List<String> temps=new ArrayList<>();
                temps.add(mainTemp);
                List<String> createTimes=new ArrayList<>();
                createTimes.add(createTime);
                Log.i(TAG, "getdata: a"+mainTemp);
                Log.i(TAG, "getdata: b"+createTime);
                for (int j = 0;j<temps.size();j++){
                   String tempArray []={temps.get(j)};
                    String timeArray[] ={createTimes.get(j)};
                    Log.i(TAG, "getdata: 1==="+tempArray[j]);
                    Log.i(TAG, "getdata: 2==="+timeArray[j]);
                }

            }

        }catch (Exception e){
            // Any failure stops the parsing and prints the trace, and getView carries on normally.
            e.printStackTrace();
        }
    }

    /**
     * Caches the five views of a row, and is stored as that row's tag.
     */
    class ViewHolder {

        TextView mtv_mynotes_title;
        TextView mtv_mynotes_content;
        TextView mtv_mynotes_tip;
        TextView mtv_mynotes_comments;
        ImageView miv_mynotes_caver;
    }

}
