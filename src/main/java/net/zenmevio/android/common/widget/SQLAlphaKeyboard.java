/*
 * An on-screen keyboard view with two layers of 50 buttons that writes into whatever
 * InputConnection setInputConnection supplies. init finds the buttons by the resource names
 * button1..button50 and btn1..btn50 and records each label as the text that key types. onClick
 * then sends arrow key events, space, newline or a deletion, switches layers, or commits the
 * recorded label. Only the layer named by keyLayer is matched, and taps are ignored until an input
 * connection is set.
 */
package net.zenmevio.android.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import net.zenmevio.android.sqliteviewer.R;

public class SQLAlphaKeyboard extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Both arrays hold 50 because init looks up exactly that many ids per layer, and each name
	 * must resolve to a Button in the layout.
	 */
	private Button[] buttons = new Button[50];
	private Button[] btns = new Button[50];

	private InputConnection inputConnection;
	private SparseArray<String> keyValues = new SparseArray<String>();
	private SparseArray<String> key2Values = new SparseArray<String>();

	private LinearLayout key1Layout;
	private LinearLayout key2Layout;

	/**
	 * Layer 1 shows key1Layout and reads keyValues; layer 2 shows key2Layout and reads key2Values.
	 */
	private int keyLayer = 1;
	
	public SQLAlphaKeyboard(Context context){
		this(context, null, 0);
	}

	public SQLAlphaKeyboard(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public SQLAlphaKeyboard(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.com_sql_alpha_keyboard, this, true);
		
		key1Layout = v.findViewById(R.id.key1Layout);
		key2Layout = v.findViewById(R.id.key2Layout);
		
		for(int i = 0; i < buttons.length; i++){
			// Ids are found by name at runtime, so i = 0 looks up button1.
			int id = getResources().getIdentifier("button" + (i + 1), "id", context.getPackageName());
			
			buttons[i] = findViewById(id);
			buttons[i].setOnClickListener(this);


			// The first ten keys type their label alone, and later keys append a space. A key
			// labelled FROM therefore types "FROM ", and the next word needs no separate space
			// tap.
			if(i < 10) {
				keyValues.put(id, buttons[i].getText().toString());
			}else{
				keyValues.put(id, buttons[i].getText().toString() + " ");
			}
		}

		for(int i = 0; i < btns.length; i++){
			int id = getResources().getIdentifier("btn" + (i + 1), "id", context.getPackageName());

			btns[i] = findViewById(id);
			btns[i].setOnClickListener(this);

			if(i < 10) {
				key2Values.put(id, btns[i].getText().toString());
			}else{
				key2Values.put(id, btns[i].getText().toString() + " ");
			}
		}
	}
	
	@Override
	public void onClick(View v){
		// Taps before setInputConnection do nothing.
		if(inputConnection == null){
			return;
		}
		
		if(keyLayer == 1) {
			switch (v.getId()) {
				case R.id.button32: // 위
					// Each arrow key sends a down event and then an up event, so the editor sees
					// one full key press.
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
					break;

				case R.id.button42: // 아래
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
					break;

				case R.id.button41: // 왼쪽
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
					break;

				case R.id.button43: // 오른쪽
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
					break;

				case R.id.button44:
					inputConnection.commitText(" ", 1);
					break;

				case R.id.button45: //엔터
					inputConnection.commitText("\n", 1);
					break;

				case R.id.button49:
					// With no selection, one character before the cursor is deleted. With a
					// selection, committing empty text replaces it.
					if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
						inputConnection.deleteSurroundingText(1, 0);
					} else {
						inputConnection.commitText("", 1);
					}
					break;

				case R.id.button31:
					// Swaps the visible layer, so the next tap is matched against the other
					// layer's ids.
					keyLayer = 2;
					key1Layout.setVisibility(View.GONE);
					key2Layout.setVisibility(View.VISIBLE);
					break;

				default:
					// Any other key commits the label recorded in init, including its trailing
					// space.
					String keyValue = keyValues.get(v.getId());
					inputConnection.commitText(keyValue, 1);
					break;
			}
		} else if(keyLayer == 2) {
			switch (v.getId()) {
				case R.id.btn32: // 위
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
					break;

				case R.id.btn42: // 아래
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
					break;

				case R.id.btn41: // 왼쪽
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
					break;

				case R.id.btn43: // 오른쪽
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
					inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
					break;

				case R.id.btn44:
					inputConnection.commitText(" ", 1);
					break;

				case R.id.btn45: //엔터
					inputConnection.commitText("\n", 1);
					break;

				case R.id.btn49:
					if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
						inputConnection.deleteSurroundingText(1, 0);
					} else {
						inputConnection.commitText("", 1);
					}
					break;

				case R.id.btn31:
					// Returns to the first layer and its keys.
					keyLayer = 1;
					key2Layout.setVisibility(View.GONE);
					key1Layout.setVisibility(View.VISIBLE);
					break;

				default:
					String keyValue = key2Values.get(v.getId());
					inputConnection.commitText(keyValue, 1);
					break;
			}
		}
	}

	/**
	 * Callers pass the connection of the field to type into; passing null turns the keys off
	 * again.
	 */
	public void setInputConnection(InputConnection inputConnection){
		this.inputConnection = inputConnection;
	}
}
