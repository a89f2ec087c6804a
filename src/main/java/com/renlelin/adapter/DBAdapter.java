/*
 * Stores and reads a chat client's local SQLite data through the shared DatabaseHelper: saved
 * logins with their push settings (user_tb), friends (friend_tb), chat rows (chat_tb), favourites
 * (collection_tb), and two notice tables (recently_message_tb and recently_pk_message_tb).
 * openDatabase must run first, because every other method reaches the database through mDbHelper.
 * Many queries scope rows to the logged-in account by reading its user id or login id from the
 * Control singleton at call time, so they need a finished login. Each method fetches its own
 * readable or writable handle. Cursors a method opens for itself are closed before it returns;
 * selectByuserid, selectBydate and selectByid return open cursors that query or queryByInfo drain
 * and close, and selectCollection passes its cursor to Control's lnet.
 */
package com.renlelin.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.UserBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作类
 * 
 */
public class DBAdapter  {

	/**
	 * Null until openDatabase assigns it; every data method dereferences it, so openDatabase is a
	 * precondition for all of them.
	 */
	public  DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context mContext = null;

	/**
	 * Only keeps the context; no database work happens until openDatabase is called.
	 */
	public DBAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 新建数据库
	 */
	public void openDatabase() {
		// Uses the same DatabaseHelper.getInstance call that every method below uses to look up
		// table names.
		mDbHelper = DatabaseHelper.getInstance(mContext);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// Closing the helper closes the databases it opened; methods called later ask mDbHelper
		// for a handle again.
		mDbHelper.close();
	}
	/**
	 * 插入一条数据
	 * 
	 * @param userid
	 * @param forid
	 * @param username
	 * @param content
	 * @param thetime
	 * @param face
	 * @return
	 */
	public long insert(Long userid, Long forid, String username, String content, String thetime, String face,Long recentid,Long loginid,String sayname,String sayface,int during) {
		SQLiteDatabase db = null;
			db = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("userid", userid);
			cv.put("sayid", forid);
			cv.put("username", username);
			cv.put("chatcontent", content);
			cv.put("chatdate", thetime);
			cv.put("chatface", face);
			cv.put("recentid",recentid);
			cv.put("loginid", loginid);
			cv.put("sayname", sayname);
			cv.put("sayface", sayface);
			cv.put("during", during);
			return db.insert(DatabaseHelper.getInstance(mContext).chat_tb, null, cv);
	}
	
	/** 清空表中数据
	 */
	public void deleteAllUser(){
		// A null where clause removes every row of user_tb, including the saved notification,
		// voice and vibration settings that addUser would otherwise carry over.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).user_tb, null, null);
	}

	/**
	 * 将cursor转换为List<data_SpeakInfo>
	 * 
	 * @param c
	 * @return
	 */
	public List<SpeakInfoBean> query(Cursor c) {
		// Reads from the cursor's current position to its end and maps each row to a
		// SpeakInfoBean; the cursor is closed here, so the caller must not use it again.
		List<SpeakInfoBean> data_SpeakInfos = new ArrayList<SpeakInfoBean>();
		while (c.moveToNext()) {
			SpeakInfoBean data_SpeakInfo = new SpeakInfoBean();
			data_SpeakInfo.setFromuserid(c.getInt(c.getColumnIndex("userid")));// 用户id
			data_SpeakInfo.setTargetid(c.getInt(c.getColumnIndex("sayid")));// 讲话对象的id
			data_SpeakInfo.setUsername(c.getString(c.getColumnIndex("username")));// 名字
			data_SpeakInfo.setContent(c.getString(c.getColumnIndex("chatcontent")));// 内容
			data_SpeakInfo.setThetime(c.getString(c.getColumnIndex("chatdate")));// 时间
			data_SpeakInfo.setUserface(c.getString(c.getColumnIndex("chatface")));
			data_SpeakInfo.setRecentid(c.getInt(c.getColumnIndex("recentid")));
			data_SpeakInfo.setLoginid(c.getInt(c.getColumnIndex("loginid")));
			data_SpeakInfo.setSayname(c.getString(c.getColumnIndex("sayname")));
			data_SpeakInfo.setSayface(c.getString(c.getColumnIndex("sayface")));
			data_SpeakInfo.setDuring(c.getInt(c.getColumnIndex("during")));
			data_SpeakInfos.add(data_SpeakInfo);
		}
		c.close();
		return data_SpeakInfos;
	}
	/**
	 * 将cursor转换为List<ClsNet.TNConnEventData_SpeakInfo>
	 * 
	 * @param c
	 * @return
	 */
	public List<ClsNet.TNConnEventData_SpeakInfo> queryByInfo(Cursor c) {
		// Copies only userid and username into each event object and closes the cursor, like
		// query.
		List<ClsNet.TNConnEventData_SpeakInfo> data_SpeakInfos = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		while (c.moveToNext()) {
			ClsNet.TNConnEventData_SpeakInfo data_SpeakInfo = new ClsNet.TNConnEventData_SpeakInfo();
			data_SpeakInfo.fromuserid = c.getInt(c.getColumnIndex("userid"));// 用户id
			data_SpeakInfo.username = c.getString(c.getColumnIndex("username"));// 名字
			data_SpeakInfos.add(data_SpeakInfo);
		}
		c.close();
		return data_SpeakInfos;
	}

