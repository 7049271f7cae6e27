/*
 * Shows one conversation, given by the "uuid" and "name" extras, and keeps it current. onStart
 * does a full fetch (type 1) through download, or reads the local database when offline. It also
 * starts a TimerTask that polls every 5 seconds (type 0), and pressing send submits the typed text
 * (type 2). Each download saves the server's JSON to a file. A type-1 reply is parsed into
 * dbHelper and the newest rows are reloaded. Poll and send replies go through addChat, which
 * merges the file's new messages and deleted ids into chats. Pulling down loads older rows from
 * the database through GetDataTask. The isBottom flag decides whether the list follows new
 * messages.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ChatMsgViewAdapter;
import com.callerix.cloudclassroom_gxy.bean.Chat;
import com.callerix.cloudclassroom_gxy.bean.MyComparator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size: the number of rows loaded from the database on first display and added by each
     * pull-down.
     */
    private int count = 20;
    private String relation_id;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * True when the last row is fully in view. addChat only scrolls to new messages and keeps
     * always-scroll mode when this is set.
     */
    private boolean isBottom;
    private Activity activity;
    private String mContent;
    private EditText mEditTextContent;
    private ChatMsgViewAdapter mAdapter;
    private FrameLayout pd;
    /**
     * Shared list of the rows on screen. It is replaced by database reloads and changed in place
     * by addChat, and each change is handed to mAdapter through setlist.
     */
    private List<Chat> chats = new ArrayList<Chat>();
    /**
     * Only one Timer exists per activity; onStart replaces its task, and onDestroy cancels both
     * the task and the Timer.
     */
    private final Timer timer = new Timer();
    private InputMethodManager imm;
    private TimerTask task;
    /**
     * Id sent to the server as the "id" parameter. It comes from dbHelper.getMacChatId when
     * fetching, and from the last row's id, or 0 if there are none, when sending.
     */
    private int paramsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the soft keyboard closed when the screen opens, until the user taps the input box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Concatenation with "" elsewhere turns a missing "uuid" extra into the text "null" in the
        // database lookups and request parameters.
        relation_id = getIntent().getStringExtra("uuid");
        findView();
    }

    /**
     * 初始化组件
     */
    private void findView() {
        TextView mTextView = (TextView) findViewById(R.id.tv_title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mTextView.setText(getIntent().getStringExtra("name"));
        pd = (FrameLayout) findViewById(R.id.pd);
        ImageView iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        // Always-scroll mode makes the list jump to the newest row whenever the adapter changes.
        // GetDataTask switches it to normal mode so loading older rows does not pull the view
        // away.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        isBottom = true;
        mAdapter = new ChatMsgViewAdapter(this, chats, realname);
        mListView.setAdapter(mAdapter);
        // Only pulling from the top is allowed, which is the gesture that loads older history.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Any scroll restores always-scroll mode, undoing the normal mode set by a
                // pull-down once the user moves the list again.
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                // The last row is in view when the visible rows reach the end. For example, first
                // 10 plus 10 visible equals a total of 20, so isBottom is true; with a total of 21
                // it is false.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
        // 下拉刷新业务
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Online, the screen loads from the server (type 1) and the rows are shown after the reply
        // has been parsed into the database. Offline, the latest count rows come straight from the
        // database and the list scrolls to the last one.
        if (netWorkUtil.isNetworkAvailable()) {
            paramsId = dbHelper.getMacChatId("" + relation_id);
            dialog_loading.show();
            download(paramsId, 1);
        } else {
            chats = dbHelper.getChats(count, relation_id);
            MyComparator c = new MyComparator();
            Collections.sort(chats, c);
            mAdapter.setlist(chats);
            mListView.setSelection(chats.size() - 1);
        }
        // onStart runs each time the screen becomes visible. Cancelling the old task first keeps
        // the single Timer from running several polling tasks at once.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                paramsId = dbHelper.getMacChatId("" + relation_id);
                download(paramsId, 0);
            }
        };
        // The first poll runs 5 seconds after onStart and repeats every 5 seconds on the Timer's
        // own thread. download then starts another thread for the request.
        timer.schedule(task, 5000, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            finish();
            break;
        case R.id.iv_send:
            mContent = mEditTextContent.getText().toString();
            // Empty text is ignored. Otherwise the pd frame is shown during the send and the box
            // is cleared; the text is put back from mContent if the send fails.
            if (!TextUtils.isEmpty(mContent)) {
                pd.setVisibility(View.VISIBLE);
                mEditTextContent.setText("");
                if (chats.size() > 0) {
                    // The id of the last row in chats is sent, or 0 when there are none.
                    paramsId = chats.get(chats.size() - 1).getId();
                } else
                    paramsId = 0;
                download(paramsId, 2);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        task.cancel();
        timer.cancel();
    }

    /**
     * 下拉刷新的异步任务
     */
    class GetDataTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Waits one second on the background thread, then sets normal transcript mode
                // before onPostExecute changes the list, so the list is not forced to the bottom.
                Thread.sleep(1000);
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            } catch (InterruptedException e) {
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // doInBackground always returns 0, so this branch runs on every pull-down.
            if (result == 0) {
                int oldSize = chats.size();
                // Reloads count more rows than are shown, so each pull-down extends the history by
                // one page from the database.
                chats = dbHelper.getChats(chats.size() + count, relation_id);
                MyComparator c = new MyComparator();
                Collections.sort(chats, c);
                mAdapter.setlist(chats);
                int newSize = chats.size();
                // Keeps the view near where it was. For example, with 20 rows before and 40 after,
                // row 40 - 20 - 1 = 19 is placed at the top of the list.
                mListView.setSelectionFromTop(newSize - oldSize - 1, 0);
                super.onPostExecute(result);
            }
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 获取或提交聊天记录，并将返回的json存储到手机中的方法
     * @param paramsId int
     * @param type int
     */
    public void download(final int paramsId, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                String url;
                final String target;
                // Type 2 submits mContent with the last known row id and saves the reply to
                // Mychat.json. Types 0 and 1 fetch rows after paramsId with a very large count and
                // type "2", and save the reply to Hchat.json. The same file is overwritten by each
                // poll.
                if (type == 2) {
                    params.addBodyParameter("relation_id", "" + relation_id);
                    params.addBodyParameter("user_id", "" + user_id);
                    params.addBodyParameter("content", mContent);
                    params.addBodyParameter("id", "" + paramsId);
                    url = "http://203.0.113.10:7007/device/chat!submit.do";
                    target = MyApplication.getUserJsonDir() + "/Mychat.json";
                } else {
                    params.addBodyParameter("relation_id", "" + relation_id);
                    params.addBodyParameter("id", "" + paramsId);
                    params.addBodyParameter("count", "9999999");
                    params.addBodyParameter("type", "2");
                    url = "http://203.0.113.10:7007/device/chat.do";
                    target = MyApplication.getUserJsonDir() + "/Hchat.json";
                }
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params, true,
                        new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // Poll replies (type 0) reach addChat through the handler as
                                // message 200 carrying the file path. Full loads (type 1) are
                                // parsed into dbHelper, and then the newest count rows are
                                // reloaded and sorted. Send replies (type 2) go straight to
                                // addChat.
                                if (type == 0) {
                                    handler.obtainMessage(200, target).sendToTarget();
                                } else if (type == 1) {
                                    parse.ParserChats(target, dbHelper, relation_id);
                                    chats = dbHelper.getChats(count, relation_id);
                                    MyComparator c = new MyComparator();
                                    Collections.sort(chats, c);
                                    mAdapter.setlist(chats);
                                    mListView.setSelection(chats.size() - 1);
                                } else if (type == 2) {
                                    addChat(target, 2);
                                }
                                mPullToRefreshListView.onRefreshComplete();
                                dialog_loading.dismiss();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dialog_loading.dismiss();
                                // A failed send hides the progress frame and restores the typed
                                // text so it can be sent again. Every failure then falls back to
                                // showing the newest count rows from the database.
                                if (type == 2) {
                                    pd.setVisibility(View.GONE);
                                    mEditTextContent.setText(mContent);
                                }
                                chats = dbHelper.getChats(count, relation_id);
                                MyComparator c = new MyComparator();
                                Collections.sort(chats, c);
                                mAdapter.setlist(chats);
                                mListView.setSelection(chats.size() - 1);
                            }
                        });
            }
        }).start();
    }

    // 将网络或者发送的消息取出来放到集合里面
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 200, sent by the type-0 poll callback, is handled; obj is the path of the
            // saved JSON file.
            if (msg.what == 200) {
                addChat((String) msg.obj, 200);
            }
        }
    };

    /**
     * Merges one saved reply into chats. Rows whose ids are in the file's delete list are removed,
     * and parsed rows that chats does not already contain (by Chat.equals) are appended. The list
     * is refreshed only if something was removed or added. The type argument is not read.
     */
    public void addChat(String path, int type) {
        pd.setVisibility(View.GONE);
        List<Chat> mylist = parse.getListChats(path, dbHelper, relation_id);
        int[] del = parse.getdelChats(path, dbHelper);
        // Before and after sizes decide whether to refresh. tempcount2 is the size before the
        // merge, tempcount3 the size after deletions, and count below the final size.
        int tempcount2 = chats.size();
        int tempcount3 = 0;
        int tempcount = 0;
        int addcount = 0;
        // 处理删除信息
        if (del != null) {
            for (int i = 0; i < chats.size(); i++) {
                Chat chat = chats.get(i);
                int cid = chat.getId();
                for (int j = 0; j < del.length; j++) {
                    int did = del[j];
                    if (cid == did) {
                        chats.remove(i);
                        // Stepping i back keeps the row that slid into the removed slot from being
                        // skipped.
                        i--;
                        tempcount++;
                        break;
                    }
                }
            }
        }
        tempcount3 = chats.size();
        if (mylist != null) {
            for (int i = 0; i < mylist.size(); i++) {
                Chat chat = mylist.get(i);
                if (!chats.contains(chat)) {
                    chats.add(chat);
                    addcount++;
                }
            }
        }
        if (!(tempcount == 0 && addcount == 0)) {
            int count = chats.size();
            MyComparator c = new MyComparator();
            Collections.sort(chats, c);
            // The adapter is refreshed when the size changed or nothing was deleted. For example,
            // 20 rows with 1 deleted and 1 added give tempcount2 20, tempcount3 19 and count 20,
            // so setlist is not called; 20 rows with 2 added give count 22, so it is.
            if (tempcount2 != count || tempcount2 == tempcount3) {
                if (isBottom) {
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
                mAdapter.setlist(chats);
                if (isBottom) {
                    mListView.setSelection(count - 1);
                }
            }
        }
    }
}
