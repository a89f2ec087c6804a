/*
 * Bridges a web page's JavaScript to native screens: each @JavascriptInterface method can be
 * called from script and reaches the app through static activity references and the Control
 * singleton's lnet object, not through state passed in. Most calls open a dialog or start an
 * activity, and each dialog is stored in a static field of OverallSituation. Album data is parsed
 * into three static lists shared by all instances, then handed to AlbumListActivity as intent
 * extras or through setData. onDestroy and details have no @JavascriptInterface annotation, so on
 * API 17 and later script cannot call them.
 */
package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.dalrilio.AlbumCreateActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.TopActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与手机本地的java方法交互
 * */
public class JavaScriptInterface 
{
	
	/**
	 * Mode and message chosen by homeworkDetails. They are fields, so a my_status that matches
	 * neither case reuses the values from the previous call; before any call they are 0 and null.
	 */
	private int my_status;
	private String my_status_string;
	/**
	 * Parallel lists filled by getAlbumList: index i in each list holds the picture, thumbnail and
	 * poid of the same JSON entry. They are static and only appended to in this class.
	 */
	public static ArrayList<String> pictureArrayList=new ArrayList<String>();
	public static ArrayList<String> thumbnailArrayList=new ArrayList<String>();
	public static ArrayList<String> idArrayList=new ArrayList<String>();
	/**
	 * Holds the album entry currently being read in getAlbumList's loop.
	 */
	JSONObject jsonObject;
	
	
	/**
	 * 关闭页面
	 * */
	public void onDestroy()
	{
		// InterspaceActivity.interspaceActivity must be set when this runs.
		InterspaceActivity.interspaceActivity.finish();
	}
	
	
	/**
	 * 手机登陆;
	 */
	@JavascriptInterface
	public void onLogin(String account, String pass)
	{
		System.out.println(account+"---");
		// Starts login through the network layer with a fixed third argument of 1. The returned
		// handle is stored on the login screen, so that activity must already exist.
		LoginActivity.loginActivity.m_handle=Control.getSingleton().lnet.NConnLogin(account, pass, 1);
	}
	
	/**
	 * 注册
	 * */
	@JavascriptInterface
	public void error(String error)
	{
		// Duration 0 is Toast.LENGTH_SHORT. The toast is shown on the phone-register activity,
		// which must be live.
		Toast.makeText(PhoneRegisterActivity.phoneRegisterActivity, error, 0).show();
	}
	
	/**
	 * 添加相册
	 * */
	@JavascriptInterface
	public void add_album()
	{
		System.out.println("添加相册");
		Intent intent=new Intent(InterspaceActivity.interspaceActivity,AlbumCreateActivity.class);
		InterspaceActivity.interspaceActivity.startActivity(intent);
	}
	
	
	/**
	 * 关闭展示相册页面
	 * */
	public void details()
	{
		OverallSituation.realestateActivity.clickBack();
	} 
	
	
	/**
	 * 查看题目详情提示框
	 * */
	@JavascriptInterface
	public void homeworkDetails()
	{
		// Identity 2 always gets the details view, with status 0. Other users depend on the
		// recorded course's my_status: 1 means homework was left, and 3 means details only.
		if(Control.getSingleton().lnet.data_UserCardInfo.identity==2)
		{
			my_status=0;
			my_status_string="查看题目详情!";
		}else
		{
			switch (Control.getSingleton().lnet.recordCourseInfo2.my_status) 
			{
				case 1:
				{
					my_status=1;
					my_status_string="留有课后作业!";
				}break;
				case 3:
				{
					my_status=0;
					my_status_string="查看题目详情!";
				}break;
			}
		}
		
		// Dialog type 8 and the chosen status go to DeleteDialog. The new instance replaces any
		// earlier one held in OverallSituation.deleteDialog.
		OverallSituation.deleteDialog=new DeleteDialog(InterspaceActivity.interspaceActivity, R.style.dialog,my_status_string,8,my_status);
		OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
		OverallSituation.deleteDialog.show();
	}
	
