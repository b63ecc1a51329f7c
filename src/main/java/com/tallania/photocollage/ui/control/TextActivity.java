/*
 * Edits one piece of caption text and its horizontal alignment, then returns both to the caller as
 * an activity result. The starting text and gravity come in as the "text" and "gravity" extras.
 * switchGravity applies the chosen alignment to the edit box and highlights the matching one of
 * three alignment buttons. The confirm button returns the trimmed text plus the horizontal part of
 * the gravity. A text watcher disables that button whenever the text becomes blank.
 */
package com.tallania.photocollage.ui.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;

import java.util.Timer;
import java.util.TimerTask;

public class TextActivity extends BaseActivity{

    private static String TAG = TextActivity.class.getSimpleName();

    private ImageView leftGravity;
    private ImageView leftGravityIndicate;
    private ImageView centerGravity;
    private ImageView centerGravityIndicate;
    private ImageView rightGravity;
    private ImageView rightGravityIndicate;

    private EditText editText;

    /**
     * Gravity currently applied to the edit box. -1 matches no real gravity, so the first
     * switchGravity call always applies its value instead of returning early.
     */
    private int gravity = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_layout);
        View  left_btn = findViewById(R.id.left_btn);
        left_btn.setBackgroundResource(R.drawable.title_butn42);
        left_btn.setOnClickListener(this);
        left_btn.setVisibility(View.VISIBLE);
        final View right_btn = findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
        //设置位置
        leftGravity = (ImageView) findViewById(R.id.left_gravity);
        leftGravityIndicate = (ImageView) findViewById(R.id.left_gravity_indicate);
        centerGravity = (ImageView) findViewById(R.id.center_gravity);
        centerGravityIndicate = (ImageView) findViewById(R.id.center_gravity_indicate);
        rightGravity = (ImageView) findViewById(R.id.right_gravity);
        rightGravityIndicate = (ImageView) findViewById(R.id.right_gravity_indicate);
        findViewById(R.id.layout_left_gravity).setOnClickListener(this);
        findViewById(R.id.layout_center_gravity).setOnClickListener(this);
        findViewById(R.id.layout_right_gravity).setOnClickListener(this);
        String textStr = getIntent().getStringExtra("text");
        // This local shadows the field. TOP is OR-ed in so that a returned value, whose vertical
        // part is CENTER_VERTICAL, maps back onto the LEFT|TOP, CENTER_HORIZONTAL|TOP or RIGHT|TOP
        // forms that switchGravity compares against. Example: LEFT|CENTER_VERTICAL is 3|16 = 19,
        // and 19|48 = 51, which is LEFT|TOP, because the CENTER_VERTICAL bit lies inside TOP.
        int gravity = getIntent().getIntExtra("gravity", Gravity.CENTER_HORIZONTAL) | Gravity.TOP;
        editText = (EditText) findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, matching the trim done when the result is
                // built.
                if("".equals(s.toString().trim())){
                    right_btn.setEnabled(false);
                }else{
                    right_btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        if(textStr != null && !"".equals(textStr)){
            editText.setText(textStr);
            // Places the cursor after the last character, so typing continues at the end of the
            // existing text.
            editText.setSelection(editText.getText().toString().length());
        }else{
            editText.setText("");
        }
        switchGravity(gravity);
        // Asks the input method to show the soft keyboard for the edit box 300 ms after creation,
        // from a Timer task rather than inline.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }

    @Override
    public void onComplete( RippleView rippleView ){
    }

    @Override
    public void onClick( View v ){
        switch(v.getId()){
            case R.id.left_btn://关闭
                finish(true);
                break;
            case R.id.right_btn://确定
                String text = editText.getText().toString().trim();
                // Blank text sets no result, so the caller never sees RESULT_OK for it, but the
                // screen still closes.
                if(!"".equals(text)){
                    Intent intent = new Intent();//使用intent返回数据
                    intent.putExtra("text", text);
                    // Keeps only the horizontal bits and replaces the vertical part with
                    // CENTER_VERTICAL. For RIGHT|TOP (53) this gives 5|16 = 21.
                    intent.putExtra("gravity", (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
                    setResult(RESULT_OK,intent);
                }
                finish(false);
                break;
            case R.id.layout_left_gravity:
                switchGravity(Gravity.LEFT | Gravity.TOP);
                break;
            case R.id.layout_center_gravity:
                switchGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case R.id.layout_right_gravity:
                switchGravity(Gravity.RIGHT | Gravity.TOP);
                break;


        }
    }

    /**
     * Resets all three buttons and indicators to unselected before highlighting one, so exactly
     * one stays highlighted. A value equal to the current gravity returns without touching any
     * view.
     */
    private void switchGravity(int gravity){
        if(this.gravity == gravity){
            return;
        }
        this.gravity = gravity;
        editText.setGravity(gravity);

        leftGravity.setImageResource(R.mipmap.title_butn9_n);
        leftGravityIndicate.setSelected(false);
        centerGravity.setImageResource(R.mipmap.title_butn10_n);
        centerGravityIndicate.setSelected(false);
        rightGravity.setImageResource(R.mipmap.title_butn11_n);
        rightGravityIndicate.setSelected(false);
        if(gravity == (Gravity.LEFT | Gravity.TOP)){
            leftGravity.setImageResource(R.mipmap.title_butn9_f);
            leftGravityIndicate.setSelected(true);
        }else if(gravity == (Gravity.CENTER_HORIZONTAL | Gravity.TOP)){
            centerGravity.setImageResource(R.mipmap.title_butn10_f);
            centerGravityIndicate.setSelected(true);
        }else{
            rightGravity.setImageResource(R.mipmap.title_butn11_f);
            rightGravityIndicate.setSelected(true);
        }

    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        {
            // Back closes through finish(), which calls the plain super.finish() and sets no
            // result.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
