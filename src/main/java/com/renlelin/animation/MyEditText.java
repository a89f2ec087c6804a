package com.renlelin.animation;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalrilio.ChatSingle;

/**
 * The chat input box. Copying a chat message (its menu puts the text in ChatSingle.COPY_CONTENT and
 * then asks this box to copy) puts that text on the clipboard; pasting it back goes through the
 * chat screen, which inserts it and turns its face codes into pictures.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// With no chat screen the box acts as a plain EditText.
		ChatSingle chat = ChatSingle.chatSingle;
		if (chat != null) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (id == android.R.id.copy && chat.isChatContent && ChatSingle.COPY_CONTENT != null) {
				// A message's text, not this box's selection, is what the message menu copies.
				cm.setText(ChatSingle.COPY_CONTENT);
				// Reset, so the next copy takes this box's own selection again.
				chat.isChatContent = false;
				return true;
			}
			if (id == android.R.id.paste) {
				CharSequence clip = cm.getText();
				// The clipboard still holds the last copied message, so the chat screen inserts it
				// instead of a plain paste.
				if (clip != null && clip.toString().equals(ChatSingle.COPY_CONTENT)) {
					chat.copyContent();
					return true;
				}
				// Any other text is pasted normally first, then the chat screen runs
				// copyInnerContent.
				boolean done = super.onTextContextMenuItem(id);
				chat.copyInnerContent();
				return done;
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
