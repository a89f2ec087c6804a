package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import cn.renlelin.ClsNet.RecordCourseInfo2;
import cn.renlelin.ClsNet.TNConnEventData_QuestionInfo;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class CourseHomeworkActivity extends Activity {

	/**
	 * 答案
	 */
	private char[] answers = { 'A', 'B', 'C', 'D' };

	/**
	 * 保存各题答案的集合
	 */
	private ArrayList<RadioCheck> answersList = new ArrayList<CourseHomeworkActivity.RadioCheck>();

	private ArrayList<String> myAnswers = new ArrayList<String>();

	private View view;

	// 用于显示服务器发送来的题目信息
	private ListView listView;

	private RelativeLayout main_header;

	private LayoutInflater inflater;

	public static CourseHomeworkActivity homeworkActivity = null;

	// 保存题目图片
	private Bitmap[] bitmaps;

	// 答案题的图片
	private Bitmap[] answerBitmaps;

	// 返回键
	private ImageView main_header_back;

	// 标题
	private TextView main_header_name;

	// 判断进入该界面的类型
	private int state;

	// 做题完毕后编辑题目分数
	private TextView second_limit;

	// 提交答案
	private Button selected_submit;

	Bitmap bitmap;

	private float bitmapSize;

	private String urlPath;

	private Timer mTimer;
	private TimerTask mTimerTask;
	private TimerTask mTimerNull;
	int size = 0;// 记录时间
	int bitNull = 0;

	private RecordCourseInfo2 info;

	private TNConnEventData_QuestionInfo questionInfo;

	int num = 0;


	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.onCreate=====");

			OverallSituation.contextList.add(this);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.add_friend_message);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));

			homeworkActivity = this;

			LoadProgressDialog.createDialog(this);

			setTime();

			bitmapSize = (float) (TopActivity.topActivity.dm_height / 800.0);

			setView();

		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置定时器
	 */
	private void setTime() {

		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			public void run() {
				size++;
				if (size == 20) {
					Message message = new Message();
					message.arg1 = 2;
					handler.sendMessage(message);
				}

			}
		};

		mTimerNull = new TimerTask() {
			public void run() {
				bitNull++;
				if (bitNull == 3) {
					Message message = new Message();
					message.arg1 = 3;
					handler.sendMessage(message);
				}
			}
		};

		mTimer.schedule(mTimerTask, 0, 1000);

	}

	@SuppressWarnings("unchecked")
	private void setView() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.setView=====");
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		inflater = LayoutInflater.from(this);

		urlPath = Control.getSingleton().lnet.NQueryUrl("download", "getresource");

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

		listView = (ListView) findViewById(R.id.add_friend_message);

		state = bundle.getInt("type");

		switch (state) {
		case 0:
			main_header_name.setText("答题详情");
			break;
		case 1:
			main_header_name.setText("开始答题");
			break;
		default:
			break;
		}

		info = (RecordCourseInfo2) bundle.getSerializable("info");

		bitmaps = new Bitmap[info.questions.length];
		answerBitmaps = new Bitmap[info.questions.length];

		new Thread(new Runnable() {
			@Override
			public void run() {
				getBitmap();
			}
		}).start();

		second_limit = (TextView) findViewById(R.id.second_limit);

		getSelectedTopic();
		// 返回键关闭界面
		main_header_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 根据状态添加底部视图（分数或提交按钮）
	 */
	private void getSelectedTopic() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.getSelectedTopic=====");
		view = inflater.inflate(R.layout.selected_topic, null);

		switch (state) {
		case 0:
			if (Control.getSingleton().lnet.data_UserCardInfo.identity != 2) {
				second_limit.setText("获得总分: " + info.my_score + "分");
				second_limit.setTextColor(getResources().getColor(R.color.yellow));
			}
			break;
		case 1:
			// 在做题的状态下出现提交试卷
			selected_submit = (Button) view.findViewById(R.id.selected_submit);
			selected_submit.setVisibility(View.VISIBLE);
			selected_submit.setText("提交答案");
			selected_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					submitAnswers();
				}
			});
			break;
		default:
			break;
		}
		listView.addFooterView(view);
	}

	/**
	 * 传送做题结果
	 */
	private void submitAnswers() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.submitAnswers=====");
		StringBuffer myanswersBuffer = new StringBuffer();
		for (int i = 0; i < info.questions.length; i++) {
			if (answersList.get(i).getAnswer() == '\u0000') {
				myanswersBuffer.append(info.questions[i].id + ":~");
			} else {
				myanswersBuffer.append(info.questions[i].id + ":" + answersList.get(i).getAnswer() + "~");
			}
		}
		int be_myclass = 0;
		if (info.coursetype == 1) {
			be_myclass = 1;
		} else {
			be_myclass = 0;
		}
		Control.getSingleton().lnet.NConnSubmitRecordCourseTestingAnswers(Control.getSingleton().m_handle, (int)info.courseid, be_myclass,
				myanswersBuffer.toString());
	}

	private ArrayList<Integer> option_numList = new ArrayList<Integer>();

	class RadioCheck {
		private char answer = '\u0000';

		public char getAnswer() {
			return answer;
		}

		public void setAnswer(char string) {
			answer = string;
		}

	}

	public void AnswerComplete(TNConnEventData_QuestionInfo[] infos) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.AnswerComplete=====");
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].myscore == 1) {
				num++;
			}
		}
		info.questions = infos;
		info.my_score = num;
		Control.getSingleton().lnet.recordCourseInfo2.my_status = 3;
		Control.getSingleton().lnet.recordCourseInfo2.my_score = num;
		Control.getSingleton().lnet.recordCourseInfo2.questions = infos;
		state = 0;
		main_header_name.setText("答题详情");

		listView.removeFooterView(view);
		getSelectedTopic();
	}

	class Holder {
		private LinearLayout homework_layout;
		private ImageView homework_image;
		private ImageView homework_answer;
		private TextView homework_num;
		private RadioGroup homework_radio;
		private RadioButton radio_d;
		private RadioButton radio_c;
		private TextView homework_my_answer;
	}

	private void getBitmap() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******CourseHomeworkActivity.getBitmap=====");
		try {
			for (int i = 0; i < info.questions.length; i++) {
				questionInfo = info.questions[i];
				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]", questionInfo.title_resid));
				bitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth() * bitmapSize,
						bitmap.getHeight() * bitmapSize);

				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]", questionInfo.answer_resid));
				answerBitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth() * bitmapSize,
						bitmap.getHeight() * bitmapSize);

				myAnswers.add(questionInfo.answer);

				if (state == 0) {
					RadioCheck check = new RadioCheck();
					if (questionInfo.myanswer.toCharArray().length > 0) {
						check.setAnswer(questionInfo.myanswer.toCharArray()[0]);
					}
					answersList.add(check);
				} else {
					answersList.add(new RadioCheck());
					option_numList.add(questionInfo.option_num);
				}
			}

			Message message = new Message();
			message.arg1 = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			Timer timer = mTimer;
			TimerTask task = mTimerNull;
			if (timer != null && task != null) {
				try {
					timer.schedule(task, 0, 1000);
				} catch (IllegalStateException ex) {
				}
			}
		}
	}

	// 获取在机子上做题的题目
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				mTimer.cancel();
				listView.setAdapter(new ProblemAdapter());
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				break;
			case 2:
				mTimer.cancel();
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				Toast.makeText(homeworkActivity, "网络信号不稳、请稍后重试。", Toast.LENGTH_SHORT).show();
				homeworkActivity.finish();
				break;
			case 3:
				mTimer.cancel();
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				Toast.makeText(homeworkActivity, "题目信息丢失！", Toast.LENGTH_SHORT).show();
				homeworkActivity.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class ProblemAdapter extends BaseAdapter {

		public ProblemAdapter() {
		}

		@Override
		public int getCount() {
			return bitmaps.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				convertView = inflater.inflate(R.layout.homework, null);

				Holder holder = new Holder();

				holder.homework_layout = (LinearLayout) convertView.findViewById(R.id.homework_layout);
				holder.homework_radio = (RadioGroup) convertView.findViewById(R.id.homework_radio);
				holder.homework_image = (ImageView) convertView.findViewById(R.id.homework_image);
				holder.homework_answer = (ImageView) convertView.findViewById(R.id.homework_answer);
				holder.homework_num = (TextView) convertView.findViewById(R.id.homework_num);
				holder.homework_my_answer = (TextView) convertView.findViewById(R.id.homework_my_answer);
				holder.radio_d = (RadioButton) convertView.findViewById(R.id.radio_d);
				holder.radio_c = (RadioButton) convertView.findViewById(R.id.radio_c);

				convertView.setTag(holder);

				holder.homework_num.setText(position + 1 + ":");

				holder.homework_image.setImageBitmap(bitmaps[position]);
				holder.homework_radio.setTag(position);

				switch (state) {
				case 0: // 做题结果
					holder.homework_answer.setVisibility(View.VISIBLE);
					holder.homework_answer.setImageBitmap(answerBitmaps[position]);
					if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
						break;
					} else {
						holder.homework_my_answer.setVisibility(View.VISIBLE);
						// 我的答案
						holder.homework_my_answer.setText("我的答案:  " + answersList.get(position).getAnswer());
						// 比较我的答案和正确的答案
						if (myAnswers.get(position).equals(answersList.get(position).getAnswer() + "")) {
							holder.homework_my_answer.setTextColor(getResources().getColor(R.color.Green));
						} else {
							holder.homework_my_answer.setTextColor(getResources().getColor(R.color.red));
						}
						break;
					}

				case 1: // 开始做题
					final RadioCheck check = answersList.get(position);
					holder.homework_layout.setVisibility(View.VISIBLE);

					switch (option_numList.get(position)) {
					case 2:
						holder.radio_c.setVisibility(View.GONE);
						holder.radio_d.setVisibility(View.GONE);

						break;
					case 3:
						holder.radio_d.setVisibility(View.GONE);
						break;
					}

					switch (check.getAnswer()) {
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
					final RadioGroup radioGroup = holder.homework_radio;
					holder.homework_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int id) {
							RadioCheck radioCheck = answersList.get((Integer) group.getTag());
							final int checkedId = id;
							if (group == radioGroup) {
								switch (checkedId) {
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
								default:
									break;
								}
							}
						}

					});

					break;
				default:
					break;
				}
			} catch (Exception e) {
				mTimer.schedule(mTimerNull, 0, 1000);
			}

			return convertView;
		}

	}

	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		questionInfo = null;
		option_numList = null;
		bitmap = null;
		main_header = null;
		listView = null;
		inflater = null;
		bitmaps = null;
		answerBitmaps = null;
		answersList = null;
		main_header_back = null;
		main_header_name = null;
		second_limit = null;
		myAnswers = null;

		mTimer = null;
		mTimerTask = null;
		mTimerNull = null;

		info = null;
		OverallSituation.contextList.remove(this);
		homeworkActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
