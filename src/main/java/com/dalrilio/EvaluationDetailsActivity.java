/*
 * Shows one evaluation message in a layout chosen by the intent's "type" extra. Types 1 and 2 send
 * a request through HttpRequestURL, and getInfo later parses the JSON reply on the UI thread to
 * fill the text views and the attachment list. Type 3 is filled from intent extras alone. Tapping
 * an attachment records it in info and file_resid, then opens a local copy under
 * OverallSituation.FILEPATH if one exists. Otherwise, depending on network status, it shows a
 * dialog or calls updataFile to start NoticeFileActivity.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.bean.EvaluationDetailsBean;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationDetailsActivity extends Activity {

	/**
	 * Points at the live instance from onCreate until onDestroy, and serves as the context for
	 * toasts, dialogs and the network check.
	 */
	public static EvaluationDetailsActivity detailsActivity;

	private TextView details_title;
	private TextView details_send_date;
	private TextView details_type;
	private TextView details_pk_date;
	private TextView details_tg_date;
	private TextView details_content;
	private MyListView details_file;

	private TextView about_version;
	// 头部
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	
	private JSONObject jsonObject;
	private MyAdapter adapter;

	/**
	 * Selects the layout in onCreate and decides which views initView looks up and which labels
	 * getInfo writes.
	 */
	private int type = 0;
	private int msgid = 0;
	/**
	 * Created empty in initView, filled by getInfo, and read by position in both MyAdapter and
	 * ItemClickListener.
	 */
	private ArrayList<EvaluationDetailsBean> evaluationDetailsBeanList = null;
	
	/**
	 * The attachment tapped last; ItemClickListener sets it and updataFile reads it, so updataFile
	 * needs a prior tap.
	 */
	EvaluationDetailsBean info; 
	/**
	 * Status code from getNetWorkStatus; the click listener handles 0, 1 and 2 separately and
	 * ignores other values.
	 */
	private int wifi = 0;
	 /**
	  * Last path segment of the tapped attachment, used both as the local file name and as the
	  * extra for NoticeFileActivity.
	  */
	 private String file_resid ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data only programClear runs and no layout is set, but super.onCreate below
		// still runs.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			 // Both extras default to 0 when absent; msgid is sent to the server as its decimal
			 // string.
			 type = getIntent().getIntExtra("type", 0);
	         msgid = getIntent().getIntExtra("msgid", 0);
	         System.out.println(type+"**************"+msgid);
	         switch (type) {
			case 1:
				setContentView(R.layout.evaluation_details);
				HttpRequestURL.getInstance().getMesInfo(msgid+"");
				break;
			case 2:
				setContentView(R.layout.evaluation_details2);
				HttpRequestURL.getInstance().getInviteInfo(msgid+"");
				break;
			case 3:
				setContentView(R.layout.evaluation_details3);
				break;
			default:
				break;
			}
			
			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));
			
			detailsActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("评课消息");
			
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			initView();

		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		evaluationDetailsBeanList = new ArrayList<EvaluationDetailsBean>();
		 details_title = (TextView) findViewById(R.id.details_title);
		 details_send_date = (TextView) findViewById(R.id.details_send_date);
		 details_content = (TextView) findViewById(R.id.details_content);
		// The type 3 layout has no type, date or file views, so those fields stay null for type 3.
		// Only type 1 looks up details_tg_date, because getInfo writes it only for type 1.
		if (type != 3) {
			 details_type = (TextView) findViewById(R.id.details_type);
			 details_pk_date = (TextView) findViewById(R.id.details_pk_date);
			 
			details_file = (MyListView ) findViewById(R.id.details_file);
			details_file.setOnItemClickListener(new ItemClickListener());
			if (type == 1) {
				 details_tg_date = (TextView) findViewById(R.id.details_tg_date);
			}
		}else {
			// No request is made for type 3; the content extra gets a fixed re-upload sentence
			// appended, e.g. "X" becomes "X，请重新上传。".
			details_title.setText(getIntent().getStringExtra("title"));
			details_send_date.setText(getIntent().getStringExtra("name")	+ "  " + getIntent().getStringExtra("time"));
			details_content.setText(getIntent().getStringExtra("content")+"，请重新上传。");
		}
		
	}
	/**
	 * Hands only the name and file_resid to NoticeFileActivity; the three prints are for logging.
	 */
	public void updataFile() {
		System.out.println("data=="+info.getFile());
		System.out.println("data=="+ info.getFilename());
		System.out.println("data=="+ info.getSize());
		
		Intent intent = new Intent(this, NoticeFileActivity.class);
		intent.putExtra("file_resid",file_resid);
		intent.putExtra("name", info.getFilename());
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		about_version = null;
		detailsActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
	
	/**
	 * May be called from any thread, because all parsing and view updates are posted to the UI
	 * thread. The reply must carry "keys" true and a "data" object. Otherwise a toast is shown and
	 * no view changes.
	 */
	public void getInfo(final String data){
		System.out.println("data=="+data);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 try {
		            	jsonObject = new JSONObject(data);
		            	if (jsonObject.getBoolean("keys")) {
		            		JSONObject jsondata = jsonObject.getJSONObject("data");
		            		// Type 1 shows the teacher-invite title plus the submission range; any
		            		// other type shows the judge-invite title.
		            		if (type == 1) {
		            			details_title.setText("参评教师邀请-"+jsondata.getString("title"));
		            			details_tg_date.setText(jsondata.getString("startsub")	+ "-" + jsondata.getString("endsub"));
							}else {
								details_title.setText("评委邀请-"+jsondata.getString("title"));
							}
		            		details_send_date.setText(jsondata.getString("name")	+ "  " + jsondata.getString("addtime"));
		            		details_type.setText(jsondata.getString("typename"));
		            		details_pk_date.setText(jsondata.getString("startevaluate")	+ "-" + jsondata.getString("endevaluate"));
		            		details_content.setText(jsondata.getString("content"));
		            		
		            		// getString returns an array's text form, so an empty string means no
		            		// attachments. For example, "file":"" skips the list, while
		            		// "file":[{...}] builds one bean per entry.
		            		if (!jsonObject.getString("file").equals("")) {
		            			JSONArray json = jsonObject.getJSONArray("file");
								for (int i = 0; i < json.length(); i++) {
									// jsonObject is reused for each entry, so after the loop it
									// holds the last attachment, not the whole reply.
									jsonObject = json.getJSONObject(i);
									EvaluationDetailsBean bean = new EvaluationDetailsBean();
									bean.setFile(jsonObject.getString("file"));
									bean.setSize(jsonObject.getString("size"));
									bean.setFilename(jsonObject.getString("filename"));
									evaluationDetailsBeanList.add(bean);
								}
								// Entries are appended to the list created in initView, and a new
								// adapter is attached each time.
								adapter = new MyAdapter();
								details_file.setAdapter(adapter);
							} 
						}else {
							Toast.makeText(detailsActivity, "没有找到该消息。",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Parse errors are only printed, and any views set before the failing key
						// keep their new text.
						System.out.println("****get NoticeListData error *****"+ e.getMessage());
				  }
			}
		});
		
	}
	
	
	 /**
	  * Rows come straight from evaluationDetailsBeanList; getItem returns the position, not the
	  * bean.
	  */
	 class MyAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				
				return evaluationDetailsBeanList.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				EvaluationDetailsBean info = evaluationDetailsBeanList.get(position);
				Holder1 holder;
				// The first inflation caches the row's views in a Holder1 tag, and recycled rows
				// reuse them.
				if (convertView == null) {
					holder = new Holder1();
					convertView = LayoutInflater.from(EvaluationDetailsActivity.this).inflate(R.layout.evaluation_details_file, null);
					holder.details_image = (ImageView) convertView.findViewById(R.id.details_image);
					holder.details_name = (TextView) convertView.findViewById(R.id.details_name);
					holder.details_size = (TextView) convertView.findViewById(R.id.details_size);
					
					convertView.setTag(holder);
				} else {
					holder = (Holder1) convertView.getTag();
				}
				
				// The icon resource is chosen by BitmapUtil from the file name.
				holder.details_image.setImageDrawable(getResources().getDrawable(BitmapUtil.getInstance().attachIcon(info.getFilename())));
				holder.details_name.setText(info.getFilename());
				holder.details_size.setText(info.getSize());
			
				return convertView;
			}

		}

		class Holder1 {
			private ImageView details_image;
			private TextView details_name;
			private TextView details_size;
		}
	 class ItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the list directly, matching the adapter's row order.
				info = evaluationDetailsBeanList.get(position);
			
				wifi = CommonUtil.getInstance().getNetWorkStatus(detailsActivity);
				
				// 取文件路径的最后一段作为本地文件名
				String[] files = info.getFile().split("/");
						 // For example, "a/b/c.doc" gives "c.doc"; a value with no slash is used
						 // whole.
						 file_resid = files[files.length - 1];
				System.out.println("file_resid=="+file_resid);
				// The name is concatenated directly onto FILEPATH.
				File file = new File(OverallSituation.FILEPATH + file_resid);
				
				// An existing local copy is opened without checking the network.
				if (file.exists()) {

					CommonUtil.getInstance().openFilePath(detailsActivity,file_resid);

				} else {
					
					switch (wifi) {
					case 0:
						// Case 0 means no network, so the user is told to connect; case 2 asks
						// before downloading off wifi. Both dialogs are kept in
						// OverallSituation.dialogSure, and touching outside does not close them.
						OverallSituation.dialogSure = new DialogSure(
								detailsActivity, R.style.dialog, "请连接网络。",
								41);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
						break;
					case 1:
						// Case 1 starts the download screen at once.
						updataFile();
						
						break;
					case 2:
						OverallSituation.dialogSure = new DialogSure(
								detailsActivity,
								R.style.dialog,
								"当前不是wifi状态，是否下载。",
								40);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
						break;
					default:
						break;
					}
				}
			
			}
		}
}