	/**
	 * Matches both directions of a conversation ordered by chatdate text. Because SQL AND binds
	 * tighter than OR, the filter reads (userid=map and sayid=map2) or (userid=map2 and sayid=map
	 * and loginid=loginid). With map "5" and map2 "9", rows from 5 to 9 match for any login, and
	 * rows from 9 to 5 only for this login.
	 */
	public Cursor selectByuserid(String map,String map2,String loginid){

		SQLiteDatabase db =
				mDbHelper.getReadableDatabase();
		return db.query(DatabaseHelper.getInstance(mContext).chat_tb, new String[]{"userid","sayid","username","chatcontent","chatdate","chatface","recentid","loginid","sayname","sayface","during"}, "userid=? and sayid=? or userid=? and sayid=? and loginid=? "
				,
				new String[]{map,map2,map2,map,loginid},
				null, null, "chatdate asc");
	}

	/**
	 * The subquery takes the greatest chatdate of each recentid across the whole table. The outer
	 * query keeps this login's rows whose chatdate equals any of those maxima, newest first.
	 * chatdate is compared as text.
	 */
	public Cursor selectBydate(String loginid){
		SQLiteDatabase db =
				mDbHelper.getReadableDatabase();
		String sql="select * from "+DatabaseHelper.getInstance(mContext).chat_tb +" where loginid=? and chatdate in (select max(chatdate) from "+DatabaseHelper.getInstance(mContext).chat_tb+" group by recentid )   order by chatdate desc";
		return db.rawQuery(sql, new String[]{loginid});
	}
	/**
	 * The % wildcards on both sides match sayname containing map anywhere; group by recentid
	 * returns one row per recentid.
	 */
	public Cursor selectByid(String loginid,String map){
		SQLiteDatabase db =
				mDbHelper.getReadableDatabase();
		String sql="select * from "+DatabaseHelper.getInstance(mContext).chat_tb +" where loginid=? and sayname like ? group by recentid ";
		return db.rawQuery(sql, new String[]{loginid, "%"+map+"%"});
	}
	/** 保存用户信息。如果该用户信息已存在，保留其推送设置并删除旧记录后重新保存
	 * @param userid
	 * @param password
	 * @param flag
	 * @return
	 */
	public long addUser(String userid, String password, int flag) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", Long.parseLong(userid));
		cv.put("password", password);
		cv.put("flag", flag);
		int[] usermsg=selectUserMsg();
		if(usermsg[3]==0){
			 cv.put("notifymsg",1);
			 cv.put("voiceflag", 1);
			 cv.put("vibrator", 1);
		}else{
			 cv.put("notifymsg", usermsg[0]);
			 cv.put("voiceflag", usermsg[1]);
			 cv.put("vibrator", usermsg[2]);
			 db.delete(DatabaseHelper.getInstance(mContext).user_tb, "uid=?", new String[]{usermsg[3]+""});
		}
		return db.insert(DatabaseHelper.getInstance(mContext).user_tb, null,cv);
		
	}
	
	/**
	 * 查找所有储存的用户，并按照刚刚的登陆时间降序排列，并取前五条数据
	 * @return
	 */
	public ArrayList<UserBean> orderByUser(){
		// Newest five rows by uid descending; the table name is written literally here, not read
		// from DatabaseHelper.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from user_tb order by uid desc  limit  5 ",null);
		ArrayList<UserBean> list=new ArrayList<UserBean>();
		while(cursor.moveToNext()){
			UserBean userBean=new UserBean();
			userBean.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			userBean.setPass(cursor.getString(cursor.getColumnIndex("password")));
			userBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			list.add(userBean);
		}
		cursor.close();
		return list;
	}
	/**
	 * 删除用户
	 * @param uid
	 * @return
	 */
	public int deleteUser(String  uid){
		// Returns how many rows were deleted; 0 when no row has that uid.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		int flag=db.delete(DatabaseHelper.getInstance(mContext).user_tb, "uid=?", new String[]{uid});
		return flag;
	}
	
	/** 查询用户信息
	 * @return notifymsg voiceflag vibrator uid
	 */
	public int[] selectUserMsg(){
		// Array order is notifymsg, voiceflag, vibrator, uid. All four stay 0 when no row matches
		// the current login id, and addUser relies on uid 0 to mean that. If several rows match,
		// the last one read wins.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor=db.query(DatabaseHelper.getInstance(mContext).user_tb, new String[]{"uid","notifymsg","voiceflag","vibrator"}, "userid=?", new String[]{Control.getSingleton().lnet.data_LoginRenlelin.loginid+""}, null, null, null);
		int[] stus=new int[4];
		while(cursor.moveToNext()){
			stus[0]=cursor.getInt(cursor.getColumnIndex("notifymsg"));
			stus[1]=cursor.getInt(cursor.getColumnIndex("voiceflag"));
			stus[2]=cursor.getInt(cursor.getColumnIndex("vibrator"));
			stus[3]=cursor.getInt(cursor.getColumnIndex("uid"));
		}
		cursor.close();
		return stus;
	}
	/**
	 * 查询最近一条记录
	 * @return
	 */
	public String[] selectByFlag(){
		// Returns the userid, password and flag of the row with the largest uid. On an empty table
		// the result is "", "" and "2", the same flag value that updateFlag writes.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from user_tb order by uid desc  limit  1 ",null);
		String[] strs=new String[3];
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				strs[0]=cursor.getString(cursor.getColumnIndex("userid"));
				strs[1]=cursor.getString(cursor.getColumnIndex("password"));
				strs[2]=cursor.getInt(cursor.getColumnIndex("flag"))+"";
			}
		}else{
			strs[0]="";
			strs[1]="";
			strs[2]="2";
		}
		cursor.close();
		return strs;
	}
	/**
	 * 修改用户是否自动登陆的状态
	 */
	public void updateFlag(){
		 // Sets flag to 2 only on rows whose userid equals the current login id; with no such row,
		 // nothing changes.
		 SQLiteDatabase db=mDbHelper.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("flag", 2);
		 db.update(DatabaseHelper.getInstance(mContext).user_tb, cv, "userid=?", new String[]{Control.getSingleton().lnet.data_LoginRenlelin.loginid+""});
	}
	/**修改推送选项
	 * @param notify
	 * @param vioce
	 * @param vioat
	 */
	public void updateUserInfo(int notify,int vioce,int vioat){
		 // Overwrites the three push settings for the current login id's row; addUser later copies
		 // these values forward when the same account is saved again.
		 SQLiteDatabase db=mDbHelper.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("notifymsg", notify);
		 cv.put("voiceflag", vioce);
		 cv.put("vibrator", vioat);
		 db.update(DatabaseHelper.getInstance(mContext).user_tb, cv, "userid=?", new String[]{Control.getSingleton().lnet.data_LoginRenlelin.loginid+""});
	}
	
	
	/** 保存好友信息
	 * @param userid
	 * @param fid
	 * @param usertype
	 * @param username
	 * @param face
	 * @param defaultface
	 * @param onlinestatus
	 * @param sex
	 * @param birthday
	 * @param city
	 * @param remarkname
	 * @param mood
	 * @param friendgroup
	 * @param friendship
	 * @param os
	 * @param app_stauts
	 */
	public void insertAllFriend(long userid,long fid,int usertype,String username,String face,int defaultface,int onlinestatus,
			int sex,int birthday,String city,String remarkname,String mood,int friendgroup,int friendship,int os,int app_stauts){
				// Plain insert with no duplicate check: calling this twice for the same userid and
				// fid leaves two rows, and selectAllFriend returns both.
				SQLiteDatabase db=mDbHelper.getWritableDatabase();
				ContentValues  cValues=new ContentValues();
				cValues.put("userid", userid);
				cValues.put("fid", fid);
				cValues.put("usertype", usertype);
				cValues.put("username", username);
				cValues.put("face", face);
				cValues.put("defaultface", defaultface);
				cValues.put("onlinestatus", onlinestatus);
				cValues.put("sex", sex);
				cValues.put("birthday", birthday);
				cValues.put("city", city);
				cValues.put("remarkname", remarkname);
				cValues.put("mood", mood);
				cValues.put("friendgroup", friendgroup);
				cValues.put("friendship", friendship);
				cValues.put("os", os);
				cValues.put("app_stauts", app_stauts);
				db.insert(DatabaseHelper.getInstance(mContext).friend_tb, null, cValues);
	}
	
	/**
	 * 查找
	 * @param fid
	 * @return TNConnEventData_MyFriendInfo
	 */
	public ClsNet.TNConnEventData_MyFriendInfo selectByfid(String fid){
		// Looks up fid across every owner userid and selects only that column. The returned
		// object's userid is 0 when nothing matches, otherwise the fid of the last matching row.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.query(DatabaseHelper.getInstance(mContext).friend_tb, new String[]{"fid"}, "fid=? ", new String[]{fid}, null, null, null);
		ClsNet.TNConnEventData_MyFriendInfo myFriendInfo=new ClsNet.TNConnEventData_MyFriendInfo();
		if(cursor.getCount()==0){
			myFriendInfo.userid=0;
		}else{
			
		while(cursor.moveToNext()){
			myFriendInfo.userid=cursor.getLong(cursor.getColumnIndex("fid"));
		}
		}
		cursor.close();
		return myFriendInfo;
	}
	/**查找全部好友
	 * @param userid
	 * @return TNConnEventData_MyFriendInfo
	 */
	public List <ClsNet.TNConnEventData_MyFriendInfo>selectAllFriend(String userid){
		// Friends of one owner, ordered by onlinestatus ascending; each row's fid is placed in the
		// object's userid field.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.query(DatabaseHelper.getInstance(mContext).friend_tb, new String[]{"fid","usertype","username","face","defaultface","onlinestatus"
		,"sex","birthday","city","remarkname","mood","friendgroup","friendship","os","app_stauts"}, "userid=?", new String[]{userid}, null, null, "onlinestatus asc");
		List<ClsNet.TNConnEventData_MyFriendInfo> myFriendInfos=new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
		
		while(cursor.moveToNext()){
			ClsNet.TNConnEventData_MyFriendInfo friendInfo=new ClsNet.TNConnEventData_MyFriendInfo();
			friendInfo.userid=cursor.getLong(cursor.getColumnIndex("fid"));
			friendInfo.usertype=cursor.getInt(cursor.getColumnIndex("usertype"));
			friendInfo.username=cursor.getString(cursor.getColumnIndex("username"));
			friendInfo.defaultface=cursor.getInt(cursor.getColumnIndex("defaultface"));
			friendInfo.face=cursor.getString(cursor.getColumnIndex("face"));
			friendInfo.onlinestatus=cursor.getInt(cursor.getColumnIndex("onlinestatus"));
			friendInfo.sex=cursor.getInt(cursor.getColumnIndex("sex"));
			friendInfo.birthday=cursor.getInt(cursor.getColumnIndex("birthday"));
			friendInfo.city=cursor.getString(cursor.getColumnIndex("city"));
			friendInfo.remarkname=cursor.getString(cursor.getColumnIndex("remarkname"));
			friendInfo.mood=cursor.getString(cursor.getColumnIndex("mood"));
			friendInfo.friendgroup=cursor.getInt(cursor.getColumnIndex("friendgroup"));
			friendInfo.friendship=cursor.getInt(cursor.getColumnIndex("friendship"));
			friendInfo.os=cursor.getInt(cursor.getColumnIndex("os"));
			myFriendInfos.add(friendInfo);
		}
		cursor.close();
		return myFriendInfos;
	}
	
	/**
	 * @param fid
	 */
	public void deleteFriend(String fid){
		// Deletes rows with this fid for every owner userid.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).friend_tb, "fid=?", new String[]{fid});
	}
	
	
	/**
	 * The caller chooses which columns change through contentValues; every row with the fid is
	 * updated.
	 */
	public void updateFriend(String fid,ContentValues contentValues){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		db.update(DatabaseHelper.getInstance(mContext).friend_tb, contentValues, "fid=?", new String[]{fid});
	}
	/** 保存单人聊天
	 * @return
	 */
	public  long  addChatSingle(int  objecttype,String objectface,long  userid,long itemid,long sendid,long objectid,String objectname,String layout,String chatname,String chatcontent,String chatdate,String chatface,int during){
		SQLiteDatabase db = null;
		db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("itemid", itemid);
		cv.put("sendid", sendid);
		cv.put("objecttype", objecttype);
		cv.put("objectid", objectid);
		cv.put("objectname", objectname);
		cv.put("objectface", objectface);
		cv.put("layout", layout);
		cv.put("chatname", chatname);
		cv.put("chatcontent", chatcontent);
		cv.put("chatdate", chatdate);
		cv.put("chatface", chatface);
		cv.put("during", during);
		if(itemid<0){
			cv.put("success", 2);
		}else{
			cv.put("success", 0);
		}
		return db.insert(DatabaseHelper.getInstance(mContext).chat_tb, null, cv);
	}
	/** 批量插入离线历史聊天记录
	 * @param list
	 * @return
	 */
   public boolean insertForOffline(List<ChatSingleBean> list){
	   // Inserts the whole list inside one transaction, using a statement compiled once and
	   // rebound for each bean. An empty list returns false without touching the database. Any
	   // failed row, or any exception such as bindString rejecting a null string, leaves the
	   // transaction unmarked, so endTransaction rolls back every row of the batch and false is
	   // returned.
	   boolean flag=false;
	   if(list.size()>0){
		   SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String sql = "insert into "+DatabaseHelper.getInstance(mContext).chat_tb+"("
						+"userid"+","
						+"itemid"+","
						+"sendid"+","
						+"objecttype"+","
						+"objectid"+","
						+"objectname"+","
						+"objectface"+","
						+"layout"+","
						+"chatname"+","
						+"chatcontent"+","
						+"chatdate"+","
						+"chatface"+","
						+"during"+","
						+"success"+") "
						
						+"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

				// Compiling happens before beginTransaction, so a bad statement fails before any
				// transaction is open.
				SQLiteStatement stat = db.compileStatement(sql);
				db.beginTransaction();
				for (ChatSingleBean chatSingle : list) {
					stat.bindLong(1, chatSingle.getUserid());
					stat.bindLong(2, chatSingle.getItemid());
					stat.bindLong(3, chatSingle.getSendid());
					stat.bindLong(4, chatSingle.getObjecttype());
					stat.bindLong(5, chatSingle.getObjectid());
					stat.bindString(6, chatSingle.getObjectname());
					stat.bindString(7, chatSingle.getObjectface());
					stat.bindString(8, chatSingle.getLayout());
					stat.bindString(9, chatSingle.getChatname());
					stat.bindString(10, chatSingle.getChatcontent());
					stat.bindString(11, chatSingle.getChatdate());
					stat.bindString(12, chatSingle.getChatface());
					stat.bindLong(13, chatSingle.getDuring());
					stat.bindLong(14, chatSingle.getSuccess());
					long rowId = stat.executeInsert();
					// Returning here still runs the finally block, where endTransaction without
					// setTransactionSuccessful rolls back the rows already inserted in this loop.
					if (rowId < 0) {
						return flag;
					}
				}
				// Marking success only after the loop makes the batch all-or-nothing.
				db.setTransactionSuccessful();
				flag=true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The finally block also closes the database handle, so later calls obtain a fresh
				// one from mDbHelper. The inner catch keeps errors from endTransaction or close
				// from escaping, for example when compileStatement failed before a transaction
				// began.
				if (db != null) {
					try {
						db.endTransaction();
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	   }
		return flag;
	}
	/**
	 * map is the old itemid as text; every row carrying it gets the new itemid and success 0.
	 */
	public void updateChat(long itemid,String map){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("itemid", itemid);
		cv.put("success", 0);
		db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "itemid=?", new String[]{map});
	}
	
	/**修改聊天信息的状态
	 * @param itemid
	 * @param type 新的状态值
	 */
	public void updateChatFail(String itemid,int type){
		// Sets success to type on all rows with that itemid, for any user.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("success", type);
		db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "itemid=?", new String[]{itemid});
	}
	
	/** 将状态为2的聊天数据状态变为1
	 * 
	 */
	public void updateChatLoad(){
		// Runs over every chat_tb row, whatever its userid, turning success 2 into 1.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		String load_data="update "+DatabaseHelper.getInstance(mContext).chat_tb+" set success=1 where success=2";
		db.execSQL(load_data);
	}
	
	/**修改聊天好友的头像
	 * @param sendid
	 * @param face
	 */
	public void updateFriendFace(long  sendid,String face){
		// The query returns one row per objectid among the current user's objecttype 1 chats, so
		// the update runs at most once. That update rewrites objectface on every chat_tb row with
		// this objectid, for any userid or objecttype.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from chat_tb where userid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" and objecttype = 1 "+"group by objectid order by chatdate desc", null);
		long id;
		while(cursor.moveToNext()){
			id=cursor.getLong(cursor.getColumnIndex("objectid"));
			if(sendid==id){
				ContentValues cv=new ContentValues();
				cv.put("objectface", face);
				db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "objectid=?", new String[]{sendid+""});
			}
		}
		cursor.close();
	}
	
	/**修改聊天好友的名字
	 * @param sendid
	 * @param name
	 */
	public void updateFriendName(long  sendid,String name){
		// Same flow as updateFriendFace, but it rewrites objectname.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from chat_tb where userid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" and objecttype = 1 "+"group by objectid order by chatdate desc", null);
		long id;
		while(cursor.moveToNext()){
			id=cursor.getLong(cursor.getColumnIndex("objectid"));
			if(sendid==id){
				ContentValues cv=new ContentValues();
				cv.put("objectname", name);
				db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "objectid=?", new String[]{sendid+""});
			}
		}
		cursor.close();
	}
	
	/**
	 * @param itemid
	 * @param objectid
	 */
	public void deleteChatSingle(long itemid, long objectid) {
		// Ids are concatenated into the SQL; rows matching both itemid and objectid are removed
		// for every userid.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String delete_data = "DELETE FROM " + DatabaseHelper.getInstance(mContext).chat_tb + " WHERE itemid=" + itemid+ " and objectid=" +objectid;
		db.execSQL(delete_data);
	}
	/**
	 * @param itemid
	 * @param objectid
	 * @return
	 */
	public int updateChatSingle(int objecttype,String objectface,long itemid,long objectid,String layout,String chatname,String chatcontent,String chatdate,String chatface,int during){
		// Finds rows by their current itemid and objectid, then sets itemid to 0 and success to 0
		// along with the new content. For example, itemid -3 and objectid 9 leaves that row with
		// itemid 0. Returns the number of rows changed.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("itemid", 0);
		cv.put("objecttype", objecttype);
		cv.put("objectid", objectid);
		cv.put("objectface", objectface);
		cv.put("layout", layout);
		cv.put("chatname", chatname);
		cv.put("chatcontent", chatcontent);
		cv.put("chatdate", chatdate);
		cv.put("chatface", chatface);
		cv.put("during", during);
		cv.put("success", 0);
		int flag=db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "itemid=? and objectid = ? ", new String[]{itemid+"", objectid+""});
		return flag;
	}
	
	/**
	 * @param userid
	 * @param objectid
	 * @return int
	 */
	public int selectChatSingleCount( long userid,long objectid){
		// Counts by loading every matching row into a cursor and reading getCount.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  "+DatabaseHelper.getInstance(mContext).chat_tb+" where objectid=" + objectid+" and userid="+userid,null);
		int flag=cursor.getCount();
		cursor.close();
		return flag;
	}
	
	/** 查询聊天记录
	 * @param objectid
	 * @param start
	 * @param end
	 * @return
	 */
	public ArrayList<ChatSingleBean> selectChatSingle(long userid,long objectid,int start,int end ){
		// SQLite's "limit a,b" means skip a rows and return at most b, so end is a row count, not
		// an end index: start 20 and end 10 give rows 21 to 30. Without ORDER BY, the row order is
		// whatever SQLite produces.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  "+DatabaseHelper.getInstance(mContext).chat_tb+" where objectid=" + objectid+" and userid="+userid+" limit "+start+","+end,null);
		ArrayList<ChatSingleBean>  list=new ArrayList<ChatSingleBean>();
		while(cursor.moveToNext()){
			ChatSingleBean singleBean=new ChatSingleBean();
			singleBean.setC_id(cursor.getInt(cursor.getColumnIndex("c_id")));
			singleBean.setItemid(cursor.getLong(cursor.getColumnIndex("itemid")));
			singleBean.setSendid(cursor.getLong(cursor.getColumnIndex("sendid")));
			singleBean.setObjectid(cursor.getLong(cursor.getColumnIndex("objectid")));
			singleBean.setObjectname(cursor.getString(cursor.getColumnIndex("objectname")));
			singleBean.setLayout(cursor.getString(cursor.getColumnIndex("layout")));
			singleBean.setChatname(cursor.getString(cursor.getColumnIndex("chatname")));
			singleBean.setChatcontent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			singleBean.setChatdate(cursor.getString(cursor.getColumnIndex("chatdate")));
			singleBean.setChatface(cursor.getString(cursor.getColumnIndex("chatface")));
			singleBean.setDuring(cursor.getInt(cursor.getColumnIndex("during")));
			singleBean.setSuccess(cursor.getInt(cursor.getColumnIndex("success")));
			list.add(singleBean);
		}
		cursor.close();
		return list;
	}
	
	/** 添加数据进入搜藏表中
	 * @param subject
	 * @return
	 */
	public long addCollection(long courseid, String title,String subject,int price,String teachername,String classname,String gradename,int duration,String video_file_resid,String effect_time,String introduction){
		// The owner is the logged-in user id from Control. Nothing here prevents duplicates;
		// selectExistence can be used first to check.
		SQLiteDatabase db = null;
		db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", Control.getSingleton().lnet.data_LoginRenlelin.userid);
		cv.put("courseid", courseid);
		cv.put("title", title);
		cv.put("subject", subject);
		cv.put("price", price);
		cv.put("teachername", teachername);
		cv.put("classname", classname);
		cv.put("gradename", gradename);
		cv.put("duration", duration);
		cv.put("video_file_resid", video_file_resid);
		cv.put("effect_time", effect_time);
		cv.put("introduction", introduction);
		return db.insert(DatabaseHelper.getInstance(mContext).collection_tb, null, cv);
	}
	/** 删除收藏表中的数据
	 * @param courseid
	 * @return
	 */
	public int deleteCollection(long courseid){
		// Deletes only the current user's favourite for courseid and returns the number of rows
		// removed.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		int flag=db.delete(DatabaseHelper.getInstance(mContext).collection_tb, "courseid = ? and userid = ? ", new String[]{courseid+"",Control.getSingleton().lnet.data_LoginRenlelin.userid+""});
		return flag;
	}
	/**
	 * 查询收藏表中的数据
	 * @param userid
	 */
	public void selectCollection(long userid){
		// Rows are newest first by c_id. The cursor is not closed here; it is handed to Control's
		// lnet through addCursor, which takes charge of it.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  "+DatabaseHelper.getInstance(mContext).collection_tb+" where userid=" + userid+" order by  c_id desc ",null);
		Control.getSingleton().lnet.addCursor(cursor);
	}
	
	/** 查询数据是否存在表中
	 * @param tb_name  表名
	 * @param field_name  查询字段名
	 * @param cid   查询id
	 * @return
	 */
	public int selectExistence(String tb_name,String field_name,long cid){
		// The table and column names are concatenated into the SQL, so they must be real
		// identifiers. Returns the number of matching rows for the current user, 0 if absent.
		// Example: collection_tb, "courseid", 42 counts that user's favourites of course 42.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  "+tb_name+" where " + field_name+"="+cid+" and userid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid,null);
		int flag=cursor.getCount();
		cursor.close();
		return flag;
	}
	
	/** 查询最近聊天
	 * 
	 */
	public void selectRecently(){
		// The list is cleared first so repeated calls do not pile up entries.
		OverallSituation.recentlyActivity.recentlyList.clear();
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		// group by objectid gives one entry per contact, and the groups are ordered by chatdate
		// text, newest first.
		Cursor cursor=db.rawQuery("select * from chat_tb where userid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" group by objectid order by chatdate desc", null);
		while(cursor.moveToNext()){
			SpeakInfoBean schoolBean=new SpeakInfoBean();
			schoolBean.setRecentid(cursor.getLong(cursor.getColumnIndex("objectid")));
			schoolBean.setItemId(cursor.getLong(cursor.getColumnIndex("itemid")));
			schoolBean.setContent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			schoolBean.setSayface(cursor.getString(cursor.getColumnIndex("objectface")));
			schoolBean.setSayname(cursor.getString(cursor.getColumnIndex("objectname")));
			schoolBean.setThetime(cursor.getString(cursor.getColumnIndex("chatdate")));
			schoolBean.setUsername(cursor.getString(cursor.getColumnIndex("chatname")));
			schoolBean.setObjecttype(cursor.getInt(cursor.getColumnIndex("objecttype")));
			OverallSituation.recentlyActivity.recentlyList.add(schoolBean);
		}
		cursor.close();
		// The adapter is told about the new contents only after the cursor is fully read and
		// closed.
		OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
	}
	
	/** 删除最近聊天人的聊天记录
	 * @param userid
	 * @return
	 */
	public int deleteMessage(long userid){
		// Despite its name, the userid argument is matched against objectid; only the logged-in
		// user's rows are removed.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		int flag=db.delete(DatabaseHelper.getInstance(mContext).chat_tb, "objectid = ? and userid = ?", new String[]{userid+"",Control.getSingleton().lnet.data_LoginRenlelin.userid+""});
		return flag;
	}
	/** 检测数据库中是否已有该消息
	 * @param itemid
	 * @param type
	 * @return
	 */
	public boolean selectChatMsg(long itemid,int type){
		// True when at least one row has this itemid and objecttype for the current user.
		SQLiteDatabase db=mDbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from  "+DatabaseHelper.getInstance(mContext).chat_tb+" where itemid=" + itemid+" and objecttype="+type+" and userid="+Control.getSingleton().lnet.data_LoginRenlelin.userid,null);
		boolean flag=cursor.getCount()>0?true:false;
		cursor.close();
		return flag;
	}
	
	/** 根据字段修改频道好友信息 chat_tb
	 * @param sendid
	 * @param field
	 * @param face
	 */
	public void updateChannelFriendField(long  sendid,String field,String face){
		// field names the column to write and face its new value. Each selected row triggers the
		// same update, which covers every chat_tb row with this sendid for any user or objecttype.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from chat_tb where userid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" and objecttype = 0 and sendid = "+sendid, null);
		long id;
		while(cursor.moveToNext()){
			id=cursor.getLong(cursor.getColumnIndex("sendid"));
			if(sendid==id){
				ContentValues cv=new ContentValues();
				cv.put(field, face);
				db.update(DatabaseHelper.getInstance(mContext).chat_tb, cv, "sendid = ?", new String[]{sendid+""});
			}
		}
		cursor.close();
	}
	
	/** 接收新消息保存到数据库中
	 * @param dataSpeakInfo
	 * @return
	 */
	public long insertMessageInfo(ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo){
		// onlyOne first removes any recently_message_tb row with the same itemid, so a message
		// received again replaces the old row instead of adding another.
		onlyOne(dataSpeakInfo.itemid);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", dataSpeakInfo.itemid);
		cv.put("msgtype", dataSpeakInfo.msgtype);
		cv.put("sendid", dataSpeakInfo.fromuserid);
		cv.put("sendname", dataSpeakInfo.username);
		cv.put("receiverid", dataSpeakInfo.sendto);
		cv.put("defaultface", dataSpeakInfo.defaultface);
		cv.put("senderface", dataSpeakInfo.userface);
		// msgtype 200 stores a fixed text instead of the received content.
		cv.put("content",  dataSpeakInfo.msgtype==200?"请求成为好友":dataSpeakInfo.content);
		cv.put("sendtime", dataSpeakInfo.sendtime);
		// Title chosen by msgtype: 200, 105 and 107 each get their own literal, and every other
		// type gets the last one. Example: msgtype 107 stores the third literal and keeps the
		// received content.
		cv.put("title", dataSpeakInfo.msgtype==200?"好友请求":dataSpeakInfo.msgtype==105?"在线教研":dataSpeakInfo.msgtype==107?"评课通知":"优课上传");
		return db.insert(DatabaseHelper.getInstance(mContext).recently_message_tb, null, cv);
	}
	
	
	/**pk消息保存到数据库
	 * @param dataSpeakInfo
	 * @return
	 */
	public long insertpkMessageInfo(ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo){
		// onlyOne deletes matching itemids from recently_message_tb, not from
		// recently_pk_message_tb where this row goes.
		onlyOne(dataSpeakInfo.itemid);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", dataSpeakInfo.itemid);
		cv.put("msgtype", dataSpeakInfo.msgtype);
		cv.put("sendid", dataSpeakInfo.fromuserid);
		cv.put("sendname", dataSpeakInfo.username);
		cv.put("receiverid", dataSpeakInfo.sendto);
		cv.put("defaultface", dataSpeakInfo.defaultface);
		cv.put("senderface", dataSpeakInfo.userface);
		cv.put("sendtime", dataSpeakInfo.sendtime);
		// The five JSON fields are read in order. On a JSONException the values already put stay
		// and the rest are left out; for example, if "status" is missing, only content is stored
		// from the JSON. Content that is not JSON at all stores none of the five fields.
		try {
			JSONObject jsonObject=new JSONObject(dataSpeakInfo.content);
			cv.put("content",  jsonObject.getString("content"));
			cv.put("status", jsonObject.getInt("status"));
			cv.put("msgid", jsonObject.getInt("msgid"));
			cv.put("title", jsonObject.getString("title"));
			cv.put("type",  jsonObject.getInt("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every new row starts with read 0; readPKMessageRecently sets it to 1.
		cv.put("read", 0);
		return db.insert(DatabaseHelper.getInstance(mContext).recently_pk_message_tb, null, cv);
	}
	
	/**保证只有一条消息
	 * @param itemid
	 * @return
	 */
	public long onlyOne(long itemid){
		// Returns the number of rows deleted.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.delete(DatabaseHelper.getInstance(mContext).recently_message_tb, "itemid=?", new String[]{itemid+""});
	}
	/** 入群申请信息数据库
	 * @param friendInfo
	 * @param content
	 * @return
	 */
	public long insertApplyInfo(ClsNet.TNConnEventData_UserBaseInfo friendInfo,String content){
		String state="入群申请";
		// The last two comma-separated pieces are a grade number and a class: "x,y,3,2" passes 3
		// to gradeChange and appends "2". Fewer than two pieces throws
		// ArrayIndexOutOfBoundsException, and a non-numeric grade throws NumberFormatException.
		String[] split=content.split(",");
		String receiveContent=friendInfo.username+"请求加入"+CommonUtil.getInstance().gradeChange(Integer.parseInt(split[split.length-2]))+split[split.length-1]+"班群";
		// The on-screen notice is posted before the database write, stamped with the current time
		// in seconds.
		OverallSituation.recentlyActivity.addNotie(receiveContent, 0, (System.currentTimeMillis()/1000)+"");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Removing an earlier row with the same sender and text keeps a repeated request down to
		// one row.
		db.delete(DatabaseHelper.getInstance(mContext).recently_message_tb, "sendid = ? and content =? ", new String[]{friendInfo.userid+"",receiveContent});
		ContentValues cv = new ContentValues();
		cv.put("sendid", friendInfo.userid);
		cv.put("sendname", friendInfo.username);
		cv.put("senderface", friendInfo.face);
		cv.put("defaultface", friendInfo.defaultface);
		cv.put("content", receiveContent);
		cv.put("title", state);
		cv.put("receiverid", Control.getSingleton().lnet.data_LoginRenlelin.userid);
		cv.put("sendtime", System.currentTimeMillis()/1000);
		return db.insert(DatabaseHelper.getInstance(mContext).recently_message_tb, null, cv);
	}
	
	/**
	 * page is zero-based with 15 rows per page: page 2 gives offset 30, rows 31 to 45, newest
	 * sendtime first. Rows are appended to datas, and the same list is returned.
	 */
	public List<MessageInfo> selectMessage(int page,List<MessageInfo> datas){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		// 每页15条
		Cursor cursor= db.rawQuery("select * from recently_message_tb where receiverid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" order	 by sendtime desc limit "+page*15+","+15, null);
		while(cursor.moveToNext()){
			MessageInfo messageInfo=new MessageInfo();
			messageInfo.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
			messageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			messageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			messageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			messageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			messageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			messageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			// sendtime is stored in seconds and formatted by getStringTimestamp.
			messageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
			datas.add(messageInfo);
		}
		cursor.close();
		return datas;
		
	}
	
	/**
	 * Same paging as selectMessage over the PK table, with read, type, msgid and status also
	 * copied.
	 */
	public List<MessageInfo> selectPKMessage(int page,List<MessageInfo> datas){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		// 每页15条
		Cursor cursor= db.rawQuery("select * from recently_pk_message_tb where receiverid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" order	 by sendtime desc limit "+page*15+","+15, null);
		while(cursor.moveToNext()){
			MessageInfo messageInfo=new MessageInfo();
			messageInfo.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
			messageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			messageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			messageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			messageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			messageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			messageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			messageInfo.setRead(cursor.getInt(cursor.getColumnIndex("read")));
			messageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			messageInfo.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
			messageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			messageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
			datas.add(messageInfo);
		}
		cursor.close();
		return datas;
		
	}
	
	/**
	 * Returns the row with the highest m_id for the current user, or null when there is none.
	 */
	public MessageInfo selectLastMessage(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor= db.rawQuery(" select * from recently_message_tb where receiverid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" order by m_id desc  limit 1", null);
		MessageInfo messageInfo=null;
		while(cursor.moveToNext()){
			messageInfo=new MessageInfo();
			messageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			messageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			messageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			messageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			messageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
		}
		cursor.close();
		return messageInfo;
		
	}
	
	/**
	 * Same as selectLastMessage, but reads recently_pk_message_tb.
	 */
	public MessageInfo selectPKMessage(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor= db.rawQuery(" select * from recently_pk_message_tb where receiverid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" order by m_id desc  limit 1", null);
		MessageInfo messageInfo=null;
		while(cursor.moveToNext()){
			messageInfo=new MessageInfo();
			messageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			messageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			messageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			messageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			messageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
		}
		cursor.close();
		return messageInfo;
		
	}
	
	/**
	 * Counts by reading every row for the current user into a cursor, then logs the total.
	 */
	public int selectMessageCount(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  recently_message_tb where receiverid="+Control.getSingleton().lnet.data_LoginRenlelin.userid,null);
		int flag=cursor.getCount();
		cursor.close();
		Log.e("yang", "一共"+flag+"条数据");
		return flag;
	}
	
	/**
	 * Same counting over the PK table.
	 */
	public int selectPKMessageCount(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from  recently_pk_message_tb where receiverid="+Control.getSingleton().lnet.data_LoginRenlelin.userid,null);
		int flag=cursor.getCount();
		cursor.close();
		Log.e("yang", "一共"+flag+"条数据");
		return flag;
	}
	
	/** 消息中修改名字头像
	 * @param sendid
	 * @param field
	 * @param face
	 */
	public void updateMessageFaceOrName(long sendid,String field,String face){
		// For each row of the current user from this sender, the same update runs again. It writes
		// field on every recently_message_tb row with that sendid, whatever its receiver.
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from recently_message_tb where receiverid = "+Control.getSingleton().lnet.data_LoginRenlelin.userid+" and sendid = "+sendid, null);
		int id;
		while(cursor.moveToNext()){
			id=cursor.getInt(cursor.getColumnIndex("sendid"));
			if(sendid==id){
				ContentValues cv=new ContentValues();
				cv.put(field, face);
				db.update(DatabaseHelper.getInstance(mContext).recently_message_tb, cv, "sendid = ?", new String[]{sendid+""});
			}
		}
		cursor.close();
	}
	
	/**删除消息表中的数据
	 * @param m_id
	 */
	public void deleteMessageRecently(String m_id){
		// Deletes a single notice by its m_id text.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).recently_message_tb, "m_id=?", new String[]{m_id});
	}
	
	/**
	 * Same as deleteMessageRecently, for the PK table.
	 */
	public void deletePKMessageRecently(String m_id){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).recently_pk_message_tb, "m_id=?", new String[]{m_id});
	}
	
	/**
	 * Marks one PK notice as read by setting read to 1.
	 */
	public void readPKMessageRecently(String m_id){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("read", 1L);
		db.update(DatabaseHelper.getInstance(mContext).recently_pk_message_tb, cv, "m_id=?", new String[]{m_id});
	}
	
	/**
	 * time is in seconds and is multiplied by 1000 for Date. It is formatted in the device's
	 * default time zone, so 0 prints 1970-01-01 00:00:00 only under UTC. A new formatter is built
	 * on every call.
	 */
	public String getStringTimestamp(long time) {
		
		Date date = new Date(1000 * time);
		SimpleDateFormat dfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dfe.format(date);
	}
	
	/**
	 * Empties recently_message_tb for every receiver.
	 */
	public void deleteTable(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).recently_message_tb, null, null);
	}
	
	/**
	 * Empties recently_pk_message_tb for every receiver.
	 */
	public void deletePKTable(){
		SQLiteDatabase db=mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).recently_pk_message_tb, null, null);
	}
	
	/**
	 * The notice shows the sender's name followed by title, but the stored content is title alone.
	 * An earlier row with the same sender and title is deleted first, and no title column is
	 * written.
	 */
	public long insertCooperationGround(ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo,String title){
		OverallSituation.recentlyActivity.addNotie(dataSpeakInfo.username+title, 0, (System.currentTimeMillis()/1000)+"");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.getInstance(mContext).recently_message_tb, "sendid = ? and content =? ", new String[]{dataSpeakInfo.fromuserid+"",title});
		ContentValues cv = new ContentValues();
		cv.put("sendid", dataSpeakInfo.fromuserid);
		cv.put("sendname", dataSpeakInfo.username);
		cv.put("senderface", dataSpeakInfo.userface);
		cv.put("defaultface", dataSpeakInfo.defaultface);
		cv.put("content", title);
		cv.put("receiverid", Control.getSingleton().lnet.data_LoginRenlelin.userid);
		cv.put("sendtime", System.currentTimeMillis()/1000);
		return db.insert(DatabaseHelper.getInstance(mContext).recently_message_tb, null, cv);
	}
  
	

}
