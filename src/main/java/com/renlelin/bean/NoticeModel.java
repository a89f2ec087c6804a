package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilio.BR;
import com.renlelin.util.BitmapUtil;

/**
 * A row of a notice's detail: a picture (url), an attachment (attachName, size, atttach_resid), a
 * reader of the notice (readerName, readtime, state, readed) or a class button (className,
 * select). The notice_item_* bindings observe it.
 */
public class NoticeModel extends BaseObservable {
	private String url;
	private String attachName;
	private String size;
	/**
	 * Spelled with three t's; the getter and setter follow that spelling.
	 */
	private String atttach_resid;
	private String readerName;
	private String readtime;
	private String state;
	/**
	 * Feeds setFont: false gives bold red, true plain grey.
	 */
	private boolean readed;
	private String className;
	private boolean select;

	/** The attachment row's icon, chosen by the file name's type. */
	public static void setImgSrc(ImageView view, String attachName) {
		view.setImageResource(BitmapUtil.getInstance().attachIcon(attachName));
	}

	/** A reader's state: bold red while unread, plain grey once read. */
	public static void setFont(TextView view, boolean readed) {
		// A null typeface keeps the view's default font family and only changes the style.
		view.setTypeface(null, readed ? Typeface.NORMAL : Typeface.BOLD);
		view.setTextColor(readed ? Color.GRAY : Color.RED);
	}

	@Bindable
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		// Tells bindings observing url to refresh. Setters without a notify (atttach_resid,
		// readtime, className, select) do not refresh bound views by themselves.
		notifyPropertyChanged(BR.url);
	}

	@Bindable
	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
		notifyPropertyChanged(BR.attachName);
	}

	@Bindable
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
		notifyPropertyChanged(BR.size);
	}

	public String getAtttach_resid() {
		return atttach_resid;
	}

	public void setAtttach_resid(String atttach_resid) {
		this.atttach_resid = atttach_resid;
	}

	@Bindable
	public String getReaderName() {
		return readerName;
	}

	public void setReaderName(String readerName) {
		this.readerName = readerName;
		notifyPropertyChanged(BR.readerName);
	}

	public String getReadtime() {
		return readtime;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	@Bindable
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
		notifyPropertyChanged(BR.state);
	}

	@Bindable
	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
		notifyPropertyChanged(BR.readed);
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
