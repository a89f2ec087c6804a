package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class HomeworkActivity extends Activity{
	public static HomeworkActivity homeworkActivity;
	private char[] answers = { 'A', 'B', 'C', 'D' };
	private float bitmapSize;
	private View view;
	private Button selected_exchange,selected_submit;
	private RelativeLayout main_header;
	private ListView listView;
	private LayoutInflater inflater;
	private ClsNet.TNConnEventData_SeatWorkInfo info;
	private ClsNet.TNConnEventData_QuestionInfo questionInfo;
	private ArrayList<RadioCheck> answersList=new ArrayList<RadioCheck>();
	private ArrayList<String> myAnswers=new ArrayList<String>();
	Bitmap bitmap;
	private Bitmap[] bitmaps;
	//回答问题后的bitmap
	private Bitmap[] answerBitmaps;
	private ImageView main_header_back;
	private TextView main_header_name,second_limit;
	private Thread thread;
	private int state,knowledgepointId=0;
	private TimerTask mTimerTask,mTimerNull;
	public Timer mTimer;
	private String urlPath;
	private StringBuffer stringBuffer;
	int size = 0,bitNull = 0;
	private ArrayList<Integer> option_numList=new ArrayList<Integer>();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			//程序被杀后，防止空指针异常
			if(Control.getSingleton().lnet.data_LoginRenlelin==null){
				Control.getSingleton().programClear(this);
			}else{
				Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.onCreate=====");
				OverallSituation.contextList.add(this);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
				setContentView(R.layout.add_friend_message);
				//设置状态栏的颜色
				CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
				//弹出加载动画
				LoadProgressDialog.createDialog(this);
				homeworkActivity = this;
				setTime();
				// 实现网络图片的缩放
				bitmapSize =(float) (TopActivity.topActivity.dm_height / 788.0);
				setView();
			}
			super.onCreate(savedInstanceState);
		}
		private void setTime(){
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				public void run() {
					size++;
					if (size == 10) {
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			};
			mTimerNull = new TimerTask() {
				public void run() {
					bitNull++;
					if (bitNull == 3) {
						Message msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}
		private void setView() {
			inflater = LayoutInflater.from(this);
			urlPath = Control.getSingleton().lnet.NQueryUrl("download","getresource");
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			listView = (ListView) findViewById(R.id.add_friend_message);
			state = getIntent().getIntExtra("state", 0);
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.setView=====" +state);
			second_limit = (TextView) findViewById(R.id.second_limit);
			switch (state) {
			case 0:
				info =Control.getSingleton().data_SeatWorkInfos.get(getIntent().getIntExtra("position", 0));
				bitmaps = new Bitmap[info.questions.length];
				answerBitmaps = new Bitmap[info.questions.length];
				Control.getSingleton().lnet.NConnSetNoticeReadedByTarget(Control.getSingleton().m_handle,106,info.id);
				new Thread(new Runnable() {
					public void run() {
						getBitmap();
					}
				}).start();
				main_header_name.setText("答题详情");
				break;
			case 1:
				main_header_name.setText("开始答题");
				System.out.println(Control.getSingleton().lnet.seatWorkInfo.id+"******************");
				beginSeat(Control.getSingleton().lnet.seatWorkInfo);
				break;
			case 2:
				knowledgepointId = getIntent().getIntExtra("knowledgepointId", 0);
				Control.getSingleton().lnet.NConnGetRandSeatWorkQeustions(Control.getSingleton().m_handle,Control.getSingleton().lnet.data_UserCardInfo.grade,Control.getSingleton().lnet.data_UserCardInfo.subject,knowledgepointId);
				main_header_name.setText("选题");
				break;
			}
			getSelectedTopic();
			main_header_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (thread != null) {
						thread.interrupt();
					}
					switch (state) {
					case 1:
						OverallSituation.dialogSure =new DialogSure(homeworkActivity,R.style.dialog,"是否要提交答案。",21);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
						break;
					case 2:
						close("");
						if (homeworkActivity != null) {
							homeworkActivity.finish();
						}
						break;
					default:
						if (homeworkActivity != null) {
							homeworkActivity.finish();
						}
						break;
					}
				}
			});
		}

		private void getSelectedTopic() {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.getSelectedTopic=====");
			view = inflater.inflate(R.layout.selected_topic, null);

			switch (state) {
			case 0:
				if(Control.getSingleton().lnet.data_UserCardInfo.identity!=2){
					second_limit.setText("获得总分: "+info.my_score+"分");
					second_limit.setTextColor(getResources().getColor(R.color.yellow));
				}
				break;
			case 1:
				selected_submit = (Button) view.findViewById(R.id.selected_submit);
				selected_submit.setVisibility(View.VISIBLE);
				selected_submit.setText("提交答案");
				selected_submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						submitAnswers();
					}
				});
				break;
			case 2:
				//交换
				selected_exchange = (Button) view.findViewById(R.id.selected_exchange);
				selected_exchange.setVisibility(View.VISIBLE);
				selected_exchange.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						LoadProgressDialog.createDialog(HomeworkActivity.this);
						Control.getSingleton().lnet.NConnGetRandSeatWorkQeustions(Control.getSingleton().m_handle,Control.getSingleton().lnet.data_UserCardInfo.grade,Control.getSingleton().lnet.data_UserCardInfo.subject,knowledgepointId);
					}
				});
				selected_submit = (Button) view.findViewById(R.id.selected_submit);
				selected_submit.setVisibility(View.VISIBLE);
				selected_submit.setText("选定");
				selected_submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						close(knowledgepointId+";"+stringBuffer.toString().substring(0,stringBuffer.toString().length()-1));
						homeworkActivity.finish();
					}
				});
				break;
			}
			listView.addFooterView(view);
		}

		public void submitAnswers() {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.submitAnswers=====");
			if (thread != null) {
				thread.interrupt();
			}

			StringBuffer myanswersBuffer = new StringBuffer();
			for (int i = 0; i < info.questions.length; i++) {
				if (answersList.get(i).getAnswer()=='\u0000') {
					myanswersBuffer.append(info.questions[i].id + ":~");
				} else {
					myanswersBuffer.append(info.questions[i].id + ":"+answersList.get(i).getAnswer()+"~");
				}
			}
			Control.getSingleton().lnet.NConnSubmitMySeatWorkTestingAnswers(Control.getSingleton().m_handle, info.id, myanswersBuffer.toString().substring(0,myanswersBuffer.toString().length() - 1));
		}
		class RadioCheck {
			private char answer='\u0000';

			public char getAnswer() {
				return answer;
			}

			public void setAnswer(char answer) {
				this.answer = answer;
			}
		}
		private void close(String id){
			OverallSituation.HOMEWORK =id;
		}
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
				switch (state) {
				case 0:
					break;
				case 1:
					OverallSituation.dialogSure =new DialogSure(homeworkActivity,R.style.dialog,"是否要提交答案。",21);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
					return true;
				case 2:
					close("");
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		class ProblemAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return bitmaps.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			public View getView(final int position, View view, ViewGroup parent) {
			try{
				view = inflater.inflate(R.layout.homework, null);
				
				Holder holder = new Holder();
				holder.homework_layout=(LinearLayout)view.findViewById(R.id.homework_layout);
				holder.homework_radio = (RadioGroup) view.findViewById(R.id.homework_radio);
				holder.homework_image = (ImageView) view.findViewById(R.id.homework_image);
				holder.homework_answer = (ImageView) view.findViewById(R.id.homework_answer);
				holder.homework_num = (TextView) view.findViewById(R.id.homework_num);
				holder.homework_my_answer = (TextView) view.findViewById(R.id.homework_my_answer);
				holder.radio_d=(RadioButton)view.findViewById(R.id.radio_d);
				holder.radio_c=(RadioButton)view.findViewById(R.id.radio_c);
				view.setTag(holder);
				holder.homework_num.setText(position+1+":");
				holder.homework_image.setImageBitmap(bitmaps[position]);
				holder.homework_radio.setTag(position);
				switch(state){
				case 0:
					holder.homework_answer.setVisibility(View.VISIBLE);
					holder.homework_answer.setImageBitmap(answerBitmaps[position]);
					if(Control.getSingleton().lnet.data_UserCardInfo.identity!=2){
						holder.homework_my_answer.setVisibility(View.VISIBLE);
						holder.homework_my_answer.setText("我的答案:  "+answersList.get(position).getAnswer());
						//判断我的答案与服务器的正确答案是否相同
						if(myAnswers.get(position).equals(String.valueOf(answersList.get(position).getAnswer()))){
							holder.homework_my_answer.setTextColor(getResources().getColor(R.color.Green));
						}else{
							holder.homework_my_answer.setTextColor(getResources().getColor(R.color.red));
						}
					}
					break;
				case 1:
					final RadioGroup radioGroup=holder.homework_radio;
					RadioCheck radioCheck=answersList.get(position);
					holder.homework_layout.setVisibility(View.VISIBLE);
					//动态设置选项
					switch(option_numList.get(position)){
					case 2:
						holder.radio_c.setVisibility(View.GONE);
						holder.radio_d.setVisibility(View.GONE);
						break;
					case 3:
						holder.radio_d.setVisibility(View.GONE);
						break;
					}
					switch(radioCheck.getAnswer()){
					case 'A':
						holder.homework_radio.check(R.id.radio_a);
						break;
					case 'B':
						holder.homework_radio.check(R.id.radio_b);
						break;
					case 'C':
						holder.homework_radio.check(R.id.radio_c);
						break;
					case 'D':
						holder.homework_radio.check(R.id.radio_d);
						break;
					default:
						holder.homework_radio.clearCheck();
						break;
					}
					holder.homework_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								public void onCheckedChanged(RadioGroup insideGroup, int checkId) {
									RadioCheck radioCheck=answersList.get((Integer)insideGroup.getTag());
									if(insideGroup==radioGroup){
										switch (checkId) {
										case R.id.radio_a:
											radioCheck.setAnswer(answers[0]);
											break;
										case R.id.radio_b:
											radioCheck.setAnswer(answers[1]);
											break;
										case R.id.radio_c:
											radioCheck.setAnswer(answers[2]);
											break;
										case R.id.radio_d:
											radioCheck.setAnswer(answers[3]);
											break;
										}
									}
								}
							});
					break;
				}
			}catch(Exception e){
				mTimer.schedule(mTimerNull, 0, 1000);
			}
				return view;
			}

		}
		
		class Holder {
			private LinearLayout homework_layout;
			private RadioGroup homework_radio;
			private ImageView homework_image,homework_answer;
			private TextView homework_num, homework_my_answer;
			private RadioButton radio_c,radio_d;
		}
		@Override
		protected void onDestroy() {
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (thread != null) {
				thread.interrupt();
			}
			
			questionInfo=null;
			option_numList=null;
			bitmap=null;
			view=null;
			selected_exchange=null;
			selected_submit=null;
			main_header=null;
			listView=null;
			inflater=null;
			info=null;
			bitmaps=null;
			answerBitmaps=null;
			answersList=null;
			main_header_back=null;
			main_header_name=null;
			second_limit=null;
			myAnswers=null;
			mTimer=null;
			mTimerTask=null;
			OverallSituation.contextList.remove(this);
			homeworkActivity=null;
			Control.getSingleton().gc();
			super.onDestroy();
		}

		public void AnswerComplete(ClsNet.TNConnEventData_SeatWorkInfo info) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.AnswerComplete=====");
			this.info=info;
			state=0;
			main_header_name.setText("答题详情");
			listView.removeFooterView(view);
			getSelectedTopic();
			Control.getSingleton().data_SeatWorkInfos.add(HomeworkListActivity.homeworkListActivity.homePosition,info);
			Control.getSingleton().data_SeatWorkInfos.remove(HomeworkListActivity.homeworkListActivity.homePosition+1);
			HomeworkListActivity.homeworkListActivity.adapter.notifyDataSetChanged();
		}
		public void beginSeat(ClsNet.TNConnEventData_SeatWorkInfo info) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.beginSeat=====");
			this.info=info;
			bitmaps = new Bitmap[this.info.questions.length];
			answerBitmaps = new Bitmap[this.info.questions.length];
			second_limit.setText("还剩"+this.info.my_left_second+"秒");
			second_limit.setTextColor(getResources().getColor(R.color.red));
			new Thread(new Runnable() {
				public void run() {
					getBitmap();
				}
			}).start();
		}
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.handler=====" +msg.arg1);
				switch (msg.arg1) {
				case 0:
					if (msg.what > 0) {
						second_limit.setText("还剩" + msg.what + "秒");
					} else {
						submitAnswers();
					}
					break;
				case 1:
					if (state == 1) {
						Control.getSingleton().lnet.NConnStartSeatWorkTestingCountDown(Control.getSingleton().m_handle, info.id);
					}
					mTimer.cancel();
					listView.setAdapter(new ProblemAdapter());
					if(LoadProgressDialog.customProgressDialog!=null){LoadProgressDialog.customProgressDialog.dismiss();}
					break;
				case 2:
					mTimer.cancel();
					if(LoadProgressDialog.customProgressDialog!=null){LoadProgressDialog.customProgressDialog.dismiss();}
					setLog("网络信号不稳、请稍后重试。");
					break;
				case 3:
					mTimer.cancel();
					if(LoadProgressDialog.customProgressDialog!=null){LoadProgressDialog.customProgressDialog.dismiss();}
					setLog("题目信息丢失！");
					break;
				}
				super.handleMessage(msg);
			}
		};
		private void setLog(String update) {
			if(homeworkActivity != null){
				Toast.makeText(homeworkActivity, update, Toast.LENGTH_SHORT).show();
				homeworkActivity.finish();
			}
		}
		
		public void setTimer() {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						for (int i = info.my_left_second; i > -1; i--) {
							Message msg = new Message();
							msg.arg1 = 0;
							msg.what = i;
							handler.sendMessage(msg);
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		private void getBitmap() {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.getBitmap=====");
			try {
				for (int i = 0; i < info.questions.length; i++) {
					questionInfo = info.questions[i];
					bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.title_resid));
					bitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap,bitmap.getWidth() * bitmapSize,bitmap.getHeight() * bitmapSize);
					bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.answer_resid));
					answerBitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap,bitmap.getWidth() * bitmapSize,bitmap.getHeight() * bitmapSize);
					myAnswers.add(questionInfo.answer);
					if(state==0){
						RadioCheck radioCheck=new RadioCheck();
						if(questionInfo.myanswer.toCharArray().length>0){
							radioCheck.setAnswer(questionInfo.myanswer.toCharArray()[0]);
						}
						answersList.add(radioCheck);
					}else{
						answersList.add(new RadioCheck());
						option_numList.add(questionInfo.option_num);
					}
				}

				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Timer timer = mTimer;
				if (timer != null) {
					try {
						timer.schedule(mTimerNull, 0, 1000);
					} catch (IllegalStateException ex) {
					}
				}
			}
		}
		//获得问题信息
		public void getQuestionInfos() {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",""+System.currentTimeMillis())+"*******HomeworkActivity.getQuestionInfos=====");
			if(Control.getSingleton().questionInfos.size()>0){
				bitmaps = new Bitmap[Control.getSingleton().questionInfos.size()];
				stringBuffer=new StringBuffer();
				new Thread(new Runnable() {
					public void run() {
						try {
							Message msg=new Message();
							for(int i=0;i<bitmaps.length;i++){
								questionInfo=Control.getSingleton().questionInfos.get(i);
								stringBuffer.append(questionInfo.id+",");
								bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.title_resid));
								bitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap,bitmap.getWidth() * bitmapSize,bitmap.getHeight() * bitmapSize);
							}
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} catch (IOException e) {
							Timer timer = mTimer;
							if (timer != null) {
								try {
									timer.schedule(mTimerNull, 0, 1000);
								} catch (IllegalStateException ex) {
								}
							}
						}
					}
				}).start();
			}else{
				mTimer.cancel();
				if(LoadProgressDialog.customProgressDialog!=null){LoadProgressDialog.customProgressDialog.dismiss();}
				setLog("该知识点无题。");
			}
		}
}
