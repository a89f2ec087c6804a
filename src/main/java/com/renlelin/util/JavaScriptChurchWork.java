/*
 * Bridges JavaScript calls from a WebView page into the app's activities through their static
 * instance fields. subject_id stores a homework id on the classroom activity, then closes the web
 * activity and, when it is open, the question bank activity. subject_answer passes answers on for
 * submission. work_situation stops the web activity's timer thread and clears its time label.
 */
package com.renlelin.util;

import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassroomTask_2Activity;
import com.dalrilio.QuestionBankActivity_2;

public class JavaScriptChurchWork 
{
	@JavascriptInterface
	public void subject_id(String id)
	{
		ClassroomTask_2Activity.classroomTask2Activity.homework_new=id;
		ChurchWorkWebActivity.churchWorkWebActivity.finish();
		// Only the question bank activity is checked for null, so the classroom and web activity
		// fields must already be set when the page calls this.
		if(QuestionBankActivity_2.questionBankActivity_2!=null)
		{
			QuestionBankActivity_2.questionBankActivity_2.setQuestion();
			QuestionBankActivity_2.questionBankActivity_2.finish();
		}
		
	}
	
	@JavascriptInterface
	public void subject_answer(String answer)
	{
		System.out.println(answer+"************");
		ChurchWorkWebActivity.churchWorkWebActivity.submitAnswers(answer);//提交答案
	}
	
	@JavascriptInterface
	public void work_situation()
	{
		ChurchWorkWebActivity.churchWorkWebActivity.type=2;
		if(ChurchWorkWebActivity.churchWorkWebActivity.thread!=null&&!ChurchWorkWebActivity.churchWorkWebActivity.thread.isInterrupted())
		{
			ChurchWorkWebActivity.churchWorkWebActivity.thread.interrupt();
		}
		final TextView time = ChurchWorkWebActivity.churchWorkWebActivity.work_web_time;
		// JavaScript interface methods run on a background thread, so the label is cleared through
		// post on the UI thread.
		time.post(new Runnable()
		{
			public void run()
			{
				time.setText("");
			}
		});
	}

}
