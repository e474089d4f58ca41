/*
 * Lets a doctor edit a profile made of an expertise text box, an education box, a study-history
 * box and fourteen toggle images for consultation time slots. initView loads the layout, wires the
 * action bar and views, then fills them from values held by the application object, marking the
 * saved slots. Each click on a slot flips a boolean for it and swaps its image, and collectValues
 * turns the flags and the text into four string fields. Leaving by the action-bar back action or
 * the hardware back key first checks those strings, and finish returns them as extras with result
 * code 7.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.utils.ToastUtils;

public class ShowIndivicualResumeActivity extends BaseActivity {
	/**
	 * Each of the fourteen slot images is paired by number with a selectedN flag below and with
	 * the value N in the workTime string.
	 */
	private ImageView workTime1View; // 工作时间1
	private ImageView workTime2View; // 工作时间2
	private ImageView workTime3View; // 工作时间3
	private ImageView workTime4View; // 工作时间4
	private ImageView workTime5View; // 工作时间5
	private ImageView workTime6View; // 工作时间6
	private ImageView workTime7View; // 工作时间7
	private ImageView workTime8View; // 工作时间8
	private ImageView workTime9View; // 工作时间9
	private ImageView workTime10View; // 工作时间10
	private ImageView workTime11View; // 工作时间11
	private ImageView workTime12View; // 工作时间12
	private ImageView workTime13View; // 工作时间13
	private ImageView workTime14View; // 工作时间14
    private EditText beGoodEdit; // 您擅长的领域
	private EditText eduEdit; // 学历/教育背景
	private EditText learningEdit; // 学习经历
    
    // 拿到app数据
    private KYunHealthApplication app;
    
	/**
	 * Each flag is the state of its slot image: true while it shows button_queding and false after
	 * a click switches it to button_queding_normal. collectValues reads the flags in order from 1
	 * to 14.
	 */
	private boolean selected1 = false; // workTime1是否被选中
	private boolean selected2 = false; // workTime2是否被选中
	private boolean selected3 = false; // workTime3是否被选中
	private boolean selected4 = false; // workTime4是否被选中
	private boolean selected5 = false; // workTime5是否被选中
	private boolean selected6 = false; // workTime6是否被选中
	private boolean selected7 = false; // workTime7是否被选中
	private boolean selected8 = false; // workTime8是否被选中
	private boolean selected9 = false; // workTime9是否被选中
	private boolean selected10 = false; // workTime10是否被选中
	private boolean selected11 = false; // workTime11是否被选中
	private boolean selected12 = false; // workTime12是否被选中
	private boolean selected13 = false; // workTime13是否被选中
	private boolean selected14 = false; // workTime14是否被选中

	/**
	 * Snapshot strings written by collectValues and read by the back-handler checks and by finish;
	 * they keep their old values until collectValues runs again.
	 */
	private String workTime; // 工作时间
	private String beGood; // 您擅长的领域
	private String edu; // 学历/教育背景
	private String learning; // 学习经历
	
	// 点击返回按钮保存数据
	private void collectValues() {
		// 工作时间
		workTime = "";
		// Slots are visited in ascending order, so the result is a sorted list with commas and no
		// spaces: with slots 2, 5 and 14 selected it becomes "2,5,14", and with none selected it
		// stays empty.
		if(selected1){
			workTime += "1";
		}
		
		if(selected2){
			// The identity check is true only while workTime still holds the empty literal
			// assigned above, because each append makes a new string. So the first selected slot
			// is written without a leading comma and each later one with a comma.
			if(workTime == ""){
				workTime += "2";
			}else{
				workTime += ",2";
			}
		}
		
		if(selected3){
			if(workTime == ""){
				workTime += "3";
			}else{
				workTime += ",3";
			}
		}
		
		if(selected4){
			if(workTime == ""){
				workTime += "4";
			}else{
				workTime += ",4";
			}
		}
		
		if(selected5){
			if(workTime == ""){
				workTime += "5";
			}else{
				workTime += ",5";
			}
		}
		
		if(selected6){
			if(workTime == ""){
				workTime += "6";
			}else{
				workTime += ",6";
			}
		}
		
		if(selected7){
			if(workTime == ""){
				workTime += "7";
			}else{
				workTime += ",7";
			}
		}
		
		if(selected8){
			if(workTime == ""){
				workTime += "8";
			}else{
				workTime += ",8";
			}
		}
				
		if(selected9){
			if(workTime == ""){
				workTime += "9";
			}else{
				workTime += ",9";
			}
		}
		
		if(selected10){
			if(workTime == ""){
				workTime += "10";
			}else{
				workTime += ",10";
			}
		}
		
		if(selected11){
			if(workTime == ""){
				workTime += "11";
			}else{
				workTime += ",11";
			}
		}
		
		if(selected12){
			if(workTime == ""){
				workTime += "12";
			}else{
				workTime += ",12";
			}
		}
		
		if(selected13){
			if(workTime == ""){
				workTime += "13";
			}else{
				workTime += ",13";
			}
		}
		
		if(selected14){
			if(workTime == ""){
				workTime += "14";
			}else{
				workTime += ",14";
			}
		}
		
		workTime = workTime.toString().trim();
		
		// 您擅长的领域
		beGood = beGoodEdit.getText().toString().trim();
		
		// 学历/教育背景
		edu = eduEdit.getText().toString().trim();
		
		// 学习经历
		learning = learningEdit.getText().toString().trim();
	}

	// 点击返回按钮隐藏键盘
	private void hideKeyboard() {
		// Close the InputManager
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// getCurrentFocus can be null when no view holds focus, and hiding needs that view's
		// window token; HIDE_NOT_ALWAYS leaves the keyboard up if it was shown by a forced
		// request.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 自定义ActionBar
	private void setupActionBar() {
		// The action bar is looked up in the inflated layout, so this must run after
		// setContentView.
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionBar);
		actionBar.setTitle("个人简介");
		
		// The back action takes the place of a plain close: it checks the inputs and calls finish
		// only if they pass.
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View v) {
				// Refreshes the snapshot strings from the current slot flags and text boxes before
				// they are checked.
				collectValues();
				
				if(TextUtils.isEmpty(beGood) || TextUtils.isEmpty(workTime)){
					
				}else{
					// 保存数据操作
				}
				
				// 您擅长的领域
				if(TextUtils.isEmpty(beGood)){
					// The checks run in this order: expertise empty, no slot chosen, then each
					// text longer than 200. The first one that fails shows a toast and returns, so
					// the screen stays open.
					ToastUtils.show(ShowIndivicualResumeActivity.this, "请输入您擅长的领域");
					return;
				}
				
				// 坐诊时间
				if(TextUtils.isEmpty(workTime)){
					ToastUtils.show(ShowIndivicualResumeActivity.this, "请选择您的坐诊时间");
					return;
				}
				
				// 您擅长的领域
				if(beGood.length() > 200){
					// length counts Java chars of the trimmed text, so the limit of 200 is in
					// characters, not bytes.
					ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
					return;
				}
					
				// 学历/教育背景
				if(edu.length() > 200){
					ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
					return;
				}
					
				// 学习经历
				if(learning.length() > 200){
					ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
					return;
				}
					
				// 隐藏键盘
				hideKeyboard();

				// Reached only when every check passes; the overridden finish gathers the values
				// again and hands them back to the caller.
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
	}

	/**
	 * Looks up the three text boxes and the fourteen slot images, and registers this activity as
	 * click listener on each image so every toggle arrives in onClick. It must run before
	 * populateFields, which writes into these views.
	 */
	protected void bindViews() {
		beGoodEdit = (EditText) findViewById(R.id.et_beGood); // 您擅长的领域
		eduEdit = (EditText) findViewById(R.id.et_edu); // 学历/教育背景
		learningEdit = (EditText) findViewById(R.id.et_learning); // 学习经历
		
		workTime1View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_1); // workTime1单击图标的id
		workTime2View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_2); // workTime2单击图标的id
		workTime3View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_3); // workTime3单击图标的id
		workTime4View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_4); // workTime4单击图标的id
		workTime5View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_5); // workTime5单击图标的id
		workTime6View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_6); // workTime6单击图标的id
		workTime7View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_7); // workTime7单击图标的id
		workTime8View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_8); // workTime8单击图标的id
		workTime9View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_9); // workTime9单击图标的id
		workTime10View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_10); // workTime10单击图标的id
		workTime11View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_11); // workTime11单击图标的id
		workTime12View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_12); // workTime12单击图标的id
		workTime13View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_13); // workTime13单击图标的id
		workTime14View = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_14); // workTime14单击图标的id
		
		// workTime1单击图标的id
		workTime1View.setOnClickListener(this); 

		// workTime2单击图标的id
		workTime2View.setOnClickListener(this);
		
		// workTime3单击图标的id
		workTime3View.setOnClickListener(this);
				
		// workTime4单击图标的id
		workTime4View.setOnClickListener(this);
		
		// workTime5单击图标的id
		workTime5View.setOnClickListener(this);
		
		// workTime6单击图标的id
		workTime6View.setOnClickListener(this);
		
		// workTime7单击图标的id
		workTime7View.setOnClickListener(this);
		
		// workTime8单击图标的id
		workTime8View.setOnClickListener(this);
		
		// workTime9单击图标的id
		workTime9View.setOnClickListener(this);
		
		// workTime10单击图标的id
		workTime10View.setOnClickListener(this);
		
		// workTime11单击图标的id
		workTime11View.setOnClickListener(this);
		
		// workTime12单击图标的id
		workTime12View.setOnClickListener(this);
		
		// workTime13单击图标的id
		workTime13View.setOnClickListener(this);
		
		// workTime14单击图标的id
		workTime14View.setOnClickListener(this);
	}

	// 数据填充
	private void populateFields() {
		// 您擅长的领域
		beGoodEdit.setText(app.getUserGoodAt());
		
		// 学历/教育背景
		eduEdit.setText(app.getEduBackground());
		
		// 学习经历
		learningEdit.setText(app.getAchievements());
		
		// 工作时间（坐诊）
        String workTimeS = app.getWorkTime();
        // A null or empty saved string leaves every flag at false. Otherwise the saved list marks
        // the matching images and flags.
        if(TextUtils.isEmpty(workTimeS)){
        	return;
        }else{
            selectWorkTimes(workTimeS);   	
        }
	}

	// 选中yes或者no items
	private void selectWorkTimes(String workTimeS) {
		// 通过Split把字符串变成字符串数组
		String[] itemsInfo = workTimeS.split(",");
		
		// Each comma-separated item is parsed as an integer: for "3,10", slots 3 and 10 are
		// marked. A value outside 1 to 14 matches no case and is skipped, and a repeated value
		// sets the same flag again. An item that is not a whole number makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i < itemsInfo.length; i++) {
			switch (Integer.parseInt(itemsInfo[i])) {
				case 1:
					workTime1View.setImageResource(R.drawable.button_queding);
					// workTime1的真实值
					selected1 = true;
					break;
					
				case 2:
					workTime2View.setImageResource(R.drawable.button_queding);
					// workTime2的真实值
					selected2 = true;
					break;
					
				case 3:
					workTime3View.setImageResource(R.drawable.button_queding);
					// workTime3的真实值
					selected3 = true;
					break;
					
				case 4:
					workTime4View.setImageResource(R.drawable.button_queding);
					// workTime4的真实值
					selected4 = true;
					break;
					
				case 5:
					workTime5View.setImageResource(R.drawable.button_queding);
					// workTime5的真实值
					selected5 = true;
					break;
					
				case 6:
					workTime6View.setImageResource(R.drawable.button_queding);
					// workTime6的真实值
					selected6 = true;
					break;
					
				case 7:
					workTime7View.setImageResource(R.drawable.button_queding);
					// workTime7的真实值
					selected7 = true;
					break;
					
				case 8:
					workTime8View.setImageResource(R.drawable.button_queding);
					// workTime8的真实值
					selected8 = true;
					break;
					
				case 9:
					workTime9View.setImageResource(R.drawable.button_queding);
					// workTime9的真实值
					selected9 = true;
					break;
					
				case 10:
					workTime10View.setImageResource(R.drawable.button_queding);
					// workTime10的真实值
					selected10 = true;
					break;
					
				case 11:
					workTime11View.setImageResource(R.drawable.button_queding);
					// workTime11的真实值
					selected11 = true;
					break;
					
				case 12:
					workTime12View.setImageResource(R.drawable.button_queding);
					// workTime12的真实值
					selected12 = true;
					break;
					
				case 13:
					workTime13View.setImageResource(R.drawable.button_queding);
					// workTime13的真实值
					selected13 = true;
					break;
					
				case 14:
					workTime14View.setImageResource(R.drawable.button_queding);
					// workTime14的真实值
					selected14 = true;
					break;
			}
		}
	}

	@Override
	public void finish() {
		// Values are gathered here as well, so any path that ends in finish returns the current
		// state rather than the snapshot from the last check.
		collectValues();
		
		// The extras are written onto the intent that started this screen, and that same intent is
		// passed back as the result.
		Intent resultIntent = getIntent();
		// 您擅长的领域
		resultIntent.putExtra("beGood", beGood);
		// 学历/教育背景
		resultIntent.putExtra("edu", edu);
		// 学习经历
		resultIntent.putExtra("learning", learning);
		// 工作时间
		resultIntent.putExtra("workTime", workTime);
		// 结果码7
		setResult(7, resultIntent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id picks the slot. Each branch flips its flag and shows
		// button_queding when the slot becomes selected or button_queding_normal when it becomes
		// unselected, which keeps image and flag in step.
		switch (v.getId()) {
			case R.id.imgView_doctor_order_worktime_1: // workTime1单击事件
				// 单击先把工作时间（坐诊）设置为true或false
				if(selected1){
					workTime1View.setImageResource(R.drawable.button_queding_normal);
					
					// 把workTime1的真实值设置为false
					selected1 = false; 
				}else {
					workTime1View.setImageResource(R.drawable.button_queding);
					// 把workTime1的真实值设置为true
					selected1 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_2: // workTime2单击事件
				if(selected2){
					workTime2View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime2的真实值设置为false
					selected2 = false;
				}else {
					workTime2View.setImageResource(R.drawable.button_queding);
					// 把workTime2的真实值设置为true
					selected2 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_3: // workTime3单击事件
				if(selected3){
					workTime3View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime3的真实值设置为false
					selected3 = false;
				}else {
					workTime3View.setImageResource(R.drawable.button_queding);
					// 把workTime3的真实值设置为true
					selected3 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_4: // workTime4单击事件
				if(selected4){
					workTime4View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime4的真实值设置为false
					selected4 = false;
				}else {
					workTime4View.setImageResource(R.drawable.button_queding);
					// 把workTime4的真实值设置为true
					selected4 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_5: // workTime5单击事件
				if(selected5){
					workTime5View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime5的真实值设置为false
					selected5 = false;
				}else {
					workTime5View.setImageResource(R.drawable.button_queding);
					// 把workTime5的真实值设置为true
					selected5 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_6: // workTime6单击事件
				if(selected6){
					workTime6View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime6的真实值设置为false
					selected6 = false;
				}else {
					workTime6View.setImageResource(R.drawable.button_queding);
					// 把workTime6的真实值设置为true
					selected6 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_7: // workTime7单击事件
				if(selected7){
					workTime7View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime7的真实值设置为false
					selected7 = false;
				}else {
					workTime7View.setImageResource(R.drawable.button_queding);
					// 把workTime7的真实值设置为true
					selected7 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_8: // workTime8单击事件
				if(selected8){
					workTime8View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime8的真实值设置为false
					selected8 = false;
				}else {
					workTime8View.setImageResource(R.drawable.button_queding);
					// 把workTime8的真实值设置为true
					selected8 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_9: // workTime9单击事件
				if(selected9){
					workTime9View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime9的真实值设置为false
					selected9 = false;
				}else {
					workTime9View.setImageResource(R.drawable.button_queding);
					// 把workTime9的真实值设置为true
					selected9 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_10: // workTime10单击事件
				if(selected10){
					workTime10View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime10的真实值设置为false
					selected10 = false;
				}else {
					workTime10View.setImageResource(R.drawable.button_queding);
					// 把workTime10的真实值设置为true
					selected10 = true;
				}
				break;
			
			case R.id.imgView_doctor_order_worktime_11: // workTime11单击事件
				if(selected11){
					workTime11View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime11的真实值设置为false
					selected11 = false;
				}else {
					workTime11View.setImageResource(R.drawable.button_queding);
					// 把workTime11的真实值设置为true
					selected11 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_12: // workTime12单击事件
				if(selected12){
					workTime12View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime12的真实值设置为false
					selected12 = false;
				}else {
					workTime12View.setImageResource(R.drawable.button_queding);
					// 把workTime12的真实值设置为true
					selected12 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_13: // workTime13单击事件
				if(selected13){
					workTime13View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime13的真实值设置为false
					selected13 = false;
				}else {
					workTime13View.setImageResource(R.drawable.button_queding);
					// 把workTime13的真实值设置为true
					selected13 = true;
				}
				break;
				
			case R.id.imgView_doctor_order_worktime_14: // workTime14单击事件
				if(selected14){
					workTime14View.setImageResource(R.drawable.button_queding_normal);
					// 把workTime14的真实值设置为false
					selected14 = false;
				}else {
					workTime14View.setImageResource(R.drawable.button_queding);
					// 把workTime14的真实值设置为true
					selected14 = true;
				}
				break;
		}
	}

	// 屏蔽系统退回按钮的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on every key press, not just back, so the snapshot strings are current before the
		// checks below.
		collectValues();
		
		// Only the first event of a held back key is checked. Returning true consumes it and keeps
		// the screen open when the expertise text or the slot list is empty; text length is not
		// checked on this path.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 您擅长的领域
			if(TextUtils.isEmpty(beGood)){
				ToastUtils.show(ShowIndivicualResumeActivity.this, "请输入您擅长的领域");
				return true;
			}
			
			// 坐诊时间
			if(TextUtils.isEmpty(workTime)){
				ToastUtils.show(ShowIndivicualResumeActivity.this, "请选择您的坐诊时间");
				return true;
			}
		}
		
		// Other keys, repeated back events and back presses that pass the checks all go to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		// The layout must be set first, because setupActionBar, bindViews and populateFields all
		// look up views in it.
		setContentView(R.layout.activity_individual_resume);
		
		// 拿到app数据
		app = KYunHealthApplication.getInstance();
		
		// populateFields must follow bindViews because it writes into the text boxes and slot
		// images found there. Both of them rely on app being set above.
		setupActionBar();
		bindViews();
		populateFields();
		
		// 您擅长的领域
		if (!beGoodEdit.requestFocus()
				&& (beGood = beGoodEdit.getText().toString().trim()).length() > 200) {
			// requestFocus returns false when the box cannot take focus. Only then, by
			// short-circuit evaluation, is beGood read from the box and measured, and a length
			// over 200 shows a toast and skips the steps below.
			ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
			return;
		}
			
		// 学历/教育背景
		if (!eduEdit.requestFocus()) {
			// Runs only when the education box refuses focus, and stores its trimmed text in edu.
			edu = eduEdit.getText().toString().trim();
			if(beGood.length() > 200){
				ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
				return;
			}
		}
			
		// 学习经历
		if (!learningEdit.requestFocus()) {
			// Each successful requestFocus moves focus on, so when all three boxes accept it the
			// learning box ends up focused. This block runs only when that box refuses focus.
			learning = learningEdit.getText().toString().trim();
			if(beGood.length() > 200){
				ToastUtils.show(ShowIndivicualResumeActivity.this, "字数不能超过200");
			}
		}
	}

	@Override
	protected void initData() {

	}
}
