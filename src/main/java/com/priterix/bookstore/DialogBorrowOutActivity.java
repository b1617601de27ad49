/*
 * Presents the actions available for one borrow record, chosen from the record's status and the
 * caller's type, and carries out the chosen one. initData reads the BookJRBean and type extras,
 * opens FinalDb, injects the views and only then calls showView, which makes the matching button
 * containers visible. onViewClicked dispatches by view id: chat and reward open other screens,
 * cancel just closes, and the remaining buttons each post one borrow request. Every request toasts
 * the server's msg and, when code is 1, returns RESULT_OK with a type extra and finishes, so the
 * caller learns which path ran.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.easeui.model.ConversationBean;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.priterix.bookstore.activity.chongzhi.ChongzhiActivity;
import com.priterix.bookstore.bean.BookJRBean;

import java.io.IOException;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogBorrowOutActivity extends IBaseActivity {
    @InjectView(R.id.tvSelectFace1)
    TextView tvSelectFace1;
    @InjectView(R.id.tvSelectFace2)
    TextView tvSelectFace2;
    @InjectView(R.id.tvSelectFace3)
    TextView tvSelectFace3;
    @InjectView(R.id.tvSelectFace4)
    TextView tvSelectFace4;
    @InjectView(R.id.cancel)
    TextView cancel;
    @InjectView(R.id.llayout_1)
    LinearLayout llayout1;
    @InjectView(R.id.llayout_2)
    LinearLayout llayout2;
    @InjectView(R.id.llayout_3)
    LinearLayout llayout3;
    @InjectView(R.id.tvSelectFace5)
    TextView tvSelectFace5;
    @InjectView(R.id.llayout_5)
    LinearLayout llayout5;
    @InjectView(R.id.tvSelectFace6)
    TextView tvSelectFace6;
    @InjectView(R.id.llayout_6)
    LinearLayout llayout6;
    @InjectView(R.id.tvSelectFace7)
    TextView tvSelectFace7;
    @InjectView(R.id.llayout_7)
    LinearLayout llayout7;
    /**
     * Selects the button set in showView, where 1 takes one branch and any other value the other;
     * it is also echoed back in the result of every request except doHuanShuEvent's.
     */
    String type;

    /**
     * Borrow record passed in by the caller; its borrow, book and user ids feed every request and
     * navigation, so it must be present.
     */
    BookJRBean bean;
    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_borrow_out;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {

    }

    /**
     * Local database handle used only by addContact; created in initData.
     */
    FinalDb finalDb;
    @Override
    public void initData() {
         // Both extras are read before showView needs them.
         bean = (BookJRBean) getIntent().getSerializableExtra("bean");
         type = getIntent().getStringExtra("type");
        finalDb=FinalDb.create(this);
        // Injection has to come before showView, since showView dereferences the bound fields and
        // they stay null until this call.
        ButterKnife.inject(this);
        showView();
    }

    @OnClick({R.id.tvSelectFace1, R.id.tvSelectFace4, R.id.cancel, R.id.tvSelectFace2, R.id.tvSelectFace3, R.id.tvSelectFace5, R.id.tvSelectFace6, R.id.tvSelectFace7})
    public void onViewClicked(View view) {
        // Each id maps to one action; the request paths finish the activity only on success, while
        // the chat and cancel paths finish at once.
        switch (view.getId()) {
            case R.id.tvSelectFace1://确认
                doQuerenEvent(bean);
                break;
            case R.id.tvSelectFace4://跟TA聊聊
                // Opens a one-to-one conversation with the record's user, using the user_ prefix,
                // then closes this dialog.
                ChatActivity.navToChat(mContext,"user_"+bean.getUser_id(),TIMConversationType.C2C);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.tvSelectFace2://申请换书
                // tvSelectFace2 and tvSelectFace5 share one request and differ only in the type
                // argument, 2 or 1.
                doHuanShuEvent(bean,"2");
                break;
            case R.id.tvSelectFace3://我要赠送
                doZengsongEvent(bean);
                break;
            case R.id.tvSelectFace5://取消换书
                doHuanShuEvent(bean,"1");
                break;
            case R.id.tvSelectFace6://打赏
                gotoDashang();
                break;
            case R.id.tvSelectFace7://我要续借
                doXujieEvent(bean);
                break;
        }
    }

    /**
     * 我要打赏
     */
    private void gotoDashang() {
        // Starts ChongzhiActivity with the book id as from_id, a fixed from_type of 1 and the
        // record's user id; this dialog stays open.
        Intent it=new Intent(DialogBorrowOutActivity.this, ChongzhiActivity.class);
        it.putExtra("from_id", bean.getBook_id());
        it.putExtra("from_type", "1");
        it.putExtra("user_id",bean.getUser_id());
        startActivity(it);

    }

    /**
     * Saves or updates one conversation row: single quotes in the id are doubled, e.g. an id of
     * a'b gives id='a''b', then the row is saved when no row matches and updated under the same
     * condition otherwise.
     */
    private void addContact(ConversationBean bean) {
        // 单引号转义后再拼接查询条件
        String where="id='"+String.valueOf(bean.getId()).replace("'","''")+"'";
        if(finalDb.findAllByWhere(ConversationBean.class,where).size()==0){
            finalDb.save(bean);
        }else{
            finalDb.update(bean,where);
        }
    }

    /**
     * 我要换书，取消换书
     */
    private void doHuanShuEvent(BookJRBean bean,String type) {
        // Posts borrow_id with the given type; the result extra carries this type parameter, which
        // shadows the field, so the caller sees 1 or 2 rather than the dialog's own type.
        OkHttpUtil.getDefault(DialogBorrowOutActivity.this).
                doAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/borrow/cancelBorrow")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("borrow_id", bean.getBorrow_id())
                                .addParam("type", type)
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject=new JSONObject(retDetail);
                    String code=jsonObject.optString("code");
                    // msg is toasted before the code check, so the user sees the server's text for
                    // failure codes too; a body that is not JSON is caught and nothing is shown.
                    showToast(jsonObject.optString("msg"));
                    if("1".equals(code)){
                        Intent it=new Intent();
                        it.putExtra("type",type);
                        setResult(RESULT_OK,it);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * 我要赠送
     */
    private void doZengsongEvent(BookJRBean bean) {
        // Posts only the borrow id; on code 1 the result carries the dialog's own type field.
        OkHttpUtil.getDefault(DialogBorrowOutActivity.this).
                doAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/borrow/direct_donote")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("borrow_id", bean.getBorrow_id())
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject=new JSONObject(retDetail);
                    String code=jsonObject.optString("code");
                    showToast(jsonObject.optString("msg"));
                    if("1".equals(code)){
                        Intent it=new Intent();
                        it.putExtra("type",type);
                        setResult(RESULT_OK,it);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * 续借按钮
     */
    private void doXujieEvent(BookJRBean bean) {
        // Renews by book id rather than borrow id, sending an empty comment.
        OkHttpUtil.getDefault(DialogBorrowOutActivity.this).
                doAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/borrow/renew_book")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("book_id", bean.getBook_id())
                                .addParam("comment", "")
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject=new JSONObject(retDetail);
                    String code=jsonObject.optString("code");
                    showToast(jsonObject.optString("msg"));
                    if("1".equals(code)){
                        Intent it=new Intent();
                        it.putExtra("type",type);
                        setResult(RESULT_OK,it);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * 确认
     */
    private void doQuerenEvent(BookJRBean bean) {
        // Confirms the borrow identified by borrow_id; the response is handled the same way as in
        // the other three requests.
        OkHttpUtil.getDefault(DialogBorrowOutActivity.this).
                doAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/borrow/check_borrow")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("borrow_id", bean.getBorrow_id())
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject=new JSONObject(retDetail);
                    String code=jsonObject.optString("code");
                    showToast(jsonObject.optString("msg"));
                    if("1".equals(code)){
                        Intent it=new Intent();
                        it.putExtra("type",type);
                        setResult(RESULT_OK,it);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * 根据类型和状态显示对应的操作按钮
     */
    private void showView() {
        // The chat button is shown for every type and status.
        tvSelectFace4.setVisibility(View.VISIBLE);
        // type must be non-null here because it is dereferenced directly. For type 1, llayout6 is
        // always shown, and statuses 2, 5 and 7 also show llayout5 and llayout7; any other status
        // adds nothing.
        if(type.equals("1")){
            llayout6.setVisibility(View.VISIBLE);
            if("1".equals(bean.getStatus())){

            }else if("2".equals(bean.getStatus())){
                llayout5.setVisibility(View.VISIBLE);
                llayout7.setVisibility(View.VISIBLE);
            }else if("3".equals(bean.getStatus())){

            }else if("4".equals(bean.getStatus())){

            }else if("5".equals(bean.getStatus())){
                llayout5.setVisibility(View.VISIBLE);
                llayout7.setVisibility(View.VISIBLE);
            }else if("6".equals(bean.getStatus())){

            }else if("7".equals(bean.getStatus())){
                llayout5.setVisibility(View.VISIBLE);
                llayout7.setVisibility(View.VISIBLE);
            }
        }else{
            // For any other type, statuses 2, 5 and 7 show llayout2 and llayout3, status 6 shows
            // only llayout1, and every other status, null included, shows none of them.
            if("1".equals(bean.getStatus())){

            }else if("2".equals(bean.getStatus())){
                llayout2.setVisibility(View.VISIBLE);
                llayout3.setVisibility(View.VISIBLE);
            }else if("3".equals(bean.getStatus())){

            }else if("4".equals(bean.getStatus())){

            }else if("5".equals(bean.getStatus())){
                llayout2.setVisibility(View.VISIBLE);
                llayout3.setVisibility(View.VISIBLE);
            }else if("6".equals(bean.getStatus())){
                llayout1.setVisibility(View.VISIBLE);
            }else if("7".equals(bean.getStatus())){
                llayout2.setVisibility(View.VISIBLE);
                llayout3.setVisibility(View.VISIBLE);
            }
        }

    }

}
