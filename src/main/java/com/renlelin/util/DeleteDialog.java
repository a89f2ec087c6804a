/*
 * A confirmation dialog whose integer mode `sige` decides both the button labels set in `onCreate`
 * and the action the agree button runs. Most actions reach into static activity instances,
 * `OverallSituation` or the `Control` singleton's network layer. The payload is either a numeric
 * `id` or a string `path`, depending on which constructor built the dialog. Agree runs the mode's
 * action and then `close`, and refuse only calls `close`. The image-saving modes use
 * `fileChannelCopy` to copy a local file before asking the media scanner to index it.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.video.VideoActivity;
import com.dalrilio.AlbumCreateActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.GifPriviewActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.ui.BasePhotoPreviewActivity;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DeleteDialog extends Dialog{
	private Context myContext;
	private TextView dialog_text;
	private Button dialog_agree;
	private Button dialog_refuse;
	private String text="";
	/**
	 * Mode selector for both the labels and the agree action; a value matched by no case gets the
	 * default labels, and agree then only closes.
	 */
	private int sige=0;
	/**
	 * Meaning depends on the mode: an item id passed to a delete call, a list index in modes 5 and
	 * 10, or a flag in mode 8 where 1 switches the labels.
	 */
	private long id;
	/**
	 * Set only by the path constructor; modes 6 and 12 split it, so those modes need that
	 * constructor.
	 */
	private String path;

	/**
	 * Leaves text, `sige`, `id` and `path` at their defaults, so the dialog runs in mode 0 with an
	 * empty message.
	 */
	public DeleteDialog(Context context) {
		super(context);
	}

	public DeleteDialog(Context context,int theme,String text,int sige,long id){
		super(context, theme);
		this.myContext=context;
		this.text=text;
		this.sige=sige;
		this.id=id;
	}
	
	public DeleteDialog(Context context,int theme,String text,int sige,String path){
		super(context, theme);
		this.myContext=context;
		this.text=text;
		this.sige=sige;
		this.path=path;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog);
		
		dialog_text=(TextView)this.findViewById(R.id.dialog_text);
		dialog_agree=(Button)this.findViewById(R.id.dialog_agree);
		dialog_refuse=(Button)this.findViewById(R.id.dialog_refuse);
		dialog_text.setText(text);

		
		switch (sige) {
		case 1:
		case 6:
		case 7:
		case 9:
		case 13:
		case 14:
		case 20:
			dialog_agree.setText("确定");
			dialog_refuse.setText("取消");
			break;
		case 4:
			// Only mode 4 reveals the second text line, which the shared layout keeps hidden
			// otherwise.
			TextView dialog_text2=(TextView)this.findViewById(R.id.dialog_text2);
			dialog_text2.setVisibility(View.VISIBLE);
			dialog_text2.setText("注意：开始答题后不能暂停。");
			dialog_agree.setText("开始答题");
			dialog_refuse.setText("以后答题");
			break;
		case 8:
			// In mode 8, id 1 gives the answer-now and answer-later labels; any other id gives
			// plain confirm and cancel.
			if(id==1){
				dialog_agree.setText("现在答题");
				dialog_refuse.setText("以后答题");
			}else{
				dialog_agree.setText("确定");
				dialog_refuse.setText("取消");
			}
			break;
		case 11:
			dialog_agree.setText("移除");
			dialog_refuse.setText("取消");
			break;
		default:
			dialog_agree.setText("确定");
			dialog_refuse.setText("取消");
			break;
		}
		
		dialog_agree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (sige) {
				case 0:
					// `deleteMessage` returns a count; only a positive count counts as success and
					// sends code 3 to the recent-list handler.
					int delete=TopActivity.topActivity.adapter.deleteMessage(id);
					if(delete>0){
						Toast.makeText(TopActivity.topActivity, "删除成功。", Toast.LENGTH_SHORT).show();
						OverallSituation.recentlyActivity.handler(3);
					}else{
						Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Control.getSingleton().lnet.NConnDeleteFriend(Control.getSingleton().m_handle,id);
					break;
				case 2:
					Log.e("yang","dialog_agree 删除通知");
					Control.getSingleton().lnet.NConnDeleteSchoolInform(Control.getSingleton().m_handle,(int)id);
					break;
				case 3:
					Control.getSingleton().lnet.NConnDeleteSeatWork(Control.getSingleton().m_handle,(int)id);
					break;
				case 4:
					// Starts the test for this id, then marks the matching notice read, passing
					// the same id as target together with the fixed value 106.
					Control.getSingleton().lnet.NConnBeginSeatWorkTesting(Control.getSingleton().m_handle,(int)id, false);
					Control.getSingleton().lnet.NConnSetNoticeReadedByTarget(Control.getSingleton().m_handle, 106, (int)id);					
					break;
				case 5:
					// The `(int)` cast selects `List.remove(int index)`, so this removes by
					// position rather than looking up a boxed `Long`.
					OverallSituation.recentlyActivity.recentlyList.remove((int)id);
					OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
					break;
				case 6:
					// With neither the notice detail nor the album list open, `path` is taken as a
					// local file; otherwise it is a remote address and is downloaded.
					if(NoticeDetailActivity.noticeDetailActivity==null&&AlbumListActivity.albumListActivity==null){
						// Files under renlelin/.image are copied into `FILEPATH` under their last
						// path segment, for example .../renlelin/.image/a.jpg becomes FILEPATH +
						// "a.jpg". Other local paths are only rescanned where they are.
						if(path.indexOf("renlelin/.image")>-1){
							String[] temp=path.split("/");
							String savePath=OverallSituation.FILEPATH+temp[temp.length-1];
							File start=new File(path);
							File stop=new File(savePath);
							
							try {
								fileChannelCopy(start, stop);
								// The scan broadcast lets the media store index the new copy so it
								// appears in galleries.
								BasePhotoPreviewActivity.basePhotoPreviewActivity.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
												.parse("file://" + stop)));
								Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "保存图片成功!", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "保存图片失败!", Toast.LENGTH_SHORT).show();
							}
						}else{
							BasePhotoPreviewActivity.basePhotoPreviewActivity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.parse("file://" + path)));
							Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "保存图片成功!", Toast.LENGTH_SHORT).show();
						}
					}else{
						// The download runs on a worker thread because Android forbids network I/O
						// on the main thread.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								String downPath;
								// Album paths use the last "/" segment as the file name; other
								// paths use the text after the first "=", for example
								// "...?f=x.jpg" gives "x.jpg".
								if(AlbumListActivity.albumListActivity!=null){
									String[] temp=path.split("/");
									downPath=temp[temp.length-1];
								}else{
									String[] temp=path.split("=");
									downPath=temp[1];
								}
								String filePath="/renlelin/file/"+downPath;
								// The outcome is reported through the preview activity's
								// `mhandler`, not here.
								OkhttpRequest.getInstance().downFile(path, filePath, BasePhotoPreviewActivity.basePhotoPreviewActivity.mhandler);
							}
						}).start();
					}
					break;
				case 7:
					OverallSituation.friendActivity.deleteStudent(id);
					break;
				case 8:
					// Prefers the video screen when it is open; otherwise it falls back to
					// `InterspaceActivity`.
					if(VideoActivity.videoActivity!=null)
						VideoActivity.videoActivity.startHomework((int)DeleteDialog.this.id);
					else
						InterspaceActivity.interspaceActivity.startHomework((int)DeleteDialog.this.id);
					break;
				case 9:
					FriendInfoActivity.friendInfoActivity.displayBriefMemory();
					break;
				case 10:
					// The header view is looked up by index before the lists shrink; all three
					// lists are removed at the same index to keep them aligned.
					OverallSituation.recentlyActivity.sliderLv.removeHeaderView(OverallSituation.recentlyActivity.noticeViewList.get((int) id));
					OverallSituation.recentlyActivity.noticeViewList.remove((int) id);
					OverallSituation.recentlyActivity.noticeTypeList.remove((int) id);
					break;
				case 11:
					FileFragment.fileFragment.delFile(id);
					break;
				case 12:
					// Same copy-and-scan as mode 6, but always from a local path, with toasts
					// shown on the GIF preview activity.
					String[] temp=path.split("/");
					String savePath=OverallSituation.FILEPATH+temp[temp.length-1];
					File start=new File(path);
					File stop=new File(savePath);
					
					try {
						fileChannelCopy(start, stop);
						GifPriviewActivity.gifPriviewActivity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + stop)));
						Toast.makeText(GifPriviewActivity.gifPriviewActivity, "保存图片成功!", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(GifPriviewActivity.gifPriviewActivity, "保存图片失败!", Toast.LENGTH_SHORT).show();
					}
					break;
				case 13:
					// Falls back to the dialog's own context when the static instance is null but
					// the dialog was opened from that activity.
					if(AlbumCreateActivity.albumCreateActivity!=null){
						AlbumCreateActivity.albumCreateActivity.doDelAlbum();
					}else{
						if(myContext instanceof AlbumCreateActivity){
							((AlbumCreateActivity)myContext).doDelAlbum();
						}
					}
					break;
				case 14:
					if(PhotoPreviewPersonSpaceActivity.personSpaceActivity!=null){
						PhotoPreviewPersonSpaceActivity.personSpaceActivity.delPhoto();
					}else{
						if(myContext instanceof PhotoPreviewPersonSpaceActivity){
							((PhotoPreviewPersonSpaceActivity)myContext).delPhoto();
						}
					}
					break;
				case 20:
					Intent intent=new Intent(myContext,ChurchWorkWebActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("position",(int)id);
					myContext.startActivity(intent);
					break;
				}
				// Runs after every branch, including modes with no action.
				close();
				}
			
		});
		
		dialog_refuse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				close();
			}
			
		});
	}
	
	public void close(){
		// Dismisses the dialog, clears the shared `OverallSituation.dialogSure` reference and asks
		// `Control` to collect garbage.
		this.dismiss();
		OverallSituation.dialogSure=null;
		Control.getSingleton().gc();
	}
	
	/*
	 * 使用文件通道的方式复制文件
	 */  
	public void fileChannelCopy(File s, File t) {  
	    FileInputStream fi = null;  
	    FileOutputStream fo = null;  
	    FileChannel in = null;  
	    FileChannel out = null;  
	    try {  
	        fi = new FileInputStream(s);  
	        fo = new FileOutputStream(t);  
	        in = fi.getChannel();//得到对应的文件通道  
	        out = fo.getChannel();//得到对应的文件通道  
	        // Transfers the whole source, from offset 0 to its size, in one call.
	        in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道  
	    } catch (IOException e) {  
	        // 复制出错时删除不完整的目标文件，并将错误抛给调用方
	        if (fo != null) {
	            t.delete();
	        }
	        // Wrapping the error as unchecked lets the `catch (Exception)` blocks in modes 6 and
	        // 12 show their failure toast.
	        throw new RuntimeException(e);
	    } finally {  
	        try {  
	            fi.close();  
	            in.close();  
	            fo.close();  
	            out.close();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	}

	/**
	 * Returns false for every key and never calls the base `Dialog` handler.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return false;
	}
}
