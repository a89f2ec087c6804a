/*
 * Keeps one shared SQLite database file on external storage holding chat, recent-message,
 * PK-message, collection, user and friend tables. getInstance must run before anything else: it
 * builds the file path from the external storage directory and the edition string resource, then
 * creates the single helper. On a new file onCreate builds all six tables, while onUpgrade adds
 * only the message tables an older file is missing.
 */
package com.renlelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dalrilio.R;

public class DatabaseHelper extends SQLiteOpenHelper {
	

	/**
	 * Stays null until the first getInstance call fills it in, and the constructor passes it
	 * straight to the superclass, so build the helper only through getInstance.
	 */
	@SuppressLint("SdCardPath") public static String DATABASE_NAME = null;
	/**
	 * Raising this makes the framework call onUpgrade with the file's stored version the next time
	 * the database is opened.
	 */
	private static final int DATABASE_VERSION = 8;
	public final String chat_tb="chat_tb";
	public final String recently_message_tb = "recently_message_tb";
	public final String collection_tb="collection_tb";
	public final String user_tb="user_tb";
	public final String friend_tb="friend_tb";
	public final String recently_pk_message_tb = "recently_pk_message_tb";
	
	
	 public  static DatabaseHelper mInstance = null;
	
    private final String CHAT_TABLE_CREATE="create table chat_tb(c_id INTEGER  PRIMARY KEY AUTOINCREMENT, userid LONG, itemid LONG, sendid LONG,objecttype INTEGER,objectid LONG,objectname TEXT,objectface TEXT,layout TEXT,chatname TEXT,chatcontent TEXT,chatdate datetime,chatface TEXT, during INTEGER,success INTEGER);";
	public final String MESSAGE_TABLE_CREATE = "create table recently_message_tb (m_id INTEGER  PRIMARY KEY AUTOINCREMENT, itemid LONG, msgtype INTEGER, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT, receiverid LONG, receivername LONG, title TEXT, content TEXT, duration TEXT, sendtime INTEGER, subject TEXT, grade TEXT, attach TEXT, dealflat INTEGER);";
	public final String MESSAGE_PK_CREATE = "create table recently_pk_message_tb (m_id INTEGER  PRIMARY KEY AUTOINCREMENT, itemid LONG, msgtype INTEGER, read LONG, sendid LONG, defaultface INTEGER, senderface TEXT, sendname TEXT, receiverid LONG, receivername LONG, title TEXT, content TEXT,msgid INTEGER,status INTEGER,type INTEGER, duration TEXT,sendtime INTEGER, subject TEXT, grade TEXT, attach TEXT, dealflat INTEGER);";
	public final String APPLY_TABLE_CREATE = " apply_tb(m_id INTEGER  PRIMARY KEY AUTOINCREMENT,itemid LONG,usertype INTEGER,userid LONG,identity INTEGER,username TEXT,face TEXT,defaultface INTEGER,receiverid LONG, dealflat INTEGER,content TEXT);";
	
    private final String COLLECTION_TABLE_CREATE="create table collection_tb(c_id INTEGER  PRIMARY KEY AUTOINCREMENT, userid LONG, courseid LONG,title TEXT,subject TEXT,price INTEGER,teachername TEXT,classname TEXT,gradename TEXT,duration INTEGER, video_file_resid TEXT, effect_time TEXT, introduction TEXT);";
    private final String USER_TABLE_CREATE="create table user_tb(uid INTEGER  PRIMARY KEY AUTOINCREMENT,userid TEXT,password TEXT,flag INTEGER,notifymsg INTEGER,voiceflag INTEGER,vibrator INTEGER);";
    
    private final String FRIEND_TABLE_CREATE="create table friend_tb(f_id INTEGER  PRIMARY KEY AUTOINCREMENT,fid LONG,userid LONG,usertype INTEGER ,username TEXT ,face TEXT, defaultface INTEGER ,onlinestatus INTEGER,sex INTEGER, birthday INTEGER, city TEXT, remarkname TEXT,mood TEXT, friendgroup INTEGER,friendship INTEGER,os INTEGER,app_stauts INTEGER);";
    
    
    DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
    /**
     * Synchronized so two threads cannot both see a null instance and build two helpers; only the
     * first caller's context sets the path, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
		if (mInstance == null) {
			// For example, an edition string of "2" gives the file renlelin2.db inside the
			// renlelin/db folder of external storage.
			DATABASE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/db/renlelin" + context.getResources().getString(R.string.edition) + ".db";
			mInstance= new DatabaseHelper(context);
		}
		return mInstance;
	}
    

    @Override
	public void onCreate(SQLiteDatabase database) {
    	Log.e("dbhelper", "*****SQLiteDatabase。onCreate******");
		database.execSQL(CHAT_TABLE_CREATE);
		database.execSQL(COLLECTION_TABLE_CREATE);
		database.execSQL(USER_TABLE_CREATE);
		database.execSQL(FRIEND_TABLE_CREATE);
		database.execSQL(MESSAGE_TABLE_CREATE);
		database.execSQL(MESSAGE_PK_CREATE);
	}
    
	/**
	 * Uses the same static path that getInstance built, so it returns false if getInstance never
	 * ran.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}
    
    @Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	Log.e("dbhelper", oldVersion + "*****onUpgrade******" + newVersion);
    	// create the tables that the older versions lack; those before 6 lack what 6 lacks
    	switch (oldVersion) {
		// Any version other than 7, such as 5, lands here and falls through into case 6.
		default:
		case 6:
			database.execSQL(MESSAGE_TABLE_CREATE);
			database.execSQL(MESSAGE_PK_CREATE);
			break;
		// A version 7 file already has recently_message_tb, so only the PK table is created;
		// creating the other one again would fail because it already exists.
		case 7:
			database.execSQL(MESSAGE_PK_CREATE);
			break;
		}
	}

}
