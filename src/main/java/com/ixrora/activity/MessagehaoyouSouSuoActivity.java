/*
 * Lets the user search for people by keyword and send them friend requests. A tap on the search
 * button posts the non-empty query to the server, parses the reply with Gson and shows it through
 * FriendAdapter. Each row's send button opens a dialog whose text goes out as the request message.
 * Tapping a row opens that user's profile. All network calls share one Volley queue created in
 * onCreate, and the friend-request path shares the loading dialog, which is shown before the
 * request and dismissed when it completes.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.MessagehaoyousousuoEntity;
import com.ixrora.phone.Ren_Mai_Tui_Song;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessagehaoyouSouSuoActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Created in onCreate before initView, so every request from SearchFriends and SendFriend goes
	 * through this single queue.
	 */
	private RequestQueue mQueue;
	private TextView sousuoSend;
	private Gson gson;
	private FriendAdapter adapter;
	private ListView listView;
	private EditText editText;
	private RelativeLayout renmaiTuisong;
	private RelativeLayout include_back;
	/**
	 * Shown in ShowAddFriend just before SendFriend runs, and dismissed in both of SendFriend's
	 * completion callbacks.
	 */
	private ShapeLoadingDialog shapeLoadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagehaiyousousuo);
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	/**
	 * Page start here and page end in onPause both use the class's simple name, so the analytics
	 * session is paired with the same page key.
	 */
	public void onResume() { // 统计部分
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Builds the Gson instance, the loading dialog and the view references, and registers this
	 * activity as the click listener for the search, recommendation and back controls that onClick
	 * dispatches on.
	 */
	public void initView() {
		gson = new Gson();
		renmaiTuisong = findViewById(R.id.renmaiTuisong);
		shapeLoadingDialog = new ShapeLoadingDialog(this);
		shapeLoadingDialog.setLoadingText("发送中...");
		listView = findViewById(R.id.haoyouListView);
		editText = findViewById(R.id.edit_search);
		sousuoSend = findViewById(R.id.sousuoSend);
		sousuoSend.setOnClickListener(this);
		renmaiTuisong.setOnClickListener(this);
		include_back = findViewById(R.id.include_back);
		include_back.setOnClickListener(this);
	}

	/**
	 * Posts a JSON body of the form {"wd": text} to the search endpoint, with the session token
	 * appended directly to the URL.
	 */
	public void SearchFriends(String text) {
		String url = httpUrl.DISCOVERFRIEND + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("wd", text);
		final JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						try {
							// Only code "0" counts as success; a missing "code" key throws and is
							// caught below, so nothing is shown in that case.
							if (response.getString("code").equals("0")) {
								MessagehaoyousousuoEntity entity = gson
										.fromJson(response.toString(),
												MessagehaoyousousuoEntity.class);
								// Each successful search builds a new adapter, replacing the
								// previous result list rather than adding to it.
								adapter = new FriendAdapter(entity);
								listView.setAdapter(adapter);
							} else {
								Toast.makeText(MessagehaoyouSouSuoActivity.this, "查询失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MessagehaoyouSouSuoActivity.this, "查询失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 20000 ms timeout, one retry, backoff 10: the retry gets 20000 + 20000 × 10 = 220000 ms
		// before Volley reports an error.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10f));
		mQueue.add(objRequest);
	}

	/**
	 * Posts {"uid": id, "msg": msg} to the add-friend endpoint and reports the outcome in a toast.
	 */
	public void SendFriend(String id, String msg) {
		String url = httpUrl.ApplicationAddFriend + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", id);
		params.put("msg", msg);
		final JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						try {
							if (response.getString("code").equals("0")) {
								Toast.makeText(MessagehaoyouSouSuoActivity.this,
										"申请已发出", Toast.LENGTH_SHORT).show();
							} else {
								// On a non-zero code the server's own "err" text is shown; if that
								// key is absent, getString throws and only the stack trace is
								// printed.
								Toast.makeText(MessagehaoyouSouSuoActivity.this,
										response.getString("err"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try block so the loading dialog closes whether parsing
						// succeeded or threw.
						shapeLoadingDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MessagehaoyouSouSuoActivity.this, "申请失败",
								Toast.LENGTH_SHORT).show();
						shapeLoadingDialog.dismiss();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10f));
		mQueue.add(objRequest);
	}

	/**
	 * Presents the search result entity, reading each row by position from its data list.
	 */
	class FriendAdapter extends BaseAdapter {

		private MessagehaoyousousuoEntity message;

		public MessagehaoyousousuoEntity getMessage() {
			return message;
		}

		public void setMessage(MessagehaoyousousuoEntity message) {
			this.message = message;
		}

		public FriendAdapter(MessagehaoyousousuoEntity message) {
			this.message = message;
		}

		@Override
		public int getCount() {
			// The row count is the size of the entity's data list, the same list getView indexes.
			return message.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.item_messagehaoyousousuo, null);
				holder = new ViewHolder();
				holder.company = v.findViewById(R.id.message);
				holder.userName = v.findViewById(R.id.textview_username);
				holder.imageview_head_portrait = v
						.findViewById(R.id.imageview_head_portrait);
				holder.messageSend = v.findViewById(R.id.messageSend);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The holder's company view is filled with the company name, and the user name view
			// with the real name.
			holder.company.setText(message.getData().get(position).getCompany());
			holder.userName.setText(message.getData().get(position).getRealname());
			ImageAware imageAware = new ImageViewAware(
					holder.imageview_head_portrait, false);
			ImageLoader.getInstance().displayImage(
					message.getData().get(position).getHeadpic(), imageAware,
					ImageLoad.options());
			// The listener is set again on every bind, so a recycled row's button always targets
			// the user at the current position.
			holder.messageSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowAddFriend(message.getData().get(position).getUser_id());
				}
			});
			// Each bind replaces the list's single item-click listener. The handler uses the
			// clicked position passed to it, which shadows the captured one, and passes that
			// user's id as "uid" to the profile screen.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent i = new Intent(MessagehaoyouSouSuoActivity.this,UserZiLiaoActivity.class);
					i.putExtra("uid", message.getData().get(position).getUser_id());
					startActivity(i);
				}
			});
			return v;
		}

		class ViewHolder {
			TextView company;
			TextView userName;
			ImageView imageview_head_portrait;
			TextView messageSend;
		}
	}

	/**
	 * The uid is captured in the positive button's listener, so the request goes to the row that
	 * opened the dialog.
	 */
	public void ShowAddFriend(final String uid) {

		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// This local field shadows the search box field; it holds only the message typed into this
		// dialog.
		final EditText editText = new EditText(this);
		editText.setBackgroundResource(R.color.white);
		dialog.setView(editText);
		dialog.setTitle("添加好友");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "添加",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog is shown before the request is queued, and
						// SendFriend's callbacks dismiss it. The message is trimmed, so
						// surrounding spaces are dropped.
						shapeLoadingDialog.show();
						SendFriend(uid, editText.getText().toString().trim());
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view among the three controls registered in initView.
		switch (v.getId()) {
		case R.id.sousuoSend:
			String text = editText.getText().toString();
			// Only an exactly empty string is rejected; a query of spaces is sent untrimmed.
			if (text.equals("")) {
				Toast.makeText(MessagehaoyouSouSuoActivity.this, "不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				SearchFriends(text);
			}
			break;
		case R.id.renmaiTuisong:
			Intent i = new Intent(MessagehaoyouSouSuoActivity.this,
					Ren_Mai_Tui_Song.class);
			startActivity(i);
			break;
		case R.id.include_back:
			// Closes this screen and returns to the previous activity.
			MessagehaoyouSouSuoActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