	/**
	 * 点播课程
	 * @param can_view 是否能观看点播课程;
	 * @param courseid 课程id;
	 * @param video_file_resid
	 * @param price 服务端设置的用户查看所需要的金币；
	 */
	@JavascriptInterface
	public void playCurriculum(boolean can_view,String courseid,String video_file_resid,String price)
	{
		// Falls back to TopActivity when the Interspace screen is not open. courseid and price
		// arrive as strings from script; non-numeric text throws NumberFormatException back to the
		// caller.
		if(InterspaceActivity.interspaceActivity==null)
		{
			onDemandCourse(TopActivity.topActivity, can_view, Long.parseLong(courseid), video_file_resid, Integer.parseInt(price));		
		}else
		{
			onDemandCourse(InterspaceActivity.interspaceActivity, can_view, Long.parseLong(courseid), video_file_resid, Integer.parseInt(price));		
		}
		
	}
	
	/**
	 * 点播课程
	 * @param context 上下文;       
	 * @param can_view 是否能观看点播课程;
	 * @param courseid 课程id;
	 * @param video_file_resid
	 * @param price 服务端设置的用户查看所需要的金币；
	 */
	@JavascriptInterface
	public static void onDemandCourse(Context context,boolean can_view,long courseid,String video_file_resid,int price)
	{
		// There are three outcomes. A viewable course asks the user to enter (type 10). Otherwise
		// coins are compared with price: jinbi 50 against price 30 gives the purchase prompt (type
		// 9), and jinbi 20 gives the not-enough-coins notice (type 22).
		if(can_view)
		{    
			//只要为true就能进入课堂;
			OverallSituation.dialogSure=new DialogSure(context, R.style.dialog,"是否进入课堂。","",10,courseid,video_file_resid);
			OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
			OverallSituation.dialogSure.show();
		}else
		{
			if(Control.getSingleton().lnet.data_UserCardInfo.jinbi>=price)
			{
				//can_view为false所有可以判断金币;
				OverallSituation.dialogSure=new DialogSure(context, R.style.dialog,"此点播课需要"+price+"金币。","",9,courseid,video_file_resid);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
			}else
			{
				OverallSituation.dialogSure=new DialogSure(context, R.style.dialog,"金币不足。", 22);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
			}
		}
	}
	
	
	/**
	 * 已经创建的相册点击事件
	 * */
	@JavascriptInterface
	public void getAlbumList(String data,String group_id,boolean isUser,String userid,String group_name)
	{
		System.out.println("data*********"+data);
		Log.e("yang", "photoName :"+group_name)
		;	
		try 
		{
			// A null or empty data string skips parsing and opens the list with the static lists'
			// current contents.
			if(data!=null&&!data.equals(""))
			{
				JSONArray jsonArray=new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					jsonObject=jsonArray.getJSONObject(i);
					// getString throws if a key is missing. The catch below only logs it, and
					// entries added before the failure stay in the lists.
					pictureArrayList.add(jsonObject.getString("picture"));
					thumbnailArrayList.add(jsonObject.getString("thumbnail"));
					idArrayList.add(jsonObject.getString("poid"));
				}
				// If no album list screen is open, one is started from TopActivity with the lists
				// and album details as extras. Otherwise the open screen receives only the three
				// lists, and the other arguments go unused.
				if(AlbumListActivity.albumListActivity==null)
				{
					Intent intent=new Intent(TopActivity.topActivity, AlbumListActivity.class);
					intent.putExtra("picture", pictureArrayList);
					intent.putExtra("thumbnail", thumbnailArrayList);
					intent.putExtra("ids", idArrayList);
					intent.putExtra("group_id", group_id);
					intent.putExtra("isUser", isUser);
					intent.putExtra("userid", userid);
					intent.putExtra("photoName", group_name);
					TopActivity.topActivity.startActivity(intent);
					
				}else
				{
					AlbumListActivity.albumListActivity.setData(pictureArrayList,thumbnailArrayList,idArrayList);
				}
			}else
			{//相册没有图片
				Intent intent=new Intent(TopActivity.topActivity, AlbumListActivity.class);
				intent.putExtra("picture", pictureArrayList);
				intent.putExtra("thumbnail", thumbnailArrayList);
				intent.putExtra("ids", idArrayList);
				intent.putExtra("group_id", group_id);
				intent.putExtra("isUser", isUser);
				intent.putExtra("userid", userid);
				intent.putExtra("photoName", group_name);
				TopActivity.topActivity.startActivity(intent);
			}
			
			
		} catch (Exception e1) 
		{
			// Any failure, such as a JSON error or a null TopActivity, is only printed.
			System.out.println("eeeeeeeeeeeeeeeeeeeeeee*************"+e1.getMessage());
			e1.printStackTrace();
		}
	}

}
